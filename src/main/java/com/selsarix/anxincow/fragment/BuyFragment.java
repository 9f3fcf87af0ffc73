/*
 * Shows a paged list of buy requests from /v1/deal/list in an XListView, with pull-to-refresh,
 * load-more and filters that come back from a drawer panel. initNetData restarts at page 1 and
 * loadData posts the request. The SimpleRequest callbacks (onStart, onSuccess, onFailure,
 * onSuccessEmpty, onFinish) read the isRefreash and isLoad flags to tell a list gesture from a
 * plain load. onSuccess replaces the rows on page 1 and appends later pages, and isOver stops
 * load-more once the last page arrives. The host must be a CowDealActivity and must pass in the
 * drawer and its panels through the setters.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdeal.CowBuyDetailActivity;
import com.selsarix.anxincow.activity.cowdeal.CowDealActivity;
import com.selsarix.anxincow.activity.cowdeal.CowDealSearchActivity;
import com.selsarix.anxincow.adapter.CowBuyAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.model.SupplyModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.DrawerLayoutView;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能：买牛
 */
public class BuyFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener,DrawerLayoutView.BuyListener,XListView.XListViewListener {
    private DrawerLayout mDrawerLayout;
    private XListView mXlvSupply;
    private CowBuyAdapter mAdapter;
    /**
     * Rows shown so far, built up across pages; the item click handler indexes it by list
     * position.
     */
    private List<SupplyModel.DataList> mLists;
    private EmptyView mEmptyView;
    private DrawerLayoutView mSupplyLayoutView;
    private DrawerLayoutView mBuyLayoutView;
    /**
     * Page number of the request in flight or last made; onLoadMore raises it before loadData and
     * onFailure lowers it back.
     */
    private int mLoadPage;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * Filter values from the drawer; loadData sends each one only when it is not empty, so null or
     * empty means no filter.
     */
    private String mKind;
    private String mCowType;
    private String mWeight;
    private String mSex;
    /**
     * True while a pull-to-refresh request runs; onFinish clears it.
     */
    private boolean isRefreash=false;
    /**
     * True while a load-more request runs; onFinish clears it.
     */
    private boolean isLoad=false;
    /**
     * Set once the page requested reaches the server's page total; it blocks load-more until
     * initNetData clears it.
     */
    private boolean isOver=false;


    @Override
    public void beforeViewData() {
        mLists = new ArrayList<>();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_cow_buy_layout;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        findView(rootView);
        mAdapter = new CowBuyAdapter(getActivity());
        initListener();
    }

