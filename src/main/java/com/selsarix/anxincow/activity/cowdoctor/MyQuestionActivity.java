/*
 * Shows a paged list of questions fetched from /v1/question/myList, with pull-to-refresh and
 * load-more driven by an XListView. Every request goes through requestData with the current page
 * number, and the SimpleRequest callbacks (onStart, onSuccess or onFailure, then onFinish) update
 * the shared list and paging state. The isRefreash and isLoad flags mark which kind of request is
 * in flight, so overlapping pulls are ignored, and isOver stops further load-more once the last
 * page has arrived. Tapping a row marks it read and opens ClientQuestionActivity with its
 * questionId.
 */
package com.selsarix.anxincow.activity.cowdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.MyQuetionAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.model.MyQuestionModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>我的提问<p/>
 */
public class MyQuestionActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {
    /**
     * Page number sent with the next request; loadData sets it to 1 and onLoadMore raises it
     * before asking.
     */
    private int currentPage = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * True while a pull-to-refresh request is in flight; together with isLoad it makes a second
     * pull or load-more return at once.
     */
    private boolean isRefreash;
    private boolean isLoad;
    /**
     * Set when the page just loaded is at or past the total page count; onRefresh clears it.
     */
    private boolean isOver;
    private XListView lv;
    private MyQuetionAdapter mAdapter;
    private EmptyView mEvHint;
    /**
     * Stays null until the first successful page-1 response creates it; the same list is then
     * handed to the adapter each time.
     */
    private ArrayList<MyQuestionModel.DataList> mAdapterList;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_my_question_layout);
        findView();
        initListener();
        titleBarListener();
        itemClickListener();
        // First load, with neither flag set, so onStart shows the loading view.
        loadData();
    }

    /**初始化View**/
    private void findView() {
        lv = (XListView) findViewById(R.id.xlv_ques);
        mAdapter = new MyQuetionAdapter(this);
        lv.setAdapter(mAdapter);
        mEvHint = (EmptyView) findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无提问");
    }

    /**头部栏Listener**/
    private void titleBarListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_right_btn)).setText("我要提问");
        ((TextView) findViewById(R.id.title_middle_text)).setText("我的提问");
    }

    /**ListView的Item点击Listener**/
    private void itemClickListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Positions are offset by one from the list, so position 1 maps to index 0 of
                // mAdapterList.
                if (mAdapterList != null && mAdapterList.size() > 0) {
                    // Marks the row read locally before opening it, so the list redraws without a
                    // new request.
                    mAdapterList.get(position - 1).setUserIsRead(1);
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(MyQuestionActivity.this, ClientQuestionActivity.class);
                    intent.putExtra("questionId", mAdapterList.get(position - 1).getQuestionId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initListener() {
        lv.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while any request is running, but still ends the header
                // animation.
                if (isRefreash || isLoad) {
                    lv.stopRefresh();
                    return;
                }
                // Load-more stays off until page 1 arrives; onSuccess turns it back on, or in
                // onFailure when the refresh fails.
                lv.setPullLoadEnable(false);//重置上拉加载
                isOver = false;
                isRefreash = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Once isOver is set, the footer keeps its no-more hint instead of being stopped.
                if (isRefreash || isLoad || isOver) {
                    if (isOver) {
                        lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else
                        lv.stopLoadMore();
                    return;
                }
                isLoad = true;
                // Example: after page 2 is shown, this asks for page 3; onFailure steps it back to
                // 2 if the request fails.
                currentPage++;
                requestData();
            }
        });
    }

    @Override
    public void requestNetData() {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        currentPage = 1;
        requestData();
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        //请求参数
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", "" + currentPage);
        SimpleRequest.requestPost("/v1/question/myList", params, 0, MyQuestionActivity.this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intentTo(MyWantQuestionActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Refresh and load-more have their own list animations, so the loading view is only for
        // the first load.
        if (!isRefreash && !isLoad) //第一次加载的时候显示对话框
            showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result------>"+result);
        MyQuestionModel.Data data = JsonUtil.fromJson(result, MyQuestionModel.class).getData();
        List<MyQuestionModel.DataList> list = data.getList();
        // Decided by the page the server reports, not by currentPage.
        if (1 == data.getPageing().getPage()) {//刷新情况，全新数据重新添加
            if (mAdapterList == null)
                mAdapterList = new ArrayList<>();
            mAdapterList.clear();
            lv.setPullLoadEnable(true);
        }
        // Example: with 3 pages in all, a successful load of page 3 marks the list as finished and
        // shows the no-more hint.
        if (currentPage >= data.getPageing().getPages()) {
            lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        // New items are appended; for a page-1 response the list was cleared above, so a refresh
        // replaces the data.
        mAdapterList.addAll(list);
        shownPage = currentPage;
        mAdapter.setList(mAdapterList);
        lv.setEmptyView(mEvHint);//设置空视图
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the step made by onLoadMore so the same page is asked for again next time; page 1
        // is left as is.
        if (currentPage > 1)
            currentPage--;
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreash && mAdapterList != null && mAdapterList.size() > 0) {
            // Example: if pages 1 and 2 were shown and a refresh fails, currentPage goes from 1
            // back to 2, so the next load-more asks for page 3.
            currentPage = shownPage;
            lv.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Flags are cleared here, after success or failure, so the next pull or load-more is
        // accepted.
        if (isRefreash) {
            isRefreash = false;
            lv.stopRefresh();
        }
        if (isLoad) {
            isLoad = false;
            // When the last page has arrived, the footer is left showing its no-more hint.
            if (!isOver)
                lv.stopLoadMore();
        }
        // Both flags are false at this point, so the loading view is dismissed after every
        // request.
        if (!isRefreash && !isLoad) //第一次加载的时候隐藏对话框
            dismissLoadingView();
    }
}
