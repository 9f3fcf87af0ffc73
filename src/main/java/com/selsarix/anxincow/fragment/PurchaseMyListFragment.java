/*
 * Shows the current user's own purchase orders in a pull-to-refresh, paged XListView, with one
 * page fetched per POST to the order-list endpoint. The first view and a refresh both go through
 * onFirstUserVisible, which resets to page 1, while load-more raises mCurrPage before it requests.
 * isRefreshing, isLoadMoreing and isOver gate those gestures so only one request runs at a time.
 * The SimpleRequest callbacks update the rows, the page counter and those flags. Row buttons open
 * the cow-count screen or the extra-info screens for the tapped order.
 */
package com.selsarix.anxincow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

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

public class PurchaseMyListFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener {
    private PurchaseIndentListActivity mActivity;
    private XListView mXlvAll;
    private EmptyView mEvHint;
    private PurchaseListAdapter mAdapter;

    private ArrayList<PurchaseListModel.PurchaseListInfo> mData;

    /**
     * Page sent with the next request: set to 1 on first view or refresh, raised by one per
     * load-more, and lowered back by one when that request fails.
     */
    private int mCurrPage;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * Set once the current page reaches the server's page count; it blocks further load-more and
     * keeps the no-more footer hint in place until paging restarts from page 1.
     */
    private boolean isOver;
    /**
     * True while a pull-to-refresh or load-more request is in flight; both are cleared in onFinish
     * and both keep onStart from showing the full-screen loading view.
     */
    private boolean isRefreshing;
    private boolean isLoadMoreing;

    @Override
    public void beforeViewData() {
        // The cast means this fragment must be hosted by PurchaseIndentListActivity, whose loading
        // view the callbacks drive.
        mActivity = (PurchaseIndentListActivity) getActivity();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_purchase_list_layout;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        mEvHint = new EmptyView(mActivity);
        mEvHint.setEmptyText("暂无采购单信息");
        mXlvAll = (XListView) view.findViewById(R.id.xlv_all);
        mAdapter = new PurchaseListAdapter(getActivity());
        mXlvAll.setAdapter(mAdapter);
        // Positions from the adapter index mData directly, and the non-empty check ignores taps
        // while the list holds no rows.
        mAdapter.setOnBtnClickListener(new PurchaseListAdapter.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(int position, boolean isred) {
                if (mData != null && mData.size() > 0) {
                    String orderId = mData.get(position).getOrderId();
                    //进入清点牛只页
                    Intent intent = new Intent(getActivity(), PurchaseCowListActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("isAdd", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onRightBtnClick(int position, boolean isred) {
                if (mData != null && mData.size() > 0) {
                    PurchaseListModel.PurchaseListInfo infos = mData.get(position);
                    String isExtInfo = infos.getIsExtInfo(); //是否填写其他信息 1是 others
                    String id = infos.getId();
                    // An order whose extra info is "1" opens the read-only view keyed by its id;
                    // any other value, null included, opens the add/edit screen with the id and
                    // the order's total money.
                    if ("1".equals(isExtInfo)) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("other_info_id", infos.getId());
                        intentTo(ShowOtherInfoActivity.class, bundle2);
                    } else {
                        Intent intent = new Intent(getActivity(), AddEditOtherActivity.class);
                        intent.putExtra("otherId", id);
                        intent.putExtra("total", infos.getTotalMoney());    //采购单总价
                        startActivity(intent);
                    }
                }
            }
        });
        mXlvAll.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                // A gesture that arrives while another request runs only has its spinner stopped,
                // so refresh and load-more never overlap.
                if (!isRefreshing && !isLoadMoreing) {
                    // Load-more stays off during a refresh and is turned back on only by a page-1
                    // response that has rows, or in onFailure when the refresh fails.
                    mXlvAll.setPullLoadEnable(false);
                    isOver = false;
                    isRefreshing = true;
                    onFirstUserVisible();
                } else {
                    mXlvAll.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // Example: with mCurrPage 2 the next request asks for page 3; once isOver is set,
                // the gesture only reshows the no-more hint.
                if (!isRefreshing && !isLoadMoreing && !isOver) {
                    mCurrPage++;
                    isLoadMoreing = true;
                    requestData();
                } else if (isOver) {
                    mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
                } else {
                    mXlvAll.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        mCurrPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> tmpArray = new ArrayMap<>();
        // Pages are counted from 1, and request id 0 is ignored by every callback here.
        tmpArray.put("page", "" + mCurrPage);
        tmpArray.put("listType", "mine");
        SimpleRequest.requestPost("/v1/IBuyOrder/orderList", tmpArray, 0, this);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only a plain first load shows the full-screen loading view; refresh and load-more use
        // the list's own header and footer indicators.
        if (mActivity != null && !isRefreshing && !isLoadMoreing) {
            mActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        PurchaseListModel listModel = JsonUtil.fromJson(result, PurchaseListModel.class);
        PurchaseListModel.PurchaseListBean data = listModel.getData();
        ArrayList<PurchaseListModel.PurchaseListInfo> list = data.getList();
        // The page number reported by the server, not mCurrPage, decides whether the rows are
        // replaced or appended.
        if (1 == data.getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.clear();
            // A header count above one is taken as the empty hint being attached, so it is removed
            // before the new first page is laid out.
            if (mXlvAll.getHeaderViewsCount() > 1) {
                mXlvAll.removeHeaderView(mEvHint);
            }
            // Example: count 0 with an empty list adds the hint as a non-selectable header and
            // turns load-more off; any row turns it on.
            if (data.getCount() == 0 && list.size() == 0) {
                mXlvAll.addHeaderView(mEvHint, null, false);
                mXlvAll.setPullLoadEnable(false);
            } else {
                mXlvAll.setPullLoadEnable(true);
            }
        }
        // Example: pages 3 with mCurrPage 3 marks the end, so the footer shows the no-more hint
        // and onLoadMore stops requesting.
        if (mCurrPage >= data.getPages()) {
            mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(list);
        shownPage = mCurrPage;
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        // After a first page the list scrolls back to the top, so a refresh does not leave the
        // view partway down.
        if (mCurrPage == 1) {
            mXlvAll.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The server message is shown; the rows and page counter are not touched here.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment made by onLoadMore so the same page is asked for again; page 1 is
        // never lowered.
        if (mCurrPage > 1) {
            mCurrPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            // Example: shownPage 3, a refresh sets mCurrPage to 1 and fails, so mCurrPage becomes
            // 3 and the next load-more asks for page 4.
            mCurrPage = shownPage;
            mXlvAll.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // The footer is not stopped once isOver is set, so the no-more hint stays visible.
        if (isRefreshing) {
            isRefreshing = false;
            mXlvAll.stopRefresh();
        }
        if (isLoadMoreing) {
            isLoadMoreing = false;
            if (!isOver) {
                mXlvAll.stopLoadMore();
            }
        }
        // Both flags are cleared above, so this dismisses the loading view whenever the host
        // activity is set.
        if (mActivity != null && !isRefreshing && !isLoadMoreing) {
            mActivity.dismissLoadingView();
        }
    }
}
