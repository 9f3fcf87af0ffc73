/*
 * Lists cow supply deals (type 1) as a paged pull-to-refresh list with a search header row, and
 * loads page 1 as soon as its view is built. loadData posts the page plus any filter values stored
 * by onDrawerToSupplyData, and replies come back through onStart, then onSuccess or onFailure,
 * then onFinish. The host wires in the drawer and its two filter views through the setters and
 * hands getListener to the drawer, whose callback restarts the list at page 1 with the new
 * filters. isRefreash and isLoad are set before a request and cleared in onFinish; isOver stops
 * load-more after the last page. Tapping a row opens that deal's detail screen.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdeal.CowDealActivity;
import com.selsarix.anxincow.activity.cowdeal.CowDealDetailActivity;
import com.selsarix.anxincow.activity.cowdeal.CowDealSearchActivity;
import com.selsarix.anxincow.adapter.CowSupplyAdapter;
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

/**
 * 供应页面
 */
public class SupplyFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener, DrawerLayoutView.SupplyListener, XListView.XListViewListener {

    private XListView mXlvSupply;
    private CowSupplyAdapter mAdapter;
    /**
     * Page being requested; initNetData resets it to 1, onLoadMore raises it and onFailure lowers
     * it.
     */
    private int mLoadPage;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    private List<SupplyModel.DataList> mLists;
    /**
     * isRefreash marks a pull-down in flight, isLoad a pull-up, and isOver that the reply's page
     * count has been reached.
     */
    private boolean isRefreash, isLoad, isOver;
    /**
     * Two filter views share one drawer; the filter button shows the supply view and hides the buy
     * view.
     */
    private DrawerLayoutView mSupplyLayoutView;
    private DrawerLayoutView mBuyLayoutView;
    private DrawerLayout mDrawerLayout;
    private EmptyView mEmptyView;
    /**
     * Filter values from the drawer; each is sent only when non-empty, so null or empty means no
     * filter on that field.
     */
    private String mKind, mCowType, mWeight, mSex;

    public SupplyFragment() {

    }

