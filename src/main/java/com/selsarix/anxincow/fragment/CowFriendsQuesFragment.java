/*
 * Shows a paged list of user questions from /v1/question/list in an XListView, with
 * pull-to-refresh, load-more and a tap that opens the question screen. initView loads page 1 at
 * once. The list listener and the SimpleRequest callbacks then share currentPage and the isLoad,
 * isRefreash and isOver flags; these keep refresh and load-more from overlapping and stop paging
 * at the last page. The host activity must be a CowDoctorActivity, whose loading view is shown and
 * hidden around plain loads.
 */
package com.selsarix.anxincow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdoctor.ClientQuestionActivity;
import com.selsarix.anxincow.activity.cowdoctor.CowDoctorActivity;
import com.selsarix.anxincow.adapter.CowFriendsQuesAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.model.CowFriendQues;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * @功能 牛友提问模块
 */
public class CowFriendsQuesFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {
    /**
     * Set in onAttach by a cast, so attaching to any other activity type throws a
     * ClassCastException.
     */
    private CowDoctorActivity activity;
    private XListView lv;
    /**
     * isLoad and isRefreash are cleared in onFinish; isOver blocks load-more until a refresh
     * clears it.
     */
    private boolean isLoad, isRefreash, isOver;
    /**
     * Page being requested; onLoadMore raises it and onFailure lowers it back after a failed step.
     */
    private int currentPage = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;


    private CowFriendsQuesAdapter mAdapter;
    /**
     * Rows shown so far; it stays null until the first page 1 response, and the item click guards
     * against that.
     */
    private ArrayList<CowFriendQues.DataList> mAdapterList;
    private EmptyView mEvHint;


    public static CowFriendsQuesFragment newInstance() {
        return new CowFriendsQuesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CowDoctorActivity) getActivity();
    }

    @Override
    public void beforeViewData() {

    }

    @Override
    public View initLayout(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
        return mInflater.inflate(R.layout.fragment_cow_friends_ques_layout,
                null);
    }

    @Override
    public void initView(View mContentView, Bundle mSavedInstanceState) {
        findView(mContentView);
        initListener();
        itemClickListener();
        // Loads page 1 straight away, once the list, its listeners and the empty view are set up.
        loadData();
    }

    private void findView(View mContentView) {
        lv = (XListView) mContentView.findViewById(R.id.xlv_ques);
        mAdapter = new CowFriendsQuesAdapter(getActivity());
        lv.setAdapter(mAdapter);
        mEvHint = (EmptyView) mContentView.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("\u6682\u65e0\u725b\u53cb\u63d0\u95ee");
    }

    private void itemClickListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mAdapterList == null || mAdapterList.size() <= 0) {
                    return;
                }
                // Subtracts 1 to skip the header row ahead of the data.
                CowFriendQues.DataList bean = mAdapterList.get(position - 1);
                Intent intent = new Intent(getActivity(), ClientQuestionActivity.class);
                intent.putExtra("questionId", bean.getQuestionId());
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        lv.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                if (isLoad || isRefreash) {
                    lv.stopRefresh();
                    return;
                }
                // Load-more stays off during a refresh; onSuccess turns it on again for page 1,
                // and onFailure does so when the refresh fails with rows still shown.
                lv.setPullLoadEnable(false);
                // Clearing isOver here lets paging start again after the list had reached its end.
                isOver = false;
                isRefreash = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                if (isLoad || isRefreash || isOver) {
                    if (isOver) {
                        lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        lv.stopLoadMore();
                    }
                    return;
                }
                isLoad = true;
                currentPage++;
                // Calls requestData rather than loadData, which would reset currentPage to 1.
                requestData();
            }
        });
    }

    @Override
    public void requestNetData() {

    }

    public void loadData() {
        // Resets only the page, not isOver; onRefresh clears that flag before calling here.
        currentPage = 1;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> mParams = new ArrayMap<String, String>();
        mParams.put("page", "" + currentPage);
        SimpleRequest.requestPost("/v1/question/list", mParams, 0,
                this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        if (!isRefreash && !isLoad) {
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result---->" + result);
        CowFriendQues.Data data = JsonUtil.fromJson(result, CowFriendQues.class).getData();
        ArrayList<CowFriendQues.DataList> list = data.getList();
        // Page 1 replaces the rows and turns load-more on, even when the page is empty.
        if (1 == data.getPageing().getPage()) {
            if (mAdapterList == null) {
                mAdapterList = new ArrayList<>();
            }
            mAdapterList.clear();
            lv.setPullLoadEnable(true);
        }

        // E.g. a page total of 4 with currentPage 4 sets isOver, so further load-more only shows
        // the no-more hint.
        if (currentPage >= data.getPageing().getPages()) {
            lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mAdapterList.addAll(list);
        shownPage = currentPage;
        mAdapter.setList(mAdapterList);
        // Lets the list show mEvHint in place of rows when the adapter has none.
        lv.setEmptyView(mEvHint);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // 自定义错误码提示
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // A failed load-more undoes its page step, e.g. a failed request for page 2 leaves
        // currentPage at 1.
        if (currentPage > 1) {
            currentPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreash && mAdapterList != null && mAdapterList.size() > 0) {
            currentPage = shownPage;
            lv.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        if (isRefreash) {
            isRefreash = false;
            lv.stopRefresh();
        }
        if (isLoad) {
            isLoad = false;
            // Skipped once isOver is set so the footer keeps its no-more hint.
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
