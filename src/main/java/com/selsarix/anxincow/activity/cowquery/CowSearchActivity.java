/*
 * Shows a paged list of cows from the "/v1/iBeef/search" endpoint, filtered by sex, category and
 * status values that are held in fields and sent with every request. requestNetData starts again
 * from page 1 and is what pull-to-refresh calls, while load-more asks for the next page; both go
 * through requestData, and the SimpleRequest callbacks update the rows, the count header and the
 * paging fields. The filter button opens CowFilterActivity with the current filter, and its result
 * replaces the filter and reloads page 1. The header's search row opens CowSearchInputActivity to
 * look a cow up by number.
 */
package com.selsarix.anxincow.activity.cowquery;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.adapter.SaleCowSearchAdapter;
import com.selsarix.anxincow.model.CowFilterInfo;
import com.selsarix.anxincow.model.SaleCowSearchInfo;
import com.selsarix.anxincow.model.SaleCowSearchModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 描述：牛只查询-列表页
 */
public class CowSearchActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    /**
     * 控件
     */
    private TextView mTvCountNum;
    private XListView mLv;


    /**
     * 数据
     */
    private String mSex = "0";
    /**
     * Holds the comma-joined category values built by getKindStr; "0" here, as in the two fields
     * around it, means no filter.
     */
    private String mKind = "0";
    private String mStatus = "0";
    private ArrayList<SaleCowSearchInfo> mData;
    /**
     * Only switches the text of the count header; it becomes true after the first result from the
     * filter screen and stays true.
     */
    private boolean isFilter = false;
    /**
     * Page number sent with the next request; load-more raises it before sending, and onFailure
     * steps it back.
     */
    private int currentPage = 1;
    // The last page the list shows; a refresh that brings no page 1 goes on after it.
    private int shownPage = 1;
    /**
     * isLoadMoreing and isRefreshing mark a request started by a list gesture and are cleared in
     * onFinish; isOver is set once the last page has arrived and blocks further load-more.
     */
    private boolean isLoadMoreing;
    private boolean isRefreshing;
    private boolean isOver;
    /**
     * Category entries last returned by the filter screen, passed back to it so they start
     * checked; it is null until a filter is chosen.
     */
    private ArrayList<CowFilterInfo> mKindInfos;

    /**
     * 适配器
     */
    private SaleCowSearchAdapter mAdapter;

    @Override
    public void beforeViewData() {
        isFilter = false;
        mData = new ArrayList<>();
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_search_layout);
        // 标题
        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvTitleMiddle.setText("牛只查询");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvTitleRight = (TextView) findViewById(R.id.title_right_btn);
        tvTitleRight.setOnClickListener(this);
        tvTitleRight.setText("筛选");

        View view = getLayoutInflater().inflate(R.layout.cow_search_header_view, null);
        mTvCountNum = (TextView) view.findViewById(R.id.tv_count);
        view.findViewById(R.id.tv_search).setOnClickListener(this);

        mLv = (XListView) findViewById(R.id.xlv_cow_search);
        // The header is added as not selectable, so taps on it don't reach the item listener.
        mLv.addHeaderView(view, null, false);
        mAdapter = new SaleCowSearchAdapter(this);
        mLv.setAdapter(mAdapter);

        mLv.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh that starts while another gesture request runs is dropped and only its
                // pull animation stops, so these gestures run one request at a time.
                if (isRefreshing || isLoadMoreing) {
                    mLv.stopRefresh();
                    return;
                }
                // Load-more is turned off during a refresh and turned back on in onSuccess once
                // page 1 arrives, or with the pages already shown when the refresh fails.
                mLv.setPullLoadEnable(false);
                isRefreshing = true;
                requestNetData();
            }

            @Override
            public void onLoadMore() {
                // Loads more only when nothing else runs and pages remain; after the last page the
                // footer shows the no-more hint instead.
                if (!isRefreshing && !isLoadMoreing && !isOver) {
                    currentPage++;
                    isLoadMoreing = true;
                    requestData();
                } else if (isOver) {
                    mLv.setFooterHint(R.string.xlistview_footer_hint_nomore);
                } else {
                    mLv.stopLoadMore();
                }
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mData != null && mData.size() > 0) {
                    // position counts the header rows ahead of the data, so two are subtracted to
                    // reach the mData index; the empty check ignores taps before any data is
                    // loaded.
                    SaleCowSearchInfo info = mData.get(position - 2);
                    Intent intent = new Intent(CowSearchActivity.this, PurchaseCowDetailActivity.class);
                    intent.putExtra("beefId", info.getDetail().getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void requestNetData() {
        // Resets paging for a fresh load; onSuccess clears mData only when page 1 arrives, so the
        // old rows stay visible until then.
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", currentPage + "");
        params.put("sex", mSex);
        params.put("kind", mKind);
        params.put("status", mStatus);
        SimpleRequest.requestPost("/v1/iBeef/search", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_search:
                intentTo(CowSearchInputActivity.class);
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // Passes the current filter so the filter screen can check those entries;
                // mKindInfos is null before any filter has been chosen.
                Intent intent = new Intent(this, CowFilterActivity.class);
                intent.putExtra("sex", mSex);
                intent.putExtra("kind", mKindInfos);
                intent.putExtra("status", mStatus);
                startActivityForResult(intent, 0x000f);
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The full loading view appears only for loads not started by a list gesture, since those
        // already show their own pull animation.
        if (!isRefreshing && !isLoadMoreing) {
            showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        SaleCowSearchModel search = JsonUtil.fromJson(result, SaleCowSearchModel.class);
        SaleCowSearchModel.SaleCowSearchBean data = search.getData();
        ArrayList<SaleCowSearchInfo> tempData = data.getList();


        if (isFilter) {
            mTvCountNum.setText("已筛选牛只共" + data.getCount() + "头");
        } else {
            mTvCountNum.setText("牛只总数" + data.getCount() + "头");
        }

        // Page 1 replaces the rows; load-more is turned off only when the server reports zero
        // pages and an empty list.
        if (1 == data.getPage()) {
            if (null == mData) {
                mData = new ArrayList<>();
            }
            mData.clear();
            if (0 == data.getPages() && 0 == tempData.size()) {
                mLv.setPullLoadEnable(false);
            } else {
                mLv.setPullLoadEnable(true);
            }
        }

        // For example, with pages 3, loading page 3 gives currentPage 3 >= 3, which sets isOver
        // and the no-more footer; with 0 pages, page 1 also counts as the last.
        if (currentPage >= data.getPages()) {
            mLv.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(tempData);
        // Set only after the rows are added, so shownPage names the last page that actually
        // reached the list.
        shownPage = currentPage;

        mAdapter.setData(mData);

        if (1 == currentPage) {
            mLv.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // A refresh that returns no data keeps the rows already shown: paging resumes after
        // shownPage, and load-more is turned back on.
        if (isRefreshing && mData != null && mData.size() > 0) {
            currentPage = shownPage;
            mLv.setPullLoadEnable(true);
        }
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // A failed load-more steps the page back, so the next load-more asks for the same page
        // again.
        if (currentPage > 1) {
            currentPage--;
        }
        // For example, with pages 1 to 3 shown and shownPage 3, a failed refresh has left
        // currentPage at 1; it is set back to 3, so the next load-more requests page 4.
        if (isRefreshing && mData != null && mData.size() > 0) {
            currentPage = shownPage;
            mLv.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Clears the gesture flags and stops their animations; stopLoadMore is skipped when
        // isOver, which leaves the footer on its no-more hint.
        if (isRefreshing) {
            isRefreshing = false;
            mLv.stopRefresh();
        }
        if (isLoadMoreing) {
            isLoadMoreing = false;
            if (!isOver) {
                mLv.stopLoadMore();
            }
        }
        if (!isRefreshing && !isLoadMoreing) {
            dismissLoadingView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 筛选回调
        if (0x000f == requestCode && null != data) {
            mSex = data.getStringExtra("sex");
            mStatus = data.getStringExtra("status");
            mKindInfos = (ArrayList<CowFilterInfo>) data.getSerializableExtra("kind");
            // The category entries are kept for the next visit to the filter screen, while the
            // joined string is what requestData sends.
            mKind = getKindStr(mKindInfos);
            isFilter = true;
            requestNetData();
        }
    }

    /**
     * For example, values "2" and "5" build "2,5,", and cutting at the last comma gives "2,5"; a
     * null or empty list gives "0".
     */
    private String getKindStr(ArrayList<CowFilterInfo> kind) {
        String temp = "0";
        if (kind != null && kind.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (CowFilterInfo info : kind) {
                builder.append(info.getValue());
                builder.append(",");
            }
            temp = builder.toString();
            temp = temp.substring(0, temp.lastIndexOf(","));
        }
        return temp;
    }
}
