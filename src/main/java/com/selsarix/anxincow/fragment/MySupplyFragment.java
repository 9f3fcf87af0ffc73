/*
 * Lists the user's own deal posts of type "1" from /v1/deal/myList page by page, with pull-down
 * refresh, load-more, and per-row republish, delete and edit actions from the adapter. The first
 * load starts as soon as initView has built the list, not on visibility, and requestNetData does
 * nothing. The three request ids share one set of callbacks that branch on requestId; only DATA
 * responses touch the page counters and the refresh flags, and a successful delete reloads from
 * page 1. The host activity must be MyIssueActivity, whose loading view covers list loads and
 * deletes.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdeal.CowDealDetailActivity;
import com.selsarix.anxincow.activity.cowdeal.MyIssueActivity;
import com.selsarix.anxincow.activity.cowdeal.SupplyIssueActivity;
import com.selsarix.anxincow.adapter.MyIssueAdapter;
import com.selsarix.anxincow.model.MyIssueModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 我的供货
 */

public class MySupplyFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {

    /**
     * Ids that let the shared callbacks tell list, delete and republish responses apart; the three
     * values must differ.
     */
    private static final int DATA = 15;
    private static final int DEL = 16;
    private static final int REPUBLIC = 17;
    private XListView mXlvIssue;
    private EmptyView mEvHint;
    private MyIssueAdapter mAdapter;

    private ArrayList<MyIssueModel.MyIssueInfo> mIssueInfos;
    private boolean isRefreshing;
    private boolean isLoadMoreing;
    private boolean isOver;

    private MyIssueActivity mActivity;

    /**
     * Page for the next list request, raised by load-more and stepped back when that request
     * fails.
     */
    private int currentPage = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;

    @Override
    public void beforeViewData() {

        mIssueInfos = new ArrayList<>();

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (MyIssueActivity) getActivity();

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view gets no layout params from the container.
        return inflater.inflate(R.layout.fragment_my_issue_layout, null);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mXlvIssue = (XListView) view.findViewById(R.id.xlv_issue);
        mEvHint = (EmptyView) view.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无信息发布");
        mAdapter = new MyIssueAdapter(getActivity());
        mXlvIssue.setAdapter(mAdapter);
        setListener();

        // Loading starts only here, after the list, adapter and listeners exist, because the
        // response callbacks use them.
        firstRequestNetData();
    }

    @Override
    public void requestNetData() {

    }

    private void setListener() {
        mXlvIssue.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                if (isRefreshing || isLoadMoreing) {
                    mXlvIssue.stopRefresh();
                    return;
                }
                // Load-more stays off until a page-1 response turns it back on, or in onFailure
                // when the refresh fails.
                mXlvIssue.setPullLoadEnable(false);
                isOver = false;
                isRefreshing = true;
                firstRequestNetData();
            }