    @Override
    public void beforeViewData() {
        mLists = new ArrayList<>();
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cow_supply_layout, null);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Order matters: views and the search header exist before the adapter and listeners are
        // set, and the first request goes out last.
        initView(view);
        initListener();
        initNetData();
    }

    private void initView(View view) {
        mXlvSupply = (XListView) view.findViewById(R.id.id_xlv_supply);
        mAdapter = new CowSupplyAdapter(getActivity());
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(getActivity());
        }
        mEmptyView.setEmptyText("暂无供应信息");
        // The search header is added here, before setAdapter runs in initListener.
        addHeader();
    }

    @Override
    public void requestNetData() {

    }

    private void initListener() {
        mXlvSupply.setXListViewListener(this);
        mXlvSupply.setAdapter(mAdapter);
        setItemClick();
    }

    public void initNetData() {
        isOver = false;
        mLoadPage = 1;
        loadData();
    }

    private void loadData() {
        // type 1 为供应数据
        ArrayMap<String, String> dealMap = new ArrayMap<>();
        dealMap.put("type", "1");
        dealMap.put("page", String.valueOf(mLoadPage));
        if (!TextUtils.isEmpty(mKind)) {
            dealMap.put("kind", mKind);
        }
        if (!TextUtils.isEmpty(mCowType)) {
            dealMap.put("cowType", mCowType);
        }
        if (!TextUtils.isEmpty(mWeight)) {
            dealMap.put("weight", mWeight);
        }
        if (!TextUtils.isEmpty(mSex)) {
            dealMap.put("sex", mSex);
        }
        SimpleRequest.requestPost("/v1/deal/list", dealMap, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both ids belong to the search header built in addHeader.
        switch (v.getId()) {
            case R.id.id_tv_search:
                toSearch();
                break;
            case R.id.tv_search_btn:
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
                // Shows the supply filter only when hidden; mBuyLayoutView is hidden with no null
                // check, so setBuyDrawerLayoutView must have run by then.
                if (mSupplyLayoutView != null && mSupplyLayoutView.getVisibility() == View.GONE) {
                    mSupplyLayoutView.setVisibility(View.VISIBLE);
                    mBuyLayoutView.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void toSearch() {
        Bundle bundle = new Bundle();
        // Passes type 1, the same type this list requests.
        bundle.putInt("type", 1);
        intentTo(CowDealSearchActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        // Ignored while any request is in flight, apart from stopping the refresh animation.
        if (isRefreash || isLoad) {
            mXlvSupply.stopRefresh();
            return;
        }
        // Load-more stays off during a refresh. Only a page-1 success that returns rows turns it
        // back on, or in onFailure when the refresh fails.
        mXlvSupply.setPullLoadEnable(false);
        isRefreash = true;
        // initNetData clears isOver and asks for page 1 again.
        initNetData();
    }

    @Override
    public void onLoadMore() {
        if (isRefreash || isLoad || isOver) {
            if (isOver) {
                mXlvSupply.setFooterHint(R.string.xlistview_footer_hint_nomore);
            } else {
                mXlvSupply.stopLoadMore();
            }
            return;
        }
        isLoad = true;
        // Raised before the request; onFailure lowers it if the request fails.
        ++mLoadPage;
        loadData();
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The loading view is only for loads not started by a pull; mActivity is cast, so the host
        // must be a CowDealActivity.
        if(!isRefreash && !isLoad){
            ((CowDealActivity)mActivity).showLoadingView();
        }

    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result------------>" + result);
        SupplyModel supplyModel = JsonUtil.fromJson(result, SupplyModel.class);
        SupplyModel.Data data = supplyModel.getData();
        ArrayList<SupplyModel.DataList> dataLists = data.getList();
        // The page number in the reply decides whether the list starts over.
        if(1 == data.getPage()){
            if(mLists == null) mLists = new ArrayList<>();
            mLists.clear();
            // Removes the empty view, if attached, before deciding again whether to show it.
            if(mXlvSupply.getHeaderViewsCount() > 1){
                mXlvSupply.removeHeaderView(mEmptyView);
            }
            // The empty view appears only when the total count and this page's rows are both zero.
            if(data.getCount() == 0 && dataLists.size() == 0){
                mXlvSupply.addHeaderView(mEmptyView, null, false);
                mXlvSupply.setPullLoadEnable(false);
            }else {
                mXlvSupply.setPullLoadEnable(true);
            }
        }
        // Example: pages 2 with mLoadPage 2 sets isOver, so the next pull-up only shows the
        // no-more hint.
        if (mLoadPage >= data.getPages()) {
            mXlvSupply.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mLists.addAll(dataLists);
        // Set only after success, so a failed refresh can go back to it.
        shownPage = mLoadPage;
        setAdapterData(mLists);
    }
    private void addHeader(){
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tv_search_layout, null);
        headerView.findViewById(R.id.id_tv_search).setOnClickListener(this);
        headerView.findViewById(R.id.tv_search_btn).setOnClickListener(this);
        // Added with isSelectable false, so item clicks skip it and only its two buttons react.
        mXlvSupply.addHeaderView(headerView, null, false);
    }
    private void setAdapterData(List<SupplyModel.DataList> dataLists) {
        // Callers pass mLists itself, so the same list is kept and handed to the adapter with
        // margins on.
        mLists = dataLists;
        mAdapter.setMargin(true);
        mAdapter.setList(mLists);
    }
    private void setItemClick(){
        mXlvSupply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if(mLists != null && mLists.size() > 0){
                    Bundle bundle = new Bundle();
                    // Two header positions are subtracted, so tapping position 2 reads
                    // mLists.get(0).
                    bundle.putString("dealId", String.valueOf(mLists.get(position - 2).getDealId()));
                    intentTo(CowDealDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment from onLoadMore so the same page is retried; page 1 is never
        // lowered.
        if (mLoadPage > 1) {
            mLoadPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreash && mLists != null && mLists.size() > 0) {
            // Example: pages 1 to 4 shown, a refresh at page 1 fails; mLoadPage becomes 4 and the
            // next pull-up asks for 5.
            mLoadPage = shownPage;
            mXlvSupply.setPullLoadEnable(true);
        }
        showShortToast(error);

    }

    @Override
    public void onFinish(int requestId) {
        // Flags are cleared after success or failure alike, so the next pull is accepted.
        if (isRefreash) {
            isRefreash = false;
            mXlvSupply.stopRefresh();
        }
        if (isLoad) {
            isLoad = false;
            if (!isOver) {
                mXlvSupply.stopLoadMore();
            }
        }
        // Both flags are false by this point, so the loading view is always dismissed.
        if(!isRefreash && !isLoad){
            ((CowDealActivity)mActivity).dismissLoadingView();
        }
    }

    @Override
    public void onDrawerToSupplyData(String variety, String type, String weight, String sex) {
        Logger.logMessage("SupplyFragment------>\n"
                + "variety---->" + variety + "\n"
                + "type----->" + type + "\n"
                + "weight---->" + weight + "\n"
                + "sex---->" + sex);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
        // The filters are stored before initNetData so loadData sends them; isRefreash is not set,
        // so onStart shows the full loading view.
        mLoadPage = 1;
        mKind = variety;
        mCowType = type;
        mWeight = weight;
        mSex = sex;
        initNetData();
    }

    /**
     * Given to the host so the drawer's filter view can call onDrawerToSupplyData.
     */
    public DrawerLayoutView.SupplyListener getListener() {
        return this;
    }

    /**
     * Set by the host; onClick checks the drawer and supply view for null but not the buy view.
     */
    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    public void setSupplyDrawerLayoutView(DrawerLayoutView mSupplyLayoutView) {
        this.mSupplyLayoutView = mSupplyLayoutView;
    }

    public void setBuyDrawerLayoutView(DrawerLayoutView mBuyLayoutView) {
        this.mBuyLayoutView = mBuyLayoutView;
    }
}
