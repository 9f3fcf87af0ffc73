/*
 * Shows a paged news list for the type given in the fragment arguments. Page 1 loads the first
 * time the fragment becomes visible and again on pull-to-refresh, and later pages load on
 * load-more. Every request uses its page number as the request id, and the response callbacks
 * compare that id with mCurrPage to drop answers for a page that is no longer current. Loaded
 * items build up in mListLoadMore, which the adapter shows and the item click reads; a page-1
 * response clears it first. mRefresh and mLoadMore record which gesture started the request, so
 * onFinish can stop the matching list animation.
 */
package com.selsarix.anxincow.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.news.NewsActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.adapter.NewsAdapter;
import com.selsarix.anxincow.model.NewsModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener,
        XListView.XListViewListener {

    /**
     * Raw "type" argument; it is parsed into mType only when the fragment first becomes visible.
     */
    private String mBundleType;
    private XListView mXLvNews;
    private int mType;
    private boolean mRefresh, mLoadMore;
    /**
     * 1-based page being requested or last requested; it is also the request id checked in
     * onSuccess and onFailure.
     */
    private int mCurrPage;
    /**
     * Page count from the latest non-empty response; it stays 0 until one arrives.
     */
    private int mTotalPage;
    private ImageLoader mImageLoader;
    private List<NewsModel.DataList> mList;
    /**
     * All items shown across pages; the adapter and the click handler both read this list.
     */
    private List<NewsModel.DataList> mListLoadMore;
    private NewsAdapter mAdapter;
    /**
     * True until the first request starts, so the host's loading view is shown only once.
     */
    private boolean isFirst;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_news_layout;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        initData();

        mXLvNews = (XListView) rootView.findViewById(R.id.id_xlv_news);

        initListener();
    }

    @Override
    protected void onFirstUserVisible() {
        isFirst = true;
        mCurrPage = 1;
        // Integer.parseInt throws NumberFormatException if the "type" argument is missing or not a
        // number.
        mType = Integer.parseInt(mBundleType);

        loadData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    private void initData() {
        isFirst = true;

        // getArguments() must have been set when the fragment was created, or this throws a
        // NullPointerException.
        mBundleType = getArguments().getString("type");
        mImageLoader = ImageLoader.getInstance();
        mListLoadMore = new ArrayList<>();

        Logger.logMessage("bundleType----------->" + mBundleType);
    }

    private void initListener() {
        mXLvNews.setXListViewListener(this);
        mXLvNews.setPullRefreshEnable(true);

        mAdapter = new NewsAdapter(getActivity(), mImageLoader);
        mXLvNews.setAdapter(mAdapter);

        itemClick();
    }

    private void loadData() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("page", "" + mCurrPage);
        map.put("type", "" + mType);

        // Passing mCurrPage as the request id lets onSuccess tell which page a response belongs
        // to.
        SimpleRequest.requestPost("/v1/article/list", map, mCurrPage, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The host must be a NewsActivity, or this cast throws.
        if (isFirst) {
            isFirst = false;
            ((NewsActivity) mActivity).showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("资讯----" + ">" + result);

        // A response for a page other than the current one, such as a load-more answered after a
        // refresh, is ignored.
        if (requestId != mCurrPage) {
            return;
        }

        // A page-1 response clears the old items and turns load-more back on, so a refresh
        // replaces the list instead of appending to it.
        if (mCurrPage == 1) {
            if (mListLoadMore != null) {
                mListLoadMore.clear();
                setAdapter(mListLoadMore);
                mXLvNews.setPullLoadEnable(true);
            }
        }

        NewsModel model = JsonUtil.fromJson(result, NewsModel.class);
        mList = model.getData().getList();
        // An empty or missing list leaves mTotalPage and the shown items unchanged.
        if (mList != null && mList.size() > 0) {
            mTotalPage = model.getData().getPages().getPageCount();

            if (mLoadMore) {
                mListLoadMore.addAll(mList);
                setAdapter(mListLoadMore);
            } else {
                mListLoadMore.addAll(mList);
                setAdapter(mListLoadMore);
            }
        }
    }

    private void setAdapter(List<NewsModel.DataList> data) {
        mAdapter.setList(data);
    }

    private void itemClick() {
        mXLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position 0 is the list header
                if (position > 0) {
                    // Rows past the data, such as a footer, are ignored: with 10 items, position
                    // 10 opens item 9 and position 11 does nothing.
                    if ((position - 1) < mListLoadMore.size()) {
                        WebViewActivity.startActivity(getActivity(), "http://i.app.example/"
                                + mListLoadMore.get(position - 1).getPassUrl(), "");
                    }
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
        showShortToast(error);
        // Only a failed load-more for the current page steps the page back: if page 3 fails,
        // mCurrPage returns to 2 and the next load-more asks for page 3 again.
        if (mLoadMore && requestId == mCurrPage) {
            mCurrPage--;
        }
    }

    @Override
    public void onFinish(int requestId) {
        ((NewsActivity) mActivity).dismissLoadingView();

        if (mRefresh) {
            mXLvNews.stopRefresh();
            mXLvNews.setFooterHint(R.string.xlistview_footer_hint_normal);
        }

        if (mLoadMore) {
            mXLvNews.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        if (mLoadMore) {
            mXLvNews.stopLoadMore();
        }

        mRefresh = true;
        mLoadMore = false;
        // Going back to page 1 makes onSuccess clear the items and ignore a late load-more
        // response.
        mCurrPage = 1;

        loadData();
    }

    @Override
    public void onLoadMore() {
        if (mRefresh) {
            mXLvNews.stopRefresh();
        }

        mLoadMore = true;
        mRefresh = false;
        mCurrPage++;

        // Example: with mTotalPage 3, moving from page 3 to page 4 sends no request and shows the
        // "no more" footer.
        if (mCurrPage <= mTotalPage) {
            loadData();
        } else {
            mLoadMore = false;
            mXLvNews.stopLoadMore();
            mXLvNews.setFooterHint(R.string.xlistview_footer_hint_nomore);
        }
    }

    @Override
    public void onDestroy() {
        if (mImageLoader != null) {
            // Clears the memory cache of the shared ImageLoader instance that the adapter was
            // given.
            mImageLoader.clearMemoryCache();
        }

        super.onDestroy();
    }
}
