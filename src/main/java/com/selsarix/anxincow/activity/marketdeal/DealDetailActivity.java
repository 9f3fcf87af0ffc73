/*
 * Shows one market's deal details: today's trade quotes in a top list, items on sale in a bottom
 * list, a banner and a link to the market's intro page. The market id and name come from the
 * launching intent. The layout is first filled with placeholder text, then requestNetData posts
 * the id and onSuccess replaces the placeholders with the parsed response. The parsed model is
 * kept in a field so later clicks on the intro row and on list items read from it. Top-list clicks
 * open MarketTrendActivity with one tab per quote row, and bottom-list clicks open
 * SupplyDetailInfoActivity with the chosen sale entry.
 */
package com.selsarix.anxincow.activity.marketdeal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.adapter.DealDetailBottomAdapter;
import com.selsarix.anxincow.adapter.DealDetailTopAdapter;
import com.selsarix.anxincow.model.DealDetailModel;
import com.selsarix.anxincow.model.MarketTabInfo;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DealDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {
    private String mMarketId;
    private String mMarknName;
    private ListViewForScrollView mLvTop;
    private ListViewForScrollView mLvBottom;
    private ImageLoader mImageLoader;
    private int mWidth;
    private ImageView mIvBanner;
    private TextView mTvMarket;
    private TextView mTvTotalSell;
    private LinearLayout mLlTopLayout;
    private LinearLayout mLlBotLayout;
    private LinearLayout mLlTopEmptyLayout;
    private LinearLayout mLlBotEmptyLayout;

    /**
     * Set only in onSuccess, so it stays null until a response arrives; intentWebView checks for
     * that before opening the intro page.
     */
    private DealDetailModel model;
    private TextView mTvTitle;
    private RelativeLayout mRlExplain;

    @Override
    public void beforeViewData() {
        // Screen width is read once here and later decides which banner image size setBanner
        // loads.
        mImageLoader = ImageLoader.getInstance();
        mWidth = ScreenMetrics.getScreenWidth();
        // Either extra may be absent; the id is sent as-is in the request and the name becomes the
        // title.
        mMarketId = getIntent().getStringExtra("marketId");
        mMarknName = getIntent().getStringExtra("marketName");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_deal_detail_cow_layout);
        // Views must be looked up before initData sets adapters and text on them, and before
        // initListener attaches click handlers.
        initView();
        initData();
        initListener();
    }

    private DealDetailTopAdapter mTopAdapter;
    private DealDetailBottomAdapter mBottomAdapter;

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mIvBanner = (ImageView) findViewById(R.id.id_iv_banner);
        mRlExplain = (RelativeLayout) findViewById(R.id.id_rl_explain);
        mTvMarket = (TextView) findViewById(R.id.id_tv_deal);
        mLvTop = (ListViewForScrollView) findViewById(R.id.id_lv_top);
        mTvTotalSell = (TextView) findViewById(R.id.id_tv_total_sell);
        mLvBottom = (ListViewForScrollView) findViewById(R.id.id_lv_bottom);

        mLlTopLayout = (LinearLayout) findViewById(R.id.id_top_layout);
        mLlBotLayout = (LinearLayout) findViewById(R.id.id_bottom_layout);
        mLlTopEmptyLayout = (LinearLayout) findViewById(R.id.id_top_empty_layout);
        mLlBotEmptyLayout = (LinearLayout) findViewById(R.id.id_bottom_empty_layout);
    }

    private void initData() {
        mTopAdapter = new DealDetailTopAdapter(this);
        mLvTop.setAdapter(mTopAdapter);
        mBottomAdapter = new DealDetailBottomAdapter(this);
        mLvBottom.setAdapter(mBottomAdapter);

        mTvTitle.setText(mMarknName);
        // Placeholders shown until the response arrives are today's date and a count of zero;
        // onSuccess overwrites both.
        mTvMarket.setText("市场行情（" + DateUtils.getToday() + "）");
        mTvTotalSell.setText("市场在售（共0头）");
    }

    /** 初始化监听器 */
    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mRlExplain.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("marketId", mMarketId);

        // Request id 0; the callbacks below ignore the id because this screen sends only this one
        // request.
        SimpleRequest.requestPost("/v1/trade/marketInfo", map, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.title_left_btn://返回
                finish();
                break;
            case R.id.id_rl_explain://交易市场详情
                intentWebView();
                break;
            default:
                break;
        }
    }

    private void intentWebView() {
        // Does nothing before a response is parsed or when the response has no intro path; the
        // path is appended to a fixed host.
        if (model != null && !TextUtils.isEmpty(model.getData().getIntroUrl())) {
            WebViewActivity.startActivity(DealDetailActivity.this, "http://app.example" + model.getData().getIntroUrl(), "交易市场详情");
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("市场交易--------->" + result);
        model = JsonUtil.fromJson(result, DealDetailModel.class);

        ArrayList<DealDetailModel.DataList> lists = model.getData().getTradeInfo().getList();
        ArrayList<DealDetailModel.SellList> lists2 = model.getData().getSellData().getList();

        // Each non-empty list fills its adapter; otherwise its section is hidden and its empty
        // placeholder shown, so the two lists are handled independently.
        if (lists != null && lists.size() > 0) {
            setTopData(model);
        } else {
            mLlTopLayout.setVisibility(View.GONE);
            mLlTopEmptyLayout.setVisibility(View.VISIBLE);
        }

        if (lists2 != null && lists2.size() > 0) {
            setBottomData(model);
        } else {
            mLlBotLayout.setVisibility(View.GONE);
            mLlBotEmptyLayout.setVisibility(View.VISIBLE);
        }

        DealDetailModel.Img img = model.getData().getImg();

        // Without an image the default banner is shown and the intro row loses its click listener,
        // so tapping it does nothing.
        if (img != null) {
            setBanner(img);
        } else {
            mIvBanner.setBackgroundResource(R.mipmap.banner_default);
            mRlExplain.setOnClickListener(null);
        }

        String tradeDate = model.getData().getTradeInfo().getTradeDate();
        // An empty trade date falls back to today's date, matching the placeholder from initData.
        if (!TextUtils.isEmpty(tradeDate)) {
            mTvMarket.setText("市场行情（" + tradeDate + "）");
        } else {
            mTvMarket.setText("市场行情（" + DateUtils.getToday() + "）");
        }

        String totalOnSell = model.getData().getSellData().getTotalOnSell();
        // The count is shown as received, and an empty value shows 0.
        if (!TextUtils.isEmpty(totalOnSell)) {
            mTvTotalSell.setText("市场在售（共" + totalOnSell + "头）");
        } else {
            mTvTotalSell.setText("市场在售（共0头）");
        }
    }

    //设置banner
    private void setBanner(DealDetailModel.Img img) {
        // Screens 640 px wide or narrower load the small image; a 720 px screen loads the big one.
        if (mWidth <= 640) {
            String small = img.getSmall();
            mImageLoader.displayImage(small, mIvBanner, ImageOptions.getDefaultOptions());
        } else {
            String big = img.getBig();
            mImageLoader.displayImage(big, mIvBanner, ImageOptions.getDefaultOptions());
        }
    }

    //设置第一个列表数据
    private void setTopData(final DealDetailModel model) {
        final ArrayList<DealDetailModel.DataList> lists = model.getData().getTradeInfo().getList();
        mTopAdapter.appendData(lists);
        final ArrayList<MarketTabInfo> tabs = new ArrayList<>();
        // Builds one MarketTabInfo per quote row, in the same order as the list, so a row's
        // position is also the index of its tab in MarketTrendActivity.
        for (DealDetailModel.DataList dataLists : lists) {
            MarketTabInfo info = new MarketTabInfo();
            info.setMid(dataLists.getMid());
            info.setTradeType(dataLists.getTradeType());
            info.setTradeTypeDisplay(dataLists.getTradeTypeDisplay());
            tabs.add(info);
        }

        mLvTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent(DealDetailActivity.this, MarketTrendActivity.class);
                // MarketTrendActivity reads these under the same keys, "position" and "tab", and
                // selects the tab at this position first.
                intent.putExtra("position", position);
                intent.putExtra("tab", tabs);
                startActivity(intent);
            }
        });
    }

    //设置第二个列表数据
    private void setBottomData(final DealDetailModel model) {
        mBottomAdapter.setList(model.getData().getSellData().getList());


        mLvBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position indexes the model captured when the listener was set, which holds
                // the same list given to the adapter.
                DealDetailModel.SellList sellListBean = model.getData().getSellData().getList().get(position);
                Bundle bundle = new Bundle();
                // SupplyDetailInfoActivity reads the entry back under the key "sellInfo", so the
                // two keys must stay equal.
                bundle.putSerializable("sellInfo", sellListBean);
                intentTo(SupplyDetailInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The server's message is shown as a toast, and no section of the screen changes, so the
        // placeholders stay.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Pairs with onStart to hide the loading view.
        dismissLoadingView();
    }
}
