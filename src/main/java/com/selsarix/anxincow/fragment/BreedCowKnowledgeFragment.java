/*
 * Shows a paged article list, fetched from the article-list endpoint with type 4, in an XListView
 * with pull-to-refresh and load-more, hosted by CowDoctorActivity. Tapping a row opens its passUrl
 * in WebViewActivity. Paging, the in-flight flags and the loading view follow the same onStart,
 * onSuccess or onFailure, onFinish sequence as the out-stock list. The end of the list, however,
 * is found by an empty page rather than by a page count.
 */
package com.selsarix.anxincow.fragment;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdoctor.CowDoctorActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.adapter.BreedCowKnowledgeAdapter;
import com.selsarix.anxincow.model.BreedCowKnow;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 育牛知识
 */
public class BreedCowKnowledgeFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener {
    /**
     * Host activity, cast in onAttach and used only for the loading view.
     */
    private CowDoctorActivity activity;
    private EmptyView mEvHint;
    private XListView lv;
    private BreedCowKnowledgeAdapter mAdapter;
    private int currentPage = 1;
    /**
     * Null until the first page-1 response, then shared with the adapter and indexed by row
     * clicks.
     */
    private ArrayList<BreedCowKnow.DataList> mAdapterList;

    private boolean isOver;
    private boolean isRefreash;
    private boolean isLoad;

    public static BreedCowKnowledgeFragment newInstance() {
        return new BreedCowKnowledgeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host, so attaching to any other activity throws ClassCastException.
        this.activity = (CowDoctorActivity) this.getActivity();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_cow_friends_ques_layout;
    }

    @Override
    protected void initViewsAndEvents(View v) {
        findView(v);
        initListener();
        itemClickListener();
    }

    @Override
    protected void onFirstUserVisible() {
        loadData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    private void findView(View v) {
        lv = (XListView) v.findViewById(R.id.xlv_ques);
        mAdapter = new BreedCowKnowledgeAdapter(getActivity());
        lv.setAdapter(mAdapter);

        mEvHint = (EmptyView) v.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无育牛知识");
    }

    private void itemClickListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position is reduced by one before indexing, so the first data row is list
                // position 1. The row's passUrl is appended to a fixed base address and opened
                // with the same title for every row.
                if (mAdapterList != null && mAdapterList.size() > 0) {//跳转详情
                    WebViewActivity.startActivity(getContext(), "http://app.example/" + mAdapterList.get(position - 1).getPassUrl(), "育牛知识");
                }
            }
        });
    }

    private void initListener() {
        lv.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh while another request is in flight is refused, and its header is
                // closed at once.
                if (isRefreash || isLoad) {
                    lv.stopRefresh();
                } else {
                    lv.setPullLoadEnable(false);
                    isOver = false;
                    isRefreash = true;
                    loadData();
                }
            }

            @Override
            public void onLoadMore() {
                if (isRefreash || isLoad || isOver) {
                    // At the end of the list the footer keeps the no-more hint instead of being
                    // stopped.
                    if (isOver) {
                        lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        lv.stopLoadMore();
                    }
                } else {
                    isLoad = true;
                    // The page is advanced before the request; onFailure steps it back if the
                    // request fails.
                    currentPage++;
                    requestData();
                }
            }
        });
    }

    private void loadData() {
        // isOver is not cleared here; only onRefresh clears it.
        currentPage = 1;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", "" + currentPage);
        params.put("type", "4");
        SimpleRequest.requestPost("/v1/article/list", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only a plain first load shows the host's loading view; gestures use the list's own
        // indicators.
        if (!isRefreash && !isLoad) {
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        BreedCowKnow model = JsonUtil.fromJson(result, BreedCowKnow.class);
        BreedCowKnow.Data data = model.getData();
        List<BreedCowKnow.DataList> list = data.getList();
        // The page number comes from the response, so only a page-1 response clears the old rows
        // and turns load-more back on.
        if (1 == data.getPages().getPage()) {//第一页
            if (null == mAdapterList) {
                mAdapterList = new ArrayList<>();
            }
            mAdapterList.clear();
            lv.setPullLoadEnable(true);
        }
        // Example: if pages 1 and 2 had rows and page 3 comes back empty, isOver is set with
        // currentPage at 3, and later load-more only shows the no-more hint.
        if (list.isEmpty()) {
            lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mAdapterList.addAll(list);
        mAdapter.setList(mAdapterList);
        // The empty view is attached only after a success, so it does not show during the first
        // load.
        lv.setEmptyView(mEvHint);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Only shows the server message; the flags are reset in onFinish.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment from onLoadMore; page 1 never drops below 1.
        if (currentPage > 1) {
            currentPage--;
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Runs after success and failure alike, closing whichever indicator the gesture opened.
        if (isRefreash) {
            isRefreash = false;
            lv.stopRefresh();
        }
        if (isLoad) {
            isLoad = false;
            // At the end of the list, stopLoadMore is skipped so the no-more hint stays.
            if (!isOver) {
                lv.stopLoadMore();
            }
        }
        // Both flags are false by this point, so the loading view is dismissed after every
        // request.
        if (!isRefreash && !isLoad) {
            activity.dismissLoadingView();
        }
    }
}
