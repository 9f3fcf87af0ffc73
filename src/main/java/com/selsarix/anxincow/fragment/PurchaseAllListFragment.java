/*
 * Shows the "all" purchase order list for the host PurchaseIndentListActivity, paging through the
 * server's list with pull-to-refresh and load-more. isRefreshing and isLoadMoreing mark a pull in
 * progress, so overlapping pulls are refused and the blocking loading view is kept for the first
 * load. isOver marks the last page. Each success appends a page to mData, which the adapter shows
 * and the row buttons read by position. A response for page 1 clears mData and decides whether the
 * empty hint header is shown. onFailure steps the page back and, after a failed refresh with
 * orders shown, restores shownPage.
 */
package com.selsarix.anxincow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.AddEditOtherActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowListActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseIndentListActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.ShowOtherInfoActivity;
import com.selsarix.anxincow.adapter.PurchaseListAdapter;
import com.selsarix.anxincow.model.PurchaseListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PurchaseAllListFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {
    private boolean isRefreshing;
    private boolean isLoadMoreing;
    /**
     * Set once mCurrPage reaches the server's page count; after that, load-more only shows the "no
     * more" footer.
     */
    private boolean isOver;

    /**
     * 1-based page most recently requested; onLoadMore raises it before requesting and onFailure
     * lowers it again.
     */
    private int mCurrPage;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    private PurchaseIndentListActivity mActivity;
    private XListView mXlvAll;
    private PurchaseListAdapter mAdapter;
    private ArrayList<PurchaseListModel.PurchaseListInfo> mData;
    private EmptyView mEvHint;

    @Override
    public void beforeViewData() {
        // The host must be a PurchaseIndentListActivity, or this cast throws.
        mActivity = (PurchaseIndentListActivity) getActivity();
        mData = new ArrayList<>();
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_list_layout, null);
    }

    @Override
    public void initView(View childRootView, Bundle savedInstanceState) {
        // The empty hint is not part of the layout; onSuccess adds it as a list header when page 1
        // has no orders.
        mEvHint = new EmptyView(mActivity);
        mEvHint.setEmptyText("暂无采购单信息");

        mXlvAll = (XListView) childRootView.findViewById(R.id.xlv_all);
        mAdapter = new PurchaseListAdapter(getActivity());
        mXlvAll.setAdapter(mAdapter);
        mAdapter.setOnBtnClickListener(new PurchaseListAdapter.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(int position, boolean yongdian) {
                // Clicks are ignored until orders are loaded; position indexes mData directly,
                // with no header offset.
                if (mData != null && mData.size() > 0) {
                    String orderId = mData.get(position).getOrderId();
                    Intent intent = new Intent(getActivity(), PurchaseCowListActivity.class);
                    // The adapter's yongdian flag is passed on as the "isAdd" extra.
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("isAdd", yongdian);
                    startActivity(intent);
                }
            }

            @Override
            public void onRightBtnClick(int position, boolean yongdian) {
                if (mData != null && mData.size() > 0) {
                    PurchaseListModel.PurchaseListInfo info = mData.get(position);
                    String isInfo = info.getIsExtInfo();
                    // When yongdian is true, an order whose isExtInfo is "1" opens its extra info
                    // and any other order opens the add/edit screen with its id and total; when it
                    // is false, only an order with extra info opens and any other shows a toast.
                    if (yongdian) {
                        if("1".equals(isInfo)){
                            Bundle bundle = new Bundle();
                            bundle.putString("other_info_id", info.getId());
                            intentTo(ShowOtherInfoActivity.class, bundle);
                        }else{
                            Intent intent = new Intent(getActivity(), AddEditOtherActivity.class);
                            intent.putExtra("otherId", info.getId());
                            intent.putExtra("total", info.getTotalMoney());
                            startActivity(intent);
                        }
                    } else {
                        // 查看其他信息
                        if("1".equals(isInfo)){
                            Bundle bundle = new Bundle();
                            bundle.putString("other_info_id", info.getId());
                            intentTo(ShowOtherInfoActivity.class, bundle);
                        }else{
                            showShortToast("只能完善自己的采购单");
                        }
                    }
                }
            }
        });

        mXlvAll.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                if (isRefreshing || isLoadMoreing) {
                    mXlvAll.stopRefresh();
                    return;
                }
                // Load-more stays off during a refresh. It comes back on with the page-1 response,
                // or in onFailure when the refresh fails while orders are shown.
                mXlvAll.setPullLoadEnable(false);
                isOver = false;
                isRefreshing = true;

                firstRequestData();
            }

            @Override
            public void onLoadMore() {
                // Example: after page 3 of 3, isOver is true, so load-more only sets the "no more"
                // footer and sends nothing.
                if (isRefreshing || isLoadMoreing || isOver) {
                    if (isOver) {
                        mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        mXlvAll.stopLoadMore();
                    }
                    return;
                }

                mCurrPage += 1;
                isLoadMoreing = true;
                requestData();
            }
        });

        // The first load runs with no pull flag set, so onStart shows the loading view.
        firstRequestData();
    }

    @Override
    public void requestNetData() {

    }

    /**
     * Resets to page 1 and clears isOver before requesting; onSuccess then replaces the list
     * because the server reports page 1.
     */
    public void firstRequestData() {
        mCurrPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", "" + mCurrPage);
        map.put("listType", "all");

        // Every call uses request id 0; state lives in the flags and in mCurrPage instead.
        SimpleRequest.requestPost("/v1/IBuyOrder/orderList", map, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        if (mActivity != null) {
            // Pulls show their own list animation, so the blocking loading view appears only for
            // other requests.
            if (isRefreshing || isLoadMoreing) {
                return;
            } else {
                mActivity.showLoadingView();
            }
        }
    }

    @Override
    public void onFinish(int requestId) {
        // Clearing the flags after every request lets the next pull start.
        if (isRefreshing) {
            isRefreshing = false;
            mXlvAll.stopRefresh();
        }
        if (isLoadMoreing) {
            isLoadMoreing = false;
            // stopLoadMore is skipped once isOver is set, which leaves the "no more" footer set in
            // onSuccess.
            if (!isOver) {
                mXlvAll.stopLoadMore();
            }
        }
        if (mActivity == null) {
            return;
        }
        // Both flags are cleared above, so the loading view is dismissed after every request
        // whenever the host is known.
        if (isRefreshing || isLoadMoreing) {
            return;
        }
        mActivity.dismissLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        PurchaseListModel model = JsonUtil.fromJson(result, PurchaseListModel.class);
        PurchaseListModel.PurchaseListBean data = model.getData();
        ArrayList<PurchaseListModel.PurchaseListInfo> list = data.getList();

        // The page number comes from the response when deciding whether to start a fresh list.
        if (1 == data.getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.clear();
            // A header count above one is taken as the empty hint added by an earlier page-1
            // response; removing it keeps it from being added twice.
            if (mXlvAll.getHeaderViewsCount() > 1) {
                mXlvAll.removeHeaderView(mEvHint);
            }
            // With no orders at all, the hint is added as a non-selectable header and load-more
            // stays off.
            if (data.getCount() == 0 && list.size() == 0) {
                mXlvAll.addHeaderView(mEvHint, null, false);
                mXlvAll.setPullLoadEnable(false);
            } else {
                mXlvAll.setPullLoadEnable(true);
            }
        }

        // Example: getPages() 4 with mCurrPage 4 sets isOver and shows the "no more" footer.
        if (mCurrPage >= data.getPages()) {
            mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }

        mData.addAll(list);
        shownPage = mCurrPage;

        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        // After a page-1 response the list scrolls back to its first row.
        if (mCurrPage == 1) {
            mXlvAll.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment made in onLoadMore, so the next attempt asks for the same page.
        if (mCurrPage > 1) {
            mCurrPage -= 1;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            // Example: two pages are shown and a refresh fails with mCurrPage at 1; it goes back
            // to 2, so the next load-more asks for page 3.
            mCurrPage = shownPage;
            mXlvAll.setPullLoadEnable(true);
        }
        showShortToast(error);
    }
}
