/*
 * Fetches one trade record by id and shows it as a flat list of text rows with its trade date.
 * build() sends the request using the dealId set beforehand. onSuccess turns the reply's groups of
 * strings into one row per string, marks the last row of each group, builds a new adapter for the
 * list view and fills the date text. The context is cast to DealDetailActivity, which the
 * callbacks use for the loading view and toasts.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.selsarix.anxincow.activity.marketadmin.dealquery.DealDetailActivity;
import com.selsarix.anxincow.adapter.DealDetaillAdapter;
import com.selsarix.anxincow.model.DealDetailRecombineModel;
import com.selsarix.anxincow.model.DealDetaillModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.ListViewForScrollView;

import java.util.ArrayList;

/**
 * 交易详情
 */
public class DealDetailPresenter implements SimpleRequest.ResponseHandlerListener {
    private DealDetailActivity activity;
    private ListViewForScrollView listView;                     // 列表
    private String dealId;                                      // 交易id
    private TextView tradeDateView;

    /**
     * The cast makes any Context other than DealDetailActivity fail here.
     */
    public DealDetailPresenter(Context context) {
        activity = (DealDetailActivity) context;
    }

    public DealDetailPresenter setDealId(String dealId) {
        this.dealId = dealId;
        return this;
    }

    public DealDetailPresenter setListView(ListViewForScrollView listView) {
        this.listView = listView;
        return this;
    }

    public DealDetailPresenter setTradeDateView(TextView tradeDateView) {
        this.tradeDateView = tradeDateView;
        return this;
    }

    /**
     * The setters must come first, because the request reads dealId and the reply uses listView
     * and tradeDateView.
     */
    public DealDetailPresenter build() {
        requestDetail();
        return this;
    }


    /**
     * 请求详情
     */
    private void requestDetail() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("id", dealId);
        SimpleRequest.requestPost("/v1/tradeMarket/tradeListDetail", param, 0, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        if (activity != null)
            activity.showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("---->" + result);

        DealDetaillModel detaillModel = JsonUtil.fromJson(result, DealDetaillModel.class);

        //集合解析
        ArrayList<DealDetailRecombineModel> list = new ArrayList<>();
        ArrayList<ArrayList<String>> data = detaillModel.getData().getShowInfo();
        DealDetailRecombineModel recombineModel;
        // Example: groups [[a,b],[c]] give rows a, b and c, with the line flag on b and c, all
        // carrying the same trade date.
        for (int i = 0; i < data.size(); i++) {
            ArrayList<String> temp = data.get(i);
            for (int j = 0; j < temp.size(); j++) {
                recombineModel = new DealDetailRecombineModel();
                recombineModel.setTradeDate(detaillModel.getData().getTradeDate());
                if (j == temp.size() - 1)
                    recombineModel.setLine(true);
                else
                    recombineModel.setLine(false);
                recombineModel.setValue(temp.get(j));
                list.add(recombineModel);
            }
        }

        // A new adapter is made for each reply, so a repeated request replaces the rows rather
        // than adding to them.
        DealDetaillAdapter adapter = new DealDetaillAdapter(activity);
        adapter.setList(list);
        listView.setAdapter(adapter);
        tradeDateView.setText(detaillModel.getData().getTradeDate());
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        if (activity != null)
            activity.showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        if (activity != null)
            activity.showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        if (activity != null)
            activity.dismissLoadingView();
    }
}
