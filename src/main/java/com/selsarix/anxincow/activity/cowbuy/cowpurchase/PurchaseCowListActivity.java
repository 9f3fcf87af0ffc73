/*
 * Shows the cows bought under one purchase order. It reads the order id from the launching intent,
 * posts it to the order's cow-list endpoint, and fills a summary header and a list from the reply.
 * From the list the user can open, edit or delete each cow. List loads and deletes report back
 * through the same callbacks and are told apart by the DATA and DELETE request ids. The screen
 * registers for the refresh_indent broadcast, reloads whenever it arrives, and sends that
 * broadcast itself after a delete so other listening screens reload too.
 */
package com.selsarix.anxincow.activity.cowbuy.cowpurchase;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.PurcharseCowListAdapter;
import com.selsarix.anxincow.model.CowEditDetailsModel;
import com.selsarix.anxincow.model.PurcharseCowListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.EmptyTextView;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class PurchaseCowListActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener, RefreshDataReceiver.DataChangeListener {

    /**
     * Request ids passed to SimpleRequest.requestPost and handed back to onSuccess, so one
     * listener can tell a list load (11) from a delete (12).
     */
    private static final int DATA = 11;
    private static final int DELETE = 12;
    private ListViewForScrollView mLv;
    private TextView mTvAdd;
    /**
     * True only when the launching intent carried isAdd=true, as PurchaseMenuActivity sends after
     * creating an order; it decides whether the add-cow title button is visible.
     */
    private boolean mIsAdd;
    private String orderId;

    @Override
    public void beforeViewData() {
        // orderId is both the list request parameter and the extra forwarded to the add-cow
        // screen, so a missing extra leaves it null in both places.
        orderId = getIntent().getStringExtra("orderId");
        mIsAdd = getIntent().getBooleanExtra("isAdd", false);
        // Registered here and unregistered in onDestroy; any refresh_indent broadcast, including
        // the one this screen sends after a delete, reaches refreshDataChangeReceive and reloads
        // the list.
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_indent");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, intentFilter);
    }

    @Override
    public void initLayoutView() {

        setContentView(R.layout.activity_purchase_cow_list_layout);
        // initView must run before initData, because initData writes into mTvAdd, which initView
        // looks up.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        mLv = (ListViewForScrollView) findViewById(R.id.id_recycle_view);
        mTvAdd = (TextView) findViewById(R.id.title_right_btn);
        if (mIsAdd) {
            mTvAdd.setVisibility(View.VISIBLE);
        } else {
            mTvAdd.setVisibility(View.GONE);
        }

    }

    private void initData() {
        // titile
        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvTitleMiddle.setText("采购牛只列表");
        mTvAdd.setText("添加牛只");

    }

    private void initListener() {

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);

    }

    @Override
    public void requestNetData() {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId);
        // The reply arrives in onSuccess tagged DATA; onStart and onFinish show and hide the
        // loading view around it.
        SimpleRequest.requestPost("/v1/iBuyOrder/orderBeefList", params, DATA, this);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Hands the click to the VdsAgent hook before the screen's own handling.
        VdsAgent.onClick(this, view);

        switch (view.getId()) {

            case R.id.title_left_btn:
                finish();
                break;

            case R.id.title_right_btn:
                // Adding passes only the order id; editing instead passes a filled model under
                // edit_data (see deliverEditData).
                Intent intent = new Intent(PurchaseCowListActivity.this, AddEditCowActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;

        }

    }

    /**
     * Created on the first empty result and reused on later reloads.
     */
    private EmptyTextView mEmptyView;
    /**
     * Replaced by a new adapter on every list load, so the item click listener has to be set again
     * after each load.
     */
    private PurcharseCowListAdapter mAdapter;

    @Override
    public void onStart(String tag, int requestId) {

        showLoadingView();

    }

    @Override
    public void onSuccess(String result, int requestId) {

        if (requestId == DATA) {

            // Header and list both come from getData(); a null counts object skips the header, but
            // the list still gets an adapter.
            PurcharseCowListModel model = JsonUtil.fromJson(result, PurcharseCowListModel.class);
            PurcharseCowListModel.Count count = model.getData().getCounts();
            List<PurcharseCowListModel.DataList> list = model.getData().getList();

            // header
            setHeader(count);
            // 列表
            mAdapter = new PurcharseCowListAdapter(PurchaseCowListActivity.this, list);
            mLv.setAdapter(mAdapter);

            // With no rows the empty view is installed and no item listener is set, since there is
            // nothing to click.
            if (list == null || list.size() == 0) {
                setLvEmptyView();
            } else {

                itemClick();

            }

        } else if (requestId == DELETE) {

            // After a delete, shows the server's msg text, tells listening screens to refresh,
            // then reloads this list so rows and counts match the server.
            showShortToast(JsonUtil.getJsonString(result, "msg"));
            // 通知刷新数据
            Intent intent1 = new Intent();
            intent1.setAction("refresh_indent");
            BroadcastHelper.sendBroadcast(intent1);
            requestNetData();

        }

    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {

        showShortToast(msg);

    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {

        showShortToast(error);

    }

    @Override
    public void onFinish(int requestId) {

        dismissLoadingView();
    }


    /**
     * Each callback receives the adapter's list and a position and reads the row from that list.
     */
    private void itemClick() {

        mAdapter.setOnItemClickListener(new PurcharseCowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, List<PurcharseCowListModel.DataList> mList) {
                // 去详情
                Bundle meaagesBundle = new Bundle();
                meaagesBundle.putString("beefId", mList.get(pos).getBeefId());
                intentTo(PurchaseCowDetailActivity.class, meaagesBundle);
            }

            @Override
            public void onDeleteClick(int pos, List<PurcharseCowListModel.DataList> mList) {

                PurcharseCowListModel.DataList data = mList.get(pos);
                // The row's isDeletable flag gates deletion; when it is false only a toast is
                // shown.
                if (data.isDeletable()) {
                    deleteCow(data.getBeefId());
                } else {
                    showShortToast("该牛只不能删除");
                }

            }

            @Override
            public void onEditClick(int pos, List<PurcharseCowListModel.DataList> mList) {
                PurcharseCowListModel.DataList data = mList.get(pos);
                // Editing is gated by the same isDeletable flag as deleting.
                if (data.isDeletable()) {
                    deliverEditData(data);
                } else {
                    showShortToast("该牛只不能编辑");
                }
            }
        });
    }

    /**
     * Copies the row's fields into a CowEditDetailsModel, with the beef id as its id, and sends it
     * as a Serializable extra so AddEditCowActivity receives this cow's current values.
     */
    private void deliverEditData(PurcharseCowListModel.DataList data) {
        CowEditDetailsModel detailsModel = new CowEditDetailsModel();
        detailsModel.setId(data.getBeefId());
        detailsModel.setBuyer(data.getBuyer());
        detailsModel.setBuyOrderId(data.getBuyOrderId());
        detailsModel.setDefaultPic(data.getDefaultPic());
        detailsModel.setPhotos(data.getPhotos());
        detailsModel.setIdno(data.getIdno());
        detailsModel.setKind(data.getKind());
        detailsModel.setKindDisplay(data.getKindDisplay());
        detailsModel.setSex(data.getSex());
        detailsModel.setTotalPrice(data.getTotalPrice());
        detailsModel.setUnitPrice(data.getUnitPrice());
        detailsModel.setWeight(data.getWeight());
        detailsModel.setSourceName(data.getSourceName());
        detailsModel.setSourcePhone(data.getSourcePhone());
        Bundle bundle = new Bundle();
        bundle.putSerializable("edit_data", detailsModel);
        intentTo(AddEditCowActivity.class, bundle);
    }

    /**
     * Asks for confirmation first; only the confirm button posts the delete, whose reply comes
     * back to onSuccess under DELETE. The popup is final so both button handlers can dismiss it.
     */
    private void deleteCow(final String beefId) {

        // 删除提示
        final CommonTwoBtnPop topPop = new CommonTwoBtnPop(this, true);
        topPop.setText("确定删除这个牛只吗?", "取消", "确定");
        topPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                topPop.dismiss();
            }

            @Override
            public void onRightClick() {
                topPop.dismiss();
                // 删除
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("beefId", beefId);
                SimpleRequest.requestPost("/v1/iBeef/beefDel", params, DELETE, PurchaseCowListActivity.this);
            }
        });
        topPop.show(getWindow().getDecorView());

    }

    /**
     * Fills the five header texts from the counts object; the list title shows the total bought
     * beside the number currently in stock, for example 10 and 7.
     */
    private void setHeaderContent(PurcharseCowListModel.Count count) {

        ((TextView) findViewById(R.id.id_tv_cow_name)).setText("采购地点 : " + count.getFarmName());
        ((TextView) findViewById(R.id.id_tv_purchase_no)).setText("采购单号 : " + count.getOrderId());
        ((TextView) findViewById(R.id.id_tv_purchase_name)).setText("采购人 : " + count.getBuyer());
        ((TextView) findViewById(R.id.id_tv_purchase_date)).setText("采购时间 : " + TextUtil.trimLastThreeChars(count.getBuyTime()));
        ((TextView) findViewById(R.id.id_tv_cow_list)).setText("牛只列表 ( 采购数量" + count.getTotal() + "头  当前在库" + count.getInBeefNum() + "头 )");

    }

    private void setHeader(PurcharseCowListModel.Count count) {

        if (count != null) {
            setHeaderContent(count);
        }

    }

    /**
     * removeView before addView keeps the reused empty view from being added to the list's parent
     * twice on repeated empty loads, and removing a view that is not yet a child does nothing.
     * setEmptyView then lets the ListView show it only while its adapter is empty.
     */
    private void setLvEmptyView() {

        if (mEmptyView == null) {
            mEmptyView = new EmptyTextView(PurchaseCowListActivity.this);
        }
        mEmptyView.setEmptyText("暂无牛只信息，快去添加牛只吧~");
        ((ViewGroup) mLv.getParent()).removeView(mEmptyView);
        ((ViewGroup) mLv.getParent()).addView(mEmptyView);
        mLv.setEmptyView(mEmptyView);

    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in beforeViewData so the receiver does not outlive the
        // activity.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }

    /**
     * 刷新广播
     */
    private RefreshDataReceiver mRefreshDataReceiver;

    @Override
    public void refreshDataChangeReceive(Intent intent) {

        // Any refresh_indent broadcast reloads the list from the server; the intent's extras are
        // not read here.
        requestNetData();

    }
}
