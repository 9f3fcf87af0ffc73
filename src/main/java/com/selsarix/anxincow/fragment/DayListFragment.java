/*
 * Shows a market's daily trade statistics page by page in a pull-to-refresh XListView, and opens
 * the statement detail for a tapped day. Loading starts as soon as the view is built, through
 * firstRequestData, which resets to page 1, while requestNetData does nothing. Pull-to-refresh and
 * load-more share the isRefreshing, isLoadMoreing and isOver flags to avoid overlapping requests.
 * onSuccess merges each page into mData, and onFailure steps the page back. The host activity must
 * be a MakeStatisticsListActivity, which supplies the loading overlay.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.MakeStatisticsListActivity;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.MarketStatementDetailActivity;
import com.selsarix.anxincow.adapter.DayMonthListAdapter;
import com.selsarix.anxincow.model.DayMonthModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 进行统计的日列表Fragment
 */

public class DayListFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener{

    /**
     * Cast from getActivity() in beforeViewData. onStart and onFinish check it for null before
     * using it.
     */
    private MakeStatisticsListActivity mActivity;
    private ArrayList<DayMonthModel.DayMonthInfo> mData;
    private DayMonthListAdapter mAdapter;
    private XListView mXlvAll;
    private EmptyView mEvHint;
    //是否刷新
    private boolean isRefreshing;
    //是否加载更多
    private boolean isLoadMoreing;
    //当前是否结束了
    private boolean isOver;
    //当前请求的页数
    private int mCurrPage;
    //市场ID
    private String mMarketId;
    @Override
    public void beforeViewData() {
        mActivity = (MakeStatisticsListActivity)getActivity();
        // Created before any request, so onSuccess always has a list to fill.
        mData = new ArrayList<>();
        // This market id goes into every request and into every detail screen opened from this
        // list.
        mMarketId = getArguments().getString("marketId");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics_list_layout,null);
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        mEvHint = new EmptyView(mActivity);
        mEvHint.setEmptyText("暂无数据");

        mXlvAll = (XListView)v.findViewById(R.id.xlv_all);
        // The adapter is built once. onSuccess hands it the same mData list each time and notifies
        // it of the change.
        mAdapter = new DayMonthListAdapter(getActivity(),1);

        mXlvAll.setAdapter(mAdapter);

        mXlvAll.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                if(isRefreshing||isLoadMoreing){
                    mXlvAll.stopRefresh();
                }else{
                    // Load-more stays off during a refresh, and onSuccess turns it back on only
                    // for a page-1 reply that has rows.
                    mXlvAll.setPullLoadEnable(false);
                    isOver = false;
                    isRefreshing = true;
                    firstRequestData();
                }
            }

            @Override
            public void onLoadMore() {
                if(isRefreshing||isLoadMoreing||isOver){
                    if(isOver){
                        mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    }else{
                        mXlvAll.stopLoadMore();
                    }
                }else{
                    // The page advances before the request and onFailure steps it back if the
                    // request fails, so 2 becomes 3 and then 2 again.
                    ++mCurrPage;
                    isLoadMoreing = true;
                    requestData();
                }
            }
        });

        mXlvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if(mData!=null&&mData.size()>0){
                    //获取到列表的详情
                    Bundle bundle = new Bundle();
                    // position - 1 skips the one row the list places ahead of the items. "day" is
                    // sent as "0" together with the tapped trade date and the market id.
                    bundle.putString("chooseDate",mData.get(position-1).getTradeDate());
                    bundle.putString("marketId",mMarketId);
                    bundle.putString("day","0");
                    intentTo(MarketStatementDetailActivity.class,bundle);
                }
            }
        });

       // Loads page 1 as soon as the view exists, which is why requestNetData can stay empty.
       firstRequestData();
    }

    @Override
    public void requestNetData() {

    }

    public void firstRequestData() {
        mCurrPage = 1;
        isOver = false;
        requestData();
    }
    /**
     * 请求日统计列表
     */
    private void requestData() {
        ArrayMap<String,String> param = new ArrayMap<>();
        param.put("page",mCurrPage+"");
        param.put("mId",mMarketId);
        SimpleRequest.requestPost("/v1/tradeMarket/tradeDayList",param,0,this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only a load not started by a pull gesture shows the overlay.
        if((null!=mActivity)&&(!isRefreshing&&!isLoadMoreing)){
            mActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        DayMonthModel model = JsonUtil.fromJson(result,DayMonthModel.class);
        DayMonthModel.DayMonthBean bean = model.getData();
        ArrayList<DayMonthModel.DayMonthInfo> mResult = bean.getList();
        //第一次添加数据
        if (1 == bean.getPage().getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            // The page-1 check above uses the page the server reports. A fresh page 1 clears
            // mData, so a refresh replaces the list.
            mData.clear();
            // A header count above one is taken to mean the empty hint is attached, so the hint is
            // removed before the check is made again.
            if (mXlvAll.getHeaderViewsCount() > 1) {
                mXlvAll.removeHeaderView(mEvHint);
            }
            // An empty page 1 shows the hint and disables load-more, whatever total the server
            // reports.
            if (mResult.size() == 0) {
                mXlvAll.addHeaderView(mEvHint, null, false);
                mXlvAll.setPullLoadEnable(false);
            } else {
                mXlvAll.setPullLoadEnable(true);
            }
        }
        // With countPage 4, loading page 4 marks the end, and later load-more gestures only show
        // the no-more footer.
        if (mCurrPage >= bean.getPage().getCountPage()) {
            mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }

        mData.addAll(mResult);
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        if(mCurrPage == 1){
            mXlvAll.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // The page is never stepped below 1, so a failed first load retries page 1.
        if(mCurrPage>1){
            --mCurrPage;
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        if(isRefreshing){
            isRefreshing = false;
            mXlvAll.stopRefresh();
        }
        if(isLoadMoreing){
            isLoadMoreing = false;
            if(!isOver){
                mXlvAll.stopLoadMore();
            }
        }
        // Both flags are cleared above, so the overlay is dismissed after every request whenever
        // the activity is present.
        if((null!=mActivity)&&(!isRefreshing&&!isLoadMoreing)){
            mActivity.dismissLoadingView();
        }
    }
}
