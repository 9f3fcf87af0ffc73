/*
 * Shows the details of one supply deal. The "dealId" extra is posted to /v1/deal/info, and the
 * parsed CowDealDetailModel fills the text views, a price line and a looping picture and video
 * pager. Tapping a pager item converts the stored model's media into ImageItem entries and opens
 * ImageVideoPreviewActivity at that position. Tapping the number opens a dial dialog with the
 * stored mobile. The ImageLoader instance taken in beforeViewData feeds the pager and has its
 * memory cache cleared in onDestroy.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.activity.ImageVideoPreviewActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.model.CowDealDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CowVideoDealDetailLoopViewPager;
import com.selsarix.anxincow.widget.DealDetailStandardView;
import com.selsarix.anxincow.widget.DialTelephoneDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 牛 供应详情
 */
public class CowDealDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private String mDealId;

    private CowVideoDealDetailLoopViewPager mViewPager;
    private ImageLoader mImageLoader;

    private TextView mCowTitle;
    private TextView mTvDate, mTvCompany, mTvPrice, mTvCount, mTvDestion, mTvContent, mTvName;
    private CheckedTextView mCtvValue;

    private DealDetailStandardView mDdsvSupply;

    private String mMobile;

    private DialTelephoneDialog mDialTelephoneDialog;

    /**
     * The pager's click handler reads the media list from this field at click time, rather than
     * holding on to the list the pager was built with.
     */
    private CowDealDetailModel mCowModel;


    @Override
    public void beforeViewData() {
        // Obtained before the layout is built so that setImageUrl can hand it to the pager.
        mImageLoader = ImageLoader.getInstance();

        mDealId = getIntent().getStringExtra("dealId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_deal_detail_layout);
        initToolBar();

        findView();
        initListener();

    }

    private void initToolBar() {
        final TextView titleView = (TextView) findViewById(R.id.title_middle_text);
        titleView.setText("供应信息");
    }

    private void findView() {
        mViewPager = (CowVideoDealDetailLoopViewPager) findViewById(R.id.id_cow_detail_viewpager);

        mTvDate = (TextView) findViewById(R.id.id_tv_date);
        mTvCompany = (TextView) findViewById(R.id.id_tv_company);
        mTvPrice = (TextView) findViewById(R.id.id_tv_price);
        mTvCount = (TextView) findViewById(R.id.id_tv_count);
        mTvDestion = (TextView) findViewById(R.id.id_tv_destion);
        mTvContent = (TextView) findViewById(R.id.id_tv_detail_content);
        mTvName = (TextView) findViewById(R.id.id_tv_name);
        mCtvValue = (CheckedTextView) findViewById(R.id.id_ctv_value);

        mCowTitle = (TextView) findViewById(R.id.tv_cow_title);

        mDdsvSupply = (DealDetailStandardView) findViewById(R.id.ddsv_supply);


    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);


        findViewById(R.id.id_ctv_value).setOnClickListener(this);
    }

    /**
     * Depends on mDealId having been read in beforeViewData. Request id 0 is ignored by every
     * callback.
     */
    @Override
    public void requestNetData() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("dealId", mDealId);

        SimpleRequest.requestPost("/v1/deal/info",param,0,this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.title_left_btn:
                finish();
                break;


            case R.id.id_ctv_value:
                showTeleDialog();
                break;

            default:
                break;
        }
    }


    private void showTeleDialog() {
        if(mDialTelephoneDialog == null)
            mDialTelephoneDialog = new DialTelephoneDialog(this);
        mDialTelephoneDialog.setDialNum(mMobile);
        mDialTelephoneDialog.show(getWindow().getDecorView());
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result--------->" + result);
        CowDealDetailModel model = JsonUtil.fromJson(result, CowDealDetailModel.class);
        // The picture pager is filled only when the response carries at least one picture or
        // video. The title, price and contact are shown whenever the response has data.
        ArrayList<CowDealDetailModel.PicVideo> datas = model != null && model.getData() != null
                ? model.getData().getAllPics() : null;
        // A response without data is dropped entirely, so mCowModel and the views keep whatever
        // they held before.
        if (model != null && model.getData() != null) {
            mCowModel = model;
            if (datas != null && datas.size() > 0)
                setImageUrl(datas);
            setData(model);
        }


    }

    private void setImageUrl(ArrayList<CowDealDetailModel.PicVideo> datas) {

        // The listener receives the index of the tapped item, and that index becomes the preview's
        // starting position.
        mViewPager.setImagesUrl(datas, "", mImageLoader, new CowVideoDealDetailLoopViewPager.ImageCycleViewListener() {
            @Override
            public void onImageClick(int pos) {
                if (mCowModel != null) {
                    ArrayList<CowDealDetailModel.PicVideo> datas = mCowModel.getData().getAllPics();
                    if(datas != null && datas.size() >0){
                        intentToImage(datas,pos);
                    }
                }
            }
        });
    }

    /**
     * An entry with a video becomes a type 2 item, with the video as its path and the picture as
     * its thumbnail. A picture-only entry leaves type unset and uses the picture as its path. For
     * example, [picture A, video B with cover C] with pos 1 gives [A, B with thumbnail C], and the
     * preview opens on B.
     */
    private void intentToImage(ArrayList<CowDealDetailModel.PicVideo> datas, int pos) {
        ArrayList<ImageItem> imgItems = new ArrayList<>();
        for (CowDealDetailModel.PicVideo data : datas) {
                ImageItem model = new ImageItem();
                if (!TextUtils.isEmpty(data.getVideo())) {
                    model.type = 2;
                    model.path = data.getVideo();
                    model.thumbnail = data.getPic();
                } else {
                    model.path = data.getPic();
                }
                imgItems.add(model);
            }

        Intent intent = new Intent(this, ImageVideoPreviewActivity.class);
        // The ArrayList goes into the intent as a Serializable extra, so ImageItem has to be
        // serializable for the preview to receive the list.
        intent.putExtra("extra_image_items", imgItems);
        intent.putExtra("selected_image_position", pos);
        startActivity(intent, R.anim.fab_in, R.anim.fab_out);


    }

    private void setData(CowDealDetailModel model) {
        CowDealDetailModel.Data data = model.getData();
        if (data != null) {

            mCowTitle.setText(data.getTitle());
            mTvDate.setText("发布时间："+data.getPublishTime());
            if (!TextUtils.isEmpty(data.getEname())) {
                mTvCompany.setText("企业名称："+data.getEname());
            } else {
                mTvCompany.setVisibility(View.GONE);
            }
            // A price that is empty or "0" shows a single space instead of a price. Otherwise the
            // price and unit are joined, for example 5000 with unit 元/头 shows as ￥5000元/头.
            if (!TextUtils.isEmpty(data.getPrice()) && !"0".equals(data.getPrice()))
                mTvPrice.setText("￥" + data.getPrice()+data.getPriceUnit());
            else
                mTvPrice.setText(" ");
            // The number and unit are joined directly. For example, 10 with unit 头 shows as
            // 供应数量：10头.
            mTvCount.setText("供应数量：" + data.getNumber()+data.getNumUnit());
            mTvDestion.setText(data.getProvince() + data.getCity() + data.getCounty()+data.getAddress());
            // An empty description shows 无 instead of leaving the content blank.
            mTvContent.setText(TextUtils.isEmpty(data.getDesc()) ? "无" : data.getDesc());
            mTvName.setText(data.getContactName());
            mMobile = data.getMobile();
            mCtvValue.setText(mMobile);


            // 有具体体重时显示体重区间，否则使用服务端给出的描述
            String realWeightStr = data.getWeightDisplay();
            // A weight of "0" is treated the same as an empty weight, so the server's weight
            // description is kept.
            if (!TextUtils.isEmpty(data.getWeight()) && !"0".equals(data.getWeight())) {
                realWeightStr = TextUtil.getWeightRangeLabel(data.getWeight());
            }

            mDdsvSupply.setStandardText(data.getKindDisplay(),data.getCowTypeDisplay(),realWeightStr,data.getSexDisplay());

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

    @Override
    protected void onDestroy() {
        // Frees the loader's in-memory images when the screen goes away. The null check covers a
        // destroy that happens before beforeViewData set the loader.
        if (mImageLoader != null)
            mImageLoader.clearMemoryCache();
        super.onDestroy();
    }
}