    private void findView(View rootView) {
        mXlvSupply = (XListView) rootView.findViewById(R.id.id_xlv_buy);
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(getActivity());
        }
        mEmptyView.setEmptyText("\u6682\u65e0\u6c42\u8d2d\u4fe1\u606f");
    }

    @Override
    protected void onFirstUserVisible() {
        initNetData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Restarts paging at page 1 and clears isOver; the first visible load, pull-to-refresh and new
     * drawer filters all come through here.
     */
    public void initNetData() {
        isOver=false;
        mLoadPage = 1;
        loadData();
    }

    private void initListener() {
        mXlvSupply.setXListViewListener(this);
        //下拉刷新
        mXlvSupply.setPullRefreshEnable(true);
        mXlvSupply.setAdapter(mAdapter);
        setItemClick();
        addHeader();
    }

    private void setItemClick() {
        mXlvSupply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mLists != null && mLists.size() >0){
                    Bundle bundle = new Bundle();
                    // Subtracts 2 to skip the header rows ahead of the data, among them the search
                    // header from addHeader; the size check stops a tap when there are no rows.
                    bundle.putString("dealId",String.valueOf(mLists.get(position-2).getDealId()));
                    intentTo(CowBuyDetailActivity.class,bundle);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ArrayMap<String, String> params = new ArrayMap();
        // Every request sends type 2, the same value toSearch passes on; the page comes from
        // mLoadPage, so callers set it first.
        params.put("type", "2");
        params.put("page", String.valueOf(mLoadPage));
        if (!TextUtils.isEmpty(mKind))
            params.put("kind", mKind);
        if (!TextUtils.isEmpty(mCowType))
            params.put("cowType", mCowType);
        if (!TextUtils.isEmpty(mWeight))
            params.put("weight", mWeight);
        if (!TextUtils.isEmpty(mSex))
            params.put("sex", mSex);
        SimpleRequest.requestPost("/v1/deal/list", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_tv_search:
                toSearch();
                break;
            case R.id.tv_search_btn:
                 // The header's filter button opens the drawer from the end side and swaps its
                 // visible panel to the buy filter, hiding the supply one.
                 if (mDrawerLayout!=null){
                     mDrawerLayout.openDrawer(Gravity.END);
                 }
                if (mBuyLayoutView != null && mBuyLayoutView.getVisibility() == View.GONE){
                    mBuyLayoutView.setVisibility(View.VISIBLE);
                    mSupplyLayoutView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 跳转到search界面
     */
    private void toSearch() {
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        intentTo(CowDealSearchActivity.class,bundle);
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives while another request runs only ends the refresh animation, so no
        // second request is started.
        if (isRefreash || isLoad) {
            mXlvSupply.stopRefresh();
            return;
        }
        // Load-more stays off during a refresh. onSuccess turns it back on when page 1 has data,
        // or in onFailure when the refresh fails.
        mXlvSupply.setPullLoadEnable(false);
        isRefreash = true;
        initNetData();
    }

    @Override
    public void onLoadMore() {
        // With isOver set the footer keeps its no-more hint; otherwise a busy list just ends the
        // load-more animation.
        if (isRefreash || isLoad || isOver){
            if (isOver){
                mXlvSupply.setFooterHint(R.string.xlistview_footer_hint_nomore);
            }else {
                mXlvSupply.stopLoadMore();
            }
            return;
        }
        isLoad = true;
        // Example: with pages 1 and 2 shown, mLoadPage goes to 3 and loadData asks for page 3.
        mLoadPage+=1;
        loadData();
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only plain loads such as the first view or new filters show the host's loading view,
        // since refresh and load-more have their own list animations; the cast means the host must
        // be a CowDealActivity.
        if (!isRefreash&&!isLoad) {
            ((CowDealActivity) mActivity).showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result------------>" + result);
        SupplyModel supplyModel = JsonUtil.fromJson(result, SupplyModel.class);
        SupplyModel.Data data = supplyModel.getData();
        ArrayList<SupplyModel.DataList> list = data.getList();
        // Page 1 replaces the list: old rows are dropped, an earlier empty-view header is removed,
        // and the empty view goes back as a non-selectable header with load-more off only when
        // both the total count and this page are empty.
        if (1 == data.getPage()) {
            if (mLists == null) {
                mLists = new ArrayList<>();
            }
            mLists.clear();
            //每次刷新前，判断是否已有空数据界面，有则移除
            if (mXlvSupply.getHeaderViewsCount() > 1) {
                mXlvSupply.removeHeaderView(mEmptyView);
            }
            //如果新查询的是空数据
            if (data.getCount() == 0 && list.size() == 0) {
                mXlvSupply.addHeaderView(mEmptyView, null, false);
                mXlvSupply.setPullLoadEnable(false);
            } else {
                mXlvSupply.setPullLoadEnable(true);
            }
        }

        // Compares the page asked for with the server's page total; e.g. pages 3 and mLoadPage 3
        // marks the end, so the next onLoadMore only shows the no-more hint.
        if (mLoadPage>=data.getPages()) {
            mXlvSupply.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mLists.addAll(list);
        // Records the page now on screen so onFailure can return to it after a failed refresh.
        shownPage = mLoadPage;
        setAdapterData(mLists);
    }

    private void setAdapterData(List<SupplyModel.DataList> lists) {
        mLists = lists;
        mAdapter.setMargin(true);
        mAdapter.setList(mLists);
    }

    //添加头布局
    private void addHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tv_search_layout, null);
        view.findViewById(R.id.id_tv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_search_btn).setOnClickListener(this);
        mXlvSupply.addHeaderView(view, null, false);
    }


    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // A failed load-more undoes its page step, e.g. a failed request for page 4 leaves
        // mLoadPage at 3.
        if (mLoadPage > 1) {
            mLoadPage -= 1;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreash && mLists != null && mLists.size() > 0) {
            mLoadPage = shownPage;
            mXlvSupply.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Ends whichever list animation the request started; stopLoadMore is skipped once isOver
        // is set so the footer keeps its no-more hint.
        if (isRefreash){
            isRefreash = false;
            mXlvSupply.stopRefresh();
        }
        if (isLoad){
            isLoad = false;
            if (!isOver) {
                mXlvSupply.stopLoadMore();
            }
        }
        // Both flags are false by this point, so the host's loading view is dismissed after every
        // request.
        if (!isRefreash&&!isLoad){
            ((CowDealActivity) mActivity).dismissLoadingView();
        }
    }

    //接收滑动栏的信息
    @Override
    public void onDrawerToBuyData(String variety, String type, String weight, String sex) {
        Logger.logMessage("BuyFragment------>" + "\n" + "variety---->" + variety + "\n" + "type----->" + type + "\n" + "weight---->" + weight + "\n" + "sex---->" + sex);
        // Closes the drawer, stores the new filters and reloads from page 1 through initNetData.
        if (mDrawerLayout != null){
            mDrawerLayout.closeDrawers();
        }
        mLoadPage=1;
        mKind = variety;
        mCowType = type;
        mWeight = weight;
        mSex = sex;
        //刷新数据源
        initNetData();
    }

    //传递抽屉监听
    public DrawerLayoutView.BuyListener getListener() {
        // The host registers this as the drawer's buy listener so onDrawerToBuyData receives the
        // chosen filters.
        return this;
    }

    //获得drawerlayout
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        // Used by onClick and onDrawerToBuyData, both of which skip the drawer while it is null.
        mDrawerLayout = drawerLayout;
    }

    //获得drawerlayoutview
    public void setSupplyDrawerLayoutView(DrawerLayoutView drawerLayoutView) {
        // Panel that onClick hides when it shows the buy panel.
        mSupplyLayoutView = drawerLayoutView;
    }

    public void setBuyDrawerLayoutView(DrawerLayoutView drawerLayoutView) {
        // Panel that onClick makes visible when the filter button is tapped.
        mBuyLayoutView = drawerLayoutView;
    }
}
