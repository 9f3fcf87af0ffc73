/*
 * Shows the extra details of one purchase order, fetched by an id passed in the launching intent.
 * requestNetData posts that id, and onSuccess parses the JSON into the model field, which fills a
 * text list, a photo grid and a remark. The title's right button opens the edit screen with the
 * same model's details, photos and remark. Tapping a photo opens a preview positioned on that
 * photo. The loading view is shown in onStart and hidden in onFinish, while empty results and
 * failures only show a toast.
 */
package com.selsarix.anxincow.activity.cowbuy.cowpurchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.ShowOtherInfoGvAdapter;
import com.selsarix.anxincow.adapter.ShowOtherInfoLvAdapter;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewCheckActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.model.ShowOtherInfoModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ShowOtherInfoActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private TextView mTvRight;
    private ListViewForScrollView mLv;
    private TextView tvPicHint;
    private GridView mGv;
    private TextView mEtClear;
    private TextView mTvExplain;
    private RelativeLayout mRlExplain;
    private ShowOtherInfoModel model;
    private String mId;

    @Override
    public void beforeViewData() {
        // Read from the launching intent under "other_info_id"; a missing extra leaves mId null,
        // and requestNetData then sends null as the id value.
        mId = getIntent().getStringExtra("other_info_id");
    }

    @Override
    public void initLayoutView() {
        // initView must run after setContentView so findViewById finds the inflated views, and
        // initListener must follow initView because it uses mTvRight.
        setContentView(R.layout.activity_show_other_info_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mLv = (ListViewForScrollView) findViewById(R.id.id_list_view);
        tvPicHint = (TextView) findViewById(R.id.id_tv_pic_hint);
        mGv = (GridView) findViewById(R.id.gridview);
        mEtClear = (TextView) findViewById(R.id.id_et_explain);
        mTvExplain = (TextView) findViewById(R.id.id_tv_explain);
        mRlExplain = (RelativeLayout) findViewById(R.id.id_rl_explain);
    }

    private void initData() {
        TextView tvTitle = (TextView) findViewById(R.id.title_middle_text);
        tvTitle.setText("其他信息");
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        // The activity itself handles both clicks, and onClick tells the two buttons apart by view
        // id.
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String,String> mMap = new ArrayMap<>();
        mMap.put("id",mId);
        // Request id 0 comes back to every callback; with only this one request, the handlers do
        // not check it.
        SimpleRequest.requestPost("/v1/iBuyOrder/view",mMap,0,this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                intentToEdit();
                break;
            default:
                break;
        }
    }

    private void intentToEdit() {
        Bundle bundle = new Bundle();
        // Reads the model stored by onSuccess. It stays null until a response has been parsed, so
        // nothing opens before a load has succeeded.
        if (model == null) {
            return;
        }
        // The details and contract photos go in as Serializable extras and the remark as a string,
        // all taken from the last parsed model.
        bundle.putSerializable("edit_data",model.getData().getDetails());
        bundle.putSerializable("edit_data_pics",model.getData().getContractPics());
        bundle.putString("edit_data_remark",model.getData().getRemark());
        intentTo(AddEditOtherActivity.class,bundle);
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        //show  lv  gv  et
        Logger.logMessage("info--------->"+ result);
        // Keeps the parsed model so intentToEdit can reuse it; every later step reads from
        // model.getData().
        model = JsonUtil.fromJson(result,ShowOtherInfoModel.class);
        setIsEditText(model);
        setLvAdapter(model);
        setGvAdapter(model);
        mEtClear.setText(model.getData().getRemark());
    }

    private void setIsEditText(ShowOtherInfoModel model) {
        // The right button gets the "编辑" label only when isEdit is the string "1". Otherwise its
        // text stays as laid out, yet a click still opens the editor once a model exists.
        if ("1".equals(model.getData().getFuncInfo().getIsEdit())){
            mTvRight.setText("编辑");
        }
    }

    private void setLvAdapter(ShowOtherInfoModel model){
        List<ShowOtherInfoModel.ShowInfo> showInfo = model.getData().getShowInfo();
        // With a null or empty showInfo, no adapter is set and the list stays blank.
        if (showInfo!= null && showInfo.size() >0){
            ShowOtherInfoLvAdapter adapter = new ShowOtherInfoLvAdapter(this,showInfo);
            mLv.setAdapter(adapter);
        }
    }

    private void setGvAdapter(final ShowOtherInfoModel model){
        final ArrayList<String> contractPics = model.getData().getContractPics();
        // The hint and grid are made visible only here, so with no photos they keep their layout
        // visibility. The remark label and text are toggled only inside this branch as well, even
        // though onSuccess sets the remark text either way.
        if (contractPics !=null && contractPics.size() >0){
            tvPicHint.setVisibility(View.VISIBLE);
            mGv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(model.getData().getRemark())){
                mTvExplain.setVisibility(View.GONE);
                mEtClear.setVisibility(View.GONE);
            }else {
                mEtClear.setVisibility(View.VISIBLE);
                mTvExplain.setVisibility(View.VISIBLE);
            }
            ShowOtherInfoGvAdapter adapter = new ShowOtherInfoGvAdapter(this,contractPics);
            mGv.setAdapter(adapter);
            // The listener captures the same list the grid adapter was built from, so a tapped
            // position indexes the right photo.
            gvItemClick(contractPics);
        }
    }

    private void gvItemClick(final ArrayList<String> pics) {
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                intentToImage(pics,position);
            }
        });
    }

    private void intentToImage(ArrayList<String> pics, int position) {
        ArrayList<ImageItem> data = new ArrayList<ImageItem>();
        // Each string becomes an ImageItem with only its path set. The preview gets the whole list
        // plus the tapped index: tapping the third of five photos sends five items and position 2.
        for (String path : pics) {
            ImageItem item = new ImageItem();
            item.path = path;
            data.add(item);
        }
        Intent intent = new Intent(this, ImagePreviewCheckActivity.class);
        intent.putExtra("extra_image_items",data);
        intent.putExtra("selected_image_position", position);
        startActivity(intent);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The model is not updated here, so after an empty first load the edit button does
        // nothing.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Hides the loading view that onStart showed.
        dismissLoadingView();
    }
}
