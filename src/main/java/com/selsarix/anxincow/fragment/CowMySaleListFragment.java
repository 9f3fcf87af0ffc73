/*
 * Lists the sale orders of type "mine" page by page in a pull-to-refresh XListView, starting with
 * page 1 when the fragment first becomes visible. Pull-to-refresh and load-more each set a flag
 * and issue one request, the flags block overlapping requests, and onFinish clears them.
 * currentPage is the page being requested, shownPage is the last page merged into mData, and
 * isOver marks that no further page exists. onFailure winds currentPage back so that a retry asks
 * for the same page. Tapping an item opens the sale detail for that order.
 */
package com.selsarix.anxincow.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleDetailActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleListActivity;
import com.selsarix.anxincow.adapter.CowSaleAdapter;
import com.selsarix.anxincow.model.CowSaleModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowMySaleListFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener{

    /**
     * Set in beforeViewData. The host must be a CowSaleListActivity, or the cast there fails.
     */
    private CowSaleListActivity mCowSaleListActivity;
    private XListView mXlvCowSale;
    private EmptyView mEvHint;
    private CowSaleAdapter mAdapter;

    //数据内容
    private ArrayList<CowSaleModel.CowSaleInfo> mData;
    //是否刷新
    private boolean isRefreshing;
    //是否加载更多
    private boolean isLoadMoreing;
    //是否结束
    private boolean isOver;
    //加载的页号
    private int currentPage = 1;
    //列表已显示到的页号
    private int shownPage = 1;

    @Override
    public void beforeViewData() {
        mCowSaleListActivity = (CowSaleListActivity) getActivity();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my_sale_list_layout;
    }

    @Override
    protected void initViewsAndEvents(View root) {
        initView(root);
        initData();
        lvPullLoadListener();
        lvItemClickListener();
    }

    private void initView(View root) {
        mXlvCowSale = (XListView)root.findViewById(R.id.xlv_cow_sale);
        // The empty view is created here but is attached as a list header only when page 1 comes
        // back empty.
        mEvHint = new EmptyView(getActivity());
    }

    private void initData(){
        mAdapter = new CowSaleAdapter(getActivity());
        mXlvCowSale.setAdapter(mAdapter);
        mEvHint.setEmptyText("暂无销售单信息");
    }

    private void lvPullLoadListener(){
        mXlvCowSale.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A pull during any running request just closes the refresh indicator without
                // sending a request.
                if (isRefreshing || isLoadMoreing) {
                    mXlvCowSale.stopRefresh();
                } else {
                    // Load-more stays off during a refresh. onSuccess turns it back on when page 1
                    // has data, or in onFailure when the refresh fails.
                    mXlvCowSale.setPullLoadEnable(false);
                    isRefreshing = true;
                    requestNetData();
                }
            }

            @Override
            public void onLoadMore() {
                // Once isOver is set, load-more only shows the no-more footer. Otherwise a busy
                // list just closes the footer spinner.
                if (isRefreshing || isLoadMoreing || isOver) {
                    if (isOver) {
                        mXlvCowSale.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        mXlvCowSale.stopLoadMore();
                    }
                } else {
                    // The page advances before the request and onFailure steps it back. For
                    // example, with page 2 shown, load-more asks for 3, and a failure returns
                    // currentPage to 2.
                    ++currentPage;
                    isLoadMoreing = true;
                    requestData();
                }
            }
        });
    }

    private void lvItemClickListener(){
        mXlvCowSale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mData != null && mData.size() > 0) {
                    // The tapped position counts one row ahead of mData, so position - 1 indexes
                    // the tapped order.
                    CowSaleModel.CowSaleInfo mSaleInfo = mData.get(position - 1);

                    Intent intent = new Intent(getActivity(), CowSaleDetailActivity.class);
                    intent.putExtra("saleId", mSaleInfo.getSaleId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onFirstUserVisible() {
        // Applies the same reset as requestNetData, once, on first visibility.
        currentPage = 1;
        isOver = false;
        requestData();
    }

    @Override
    public void requestNetData() {
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> parameters = new ArrayMap<>();
        // The page goes out as a decimal string, together with the fixed listType "mine".
        parameters.put("page",currentPage+"");
        parameters.put("listType","mine");
        SimpleRequest.requestPost("/v1/iSaleOrder/list", parameters, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Requests started by a pull gesture skip the full-screen overlay, so only the
        // first-visible load shows it.
        if (!isRefreshing && !isLoadMoreing) {
            mCowSaleListActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        CowSaleModel model = JsonUtil.fromJson(result,CowSaleModel.class);
        CowSaleModel.CowSaleBean bean = model.getData();
        CowSaleModel.Counts counts = bean.getPages();

        ArrayList<CowSaleModel.CowSaleInfo> mResult = bean.getList();
        //第一次添加数据
        if (1 == counts.getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            // The page-1 check above uses the page the server reports, not currentPage. Clearing
            // here makes a refresh replace the list rather than append to it.
            mData.clear();
            // A header count above one is taken to mean the empty hint is attached, so the hint is
            // removed before the check is made again.
            if(mXlvCowSale.getHeaderViewsCount()>1){
                mXlvCowSale.removeHeaderView(mEvHint);
            }
            // Only a reply with a zero count and zero rows shows the empty hint and disables
            // load-more.
            if(counts.getCount()==0&&mResult.size()==0){
                mXlvCowSale.addHeaderView(mEvHint,null,false);
                mXlvCowSale.setPullLoadEnable(false);
            }else{
                mXlvCowSale.setPullLoadEnable(true);
            }
        }
        // For example, countPage 3 with currentPage 3 marks the end. A countPage of 0 with
        // currentPage 1 does too.
        if(currentPage>=counts.getCountPage()){
            mXlvCowSale.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(mResult);
        // Records the last page merged, which onFailure restores after a failed refresh.
        shownPage = currentPage;
        mAdapter.setData(mData);
        if(currentPage==1){
            mXlvCowSale.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        if(currentPage>1){
            --currentPage;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            // Example: with pages 1 to 3 shown, shownPage is 3. A refresh sets currentPage to 1,
            // and if it fails currentPage becomes 3, so the next load-more asks for page 4.
            currentPage = shownPage;
            mXlvCowSale.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        if (isRefreshing) {
            isRefreshing = false;
            mXlvCowSale.stopRefresh();
        }

        if (isLoadMoreing) {
            isLoadMoreing = false;
            // When isOver is set, the footer keeps the no-more hint instead of being stopped.
            if (!isOver) {
                mXlvCowSale.stopLoadMore();
            }
        }
        // Both flags are false by this point, so the overlay is dismissed after every request.
        if (!isRefreshing && !isLoadMoreing) {
            mCowSaleListActivity.dismissLoadingView();
        }
    }
}