            @Override
            public void onLoadMore() {
                // After the last page, a further pull just shows the no-more footer again; a pull
                // during another request is stopped right away.
                if (isRefreshing || isLoadMoreing || isOver) {
                    if (isOver)
                        mXlvIssue.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    else
                        mXlvIssue.stopLoadMore();
                    return;
                }
                isLoadMoreing = true;
                // The page goes up before the request, so a failed load-more from page 5 asks for
                // 6 and onFailure returns it to 5.
                currentPage++;
                requestData();
            }
        });


        mAdapter.setOnBtnClickListener(new MyIssueAdapter.OnBtnClickListener() {
            @Override
            public void onRepublish(int position) {
                ArrayMap<String, String> map = new ArrayMap<>();
                // The adapter's position is used as the index into mIssueInfos with no header
                // offset.
                map.put("dealId", mIssueInfos.get(position).getDealId());
                // Its response only shows the server's message; the list stays as it is.
                SimpleRequest.requestPost("/v1/deal/republish", map, REPUBLIC, MySupplyFragment.this);
            }

            @Override
            public void onDelete(int position) {
                if (mIssueInfos != null && mIssueInfos.size() > 0) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("dealIds", mIssueInfos.get(position).getDealId());
                    // One id is sent under the key dealIds.
                    SimpleRequest.requestPost("/v1/deal/delDeals", map, DEL, MySupplyFragment.this);
                }
            }

            @Override
            public void onEdit(int position) {
                if (mIssueInfos != null && mIssueInfos.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dealId", mIssueInfos.get(position).getDealId());
                    intentTo(SupplyIssueActivity.class, bundle);
                }
            }
        });

        mXlvIssue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mIssueInfos != null && mIssueInfos.size() > 0) {
                    // Item clicks include one leading row, so position 1 maps to the first post.
                    MyIssueModel.MyIssueInfo info = mIssueInfos.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("dealId", info.getDealId());
                    intentTo(CowDealDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Resets isOver and the page to 1; initView, pull-down refresh and a successful delete all
     * load through here.
     */
    public void firstRequestNetData() {
        isOver = false;
        currentPage = 1;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", currentPage + "");
        // Only this type value differs from the list request in MyBuyFragment.
        map.put("type", "1");
        SimpleRequest.requestPost("/v1/deal/myList", map, DATA, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }


    @Override
    public void onStart(String tag, int requestId) {
        // The loading view is shown for a list load not started by a gesture and for each delete;
        // a republish shows none.
        if (requestId == DATA) {
            if (!isRefreshing&& !isLoadMoreing)
                mActivity.showLoadingView();
        } else if (requestId == DEL) {
            mActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        if (DATA == requestId) {
            MyIssueModel.MyIssueBean beanData = JsonUtil.fromJson(result, MyIssueModel.class).getData();
            ArrayList<MyIssueModel.MyIssueInfo> listData = beanData.getList();
            // Page 1 empties the old rows and enables load-more, even when the returned page is
            // empty.
            if (1 == beanData.getPage()) {
                if (mIssueInfos == null) {
                    mIssueInfos = new ArrayList<>();
                }
                mIssueInfos.clear();
                mXlvIssue.setPullLoadEnable(true);
            }

            //现在这个页面数是否大于总页数
            if (currentPage >=beanData.getPages()) {
                // With 2 pages, reaching page 2 sets isOver and the no-more footer; a result with
                // 0 pages ends the list at page 1.
                mXlvIssue.setFooterHint(R.string.xlistview_footer_hint_nomore);
                isOver = true;
            }

            mIssueInfos.addAll(listData);
            // shownPage follows currentPage only after that page's rows were added.
            shownPage = currentPage;
            mAdapter.setData(mIssueInfos);
            mXlvIssue.setEmptyView(mEvHint);


        } else if (requestId == DEL) {
            String msg = JsonUtil.getJsonString(result, "msg");
            // The reload that follows runs with both flags clear, so onStart shows the loading
            // view for it.
            showShortToast(msg);
            //刷新
            firstRequestNetData();
        } else if (requestId == REPUBLIC) {
            String msg = JsonUtil.getJsonString(result, "msg");
            showShortToast(msg);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Only a failed list request rolls the page back; failed deletes and republishes only show
        // the error.
        if (requestId == DATA)
            if (currentPage > 1)
                currentPage--;
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (requestId == DATA && isRefreshing && mIssueInfos != null && mIssueInfos.size() > 0) {
            // After a failed refresh with rows still shown, paging resumes after the last page
            // seen: with pages 1 and 2 shown, the next load-more asks for page 3.
            currentPage = shownPage;
            mXlvIssue.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        if (requestId == DATA) {
            //停止刷新
            if (isRefreshing) {
                isRefreshing = false;
                mXlvIssue.stopRefresh();
            }
            if (isLoadMoreing) {
                isLoadMoreing = false;
                // stopLoadMore is skipped when isOver is set, so the no-more footer stays.
                if (!isOver) {
                    mXlvIssue.stopLoadMore();
                }
            }
            // Both flags were just cleared, so every list response ends by dismissing the loading
            // view.
            if (!isRefreshing && !isLoadMoreing)
                mActivity.dismissLoadingView();
        } else if (requestId == DEL) {
            mActivity.dismissLoadingView();
        }
    }
}
