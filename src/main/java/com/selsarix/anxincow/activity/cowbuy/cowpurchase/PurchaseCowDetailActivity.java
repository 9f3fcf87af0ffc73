/*
 * Shows one cow's record: a photo carousel on top and four tabs whose sections appear in a
 * grouped, always expanded list. The beefId extra is posted to /v1/iBeef/info2. onSuccess keeps
 * the parsed model, fills the carousel, stores the detail sections in mInfo and shows the
 * buy-order section first. Each tab click passes its section to setEmptyText. That method either
 * shows the empty message or has reGroupData flatten the section into the groups and childers
 * fields and build a new adapter. The photo upload button appears only when the "upload" extra is
 * true, and back navigation clears image memory first.
 */
package com.selsarix.anxincow.activity.cowbuy.cowpurchase;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.photoupload.CowPhotoUploadActivity;
import com.selsarix.anxincow.adapter.PurchaseCowDetailAdapter;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewCheckActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.model.PurChaseCowDetailGroupModel;
import com.selsarix.anxincow.model.PurchaseCowDetailChildModel;
import com.selsarix.anxincow.model.PurchaseCowDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.CowDealDetailLoopViewPager;
import com.selsarix.anxincow.widget.ExpandListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseCowDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private CowDealDetailLoopViewPager mViewPager;
    private ImageLoader mImageLoader;
    private TextView mTvRight, mTitleRight;
    private ExpandListViewForScrollView mLv;
    private LinearLayout mLlEmptyMessage;

    /**
     * Last parsed reply; null until onSuccess, and the upload button does nothing while it is
     * null.
     */
    private PurchaseCowDetailModel model;

    /**
     * Group headers, plus their children keyed by group id; both are cleared and refilled on each
     * tab switch and passed to the adapter by reference.
     */
    private ArrayList<PurChaseCowDetailGroupModel> groups = new ArrayList<PurChaseCowDetailGroupModel>();
    private HashMap<String, ArrayList<PurchaseCowDetailChildModel>> childers = new HashMap<>();

    private String mBeefId;
    /**
     * Sections behind the four tabs; while this is null, tab clicks only move the underline.
     */
    private PurchaseCowDetailModel.DetailInfo mInfo;

    private RadioButton mRbCaigou, mRbZaishou, mRbShouchu, mRbOther;
    /**
     * The green underline marks the selected tab, and the white one marks the rest.
     */
    private Drawable mImgBottom, mWhiteImg;

    @Override
    public void beforeViewData() {
        // Singleton loader shared with the carousel; its memory cache is cleared on back
        // navigation.
        mImageLoader = ImageLoader.getInstance();
        mBeefId = getIntent().getStringExtra("beefId");
        mImgBottom = ContextCompat.getDrawable(this, R.drawable.rb_drawable_bottom_green_line_shape);
        mWhiteImg = ContextCompat.getDrawable(this, R.drawable.rb_drawable_bottom_white_line_shape);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_purchase_cow_detail2_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // mTvRight and mTitleRight (set in initData) both point at title_right_btn: one carries
        // the click listener, the other the text and visibility.
        mTvRight = (TextView) findViewById(R.id.title_right_btn);

        mViewPager = (CowDealDetailLoopViewPager) findViewById(R.id.id_cow_detail_viewpager);

        mLv = (ExpandListViewForScrollView) findViewById(R.id.id_expand_listview);
        mLlEmptyMessage = (LinearLayout) findViewById(R.id.id_ll_empty_message);

        mRbCaigou = (RadioButton) findViewById(R.id.id_rb_cai_gou);
        mRbZaishou = (RadioButton) findViewById(R.id.id_rb_zai_shou);
        mRbShouchu = (RadioButton) findViewById(R.id.id_rb_shou_chu);
        mRbOther = (RadioButton) findViewById(R.id.id_rb_other);
    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛只详情");

        mTitleRight = (TextView) findViewById(R.id.title_right_btn);
        mTitleRight.setText("上传照片");
        // Kept invisible but laid out until a reply arrives; onSuccess shows it only when the
        // "upload" extra is true.
        mTitleRight.setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mRbCaigou.setOnClickListener(this);
        mRbOther.setOnClickListener(this);
        mRbShouchu.setOnClickListener(this);
        mRbZaishou.setOnClickListener(this);

        // The buy-order tab starts underlined to match the section onSuccess shows first.
        setRbDrawableBottom(mRbCaigou);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("beefId", mBeefId);
        SimpleRequest.requestPost("/v1/iBeef/info2", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Goes through onBackPressed so the cache and drawable cleanup there also runs for
                // the title button.
                onBackPressed();
                break;
            case R.id.title_right_btn:
                // The upload screen receives the details object of the parsed reply, and only once
                // both exist.
                if (model != null && model.getData().getDetails() != null) {
                    Intent intent = new Intent(this, CowPhotoUploadActivity.class);
                    intent.putExtra("edit_data",model.getData().getDetails());
                    startActivity(intent);
                }
                break;
            // Each tab case shows its section, then gives the green underline to the clicked
            // button and the white one to the other three. Only the other-info tab passes true,
            // which reaches the adapter as setExpanded(true).
            case R.id.id_rb_cai_gou:
                if (mInfo != null) {
                    setEmptyText(mInfo.getiBuyOrder(), false);
                }
                setRbDrawableBottom(mRbCaigou);
                setRemoveDrawableBottom(mRbZaishou);
                setRemoveDrawableBottom(mRbShouchu);
                setRemoveDrawableBottom(mRbOther);
                break;
            case R.id.id_rb_zai_shou:
                if (mInfo != null) {
                    setEmptyText(mInfo.getiOutOrder(), false);
                }
                setRbDrawableBottom(mRbZaishou);
                setRemoveDrawableBottom(mRbCaigou);
                setRemoveDrawableBottom(mRbShouchu);
                setRemoveDrawableBottom(mRbOther);
                break;
            case R.id.id_rb_shou_chu:
                if (mInfo != null) {
                    setEmptyText(mInfo.getiSaleOrder(), false);
                }
                setRbDrawableBottom(mRbShouchu);
                setRemoveDrawableBottom(mRbCaigou);
                setRemoveDrawableBottom(mRbZaishou);
                setRemoveDrawableBottom(mRbOther);
                break;
            case R.id.id_rb_other:
                if (mInfo != null) {
                    setEmptyText(mInfo.getOtherInfo(), true);
                }
                setRbDrawableBottom(mRbOther);
                setRemoveDrawableBottom(mRbCaigou);
                setRemoveDrawableBottom(mRbZaishou);
                setRemoveDrawableBottom(mRbShouchu);
                break;
        }
    }

    /**
     * 设置显示内容
     */
    private void setEmptyText(ArrayList<PurchaseCowDetailModel.OtherInfos> list, boolean flag) {
        // A null or empty section hides the list and shows the empty message, leaving groups and
        // childers as they were; a non-empty one does the reverse and rebuilds the list.
        if (list != null && list.size() > 0) {

            if (mLv.getVisibility() == View.GONE) {
                mLv.setVisibility(View.VISIBLE);
            }

            if (mLlEmptyMessage.getVisibility() == View.VISIBLE) {
                mLlEmptyMessage.setVisibility(View.GONE);
            }

            reGroupData(list, flag);
        } else {

            if (mLv.getVisibility() == View.VISIBLE) {
                mLv.setVisibility(View.GONE);
            }

            if (mLlEmptyMessage.getVisibility() == View.GONE) {
                mLlEmptyMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the memory cache acts on the app-wide ImageLoader singleton, so other screens
        // lose their cached bitmaps as well.
        if (mImageLoader != null) {
            mImageLoader.clearMemoryCache();
        }

        // Drops the view callbacks of both underline drawables before the activity goes away.
        if (mImgBottom != null) {
            mImgBottom.setCallback(null);
        }

        if (mWhiteImg != null){
            mWhiteImg.setCallback(null);
        }
        super.onBackPressed();
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logError(result);
        // The upload button is revealed here rather than in initData, so it only appears after a
        // reply; a missing extra keeps it hidden.
        boolean isUpload = getIntent().getBooleanExtra("upload", false);
        if (isUpload) {
            mTitleRight.setVisibility(View.VISIBLE);
        }
        model = JsonUtil.fromJson(result, PurchaseCowDetailModel.class);
        if (model != null) {
            // The carousel is filled from the banner photos; a null or empty list falls back to
            // the carousel's empty view.
            setImageUrl(model.getData().getBannerInfo().getPhotos(), "", model);
            mInfo = model.getData().getDetailInfo();
            // The buy-order section is shown first, matching the tab underlined in initListener.
            setEmptyText(mInfo.getiBuyOrder(), false);
        }
    }

    /**
     * 重新分组
     */
    private void reGroupData(ArrayList<PurchaseCowDetailModel.OtherInfos> otherInfos, boolean isOther) {

        // Both collections are cleared first, so a tab switch replaces the previous section rather
        // than appending to it.
        groups.clear();
        childers.clear();

        for (int i = 0; i < otherInfos.size(); i++) {
            PurchaseCowDetailModel.OtherInfos infos = otherInfos.get(i);

            String title = infos.getTitle();

            // Each section holds rows of label/value cells; the loops below flatten them into one
            // child list per group.
            ArrayList<ArrayList<PurchaseCowDetailModel.OtherInfoss>> ss = infos.getList();

            ArrayList<PurchaseCowDetailChildModel> models = new ArrayList<>();

            for (int j = 0; j < ss.size(); j++) {
                ArrayList<PurchaseCowDetailModel.OtherInfoss> infoss = ss.get(j);
                for (int k = 0; k < infoss.size(); k++) {
                    PurchaseCowDetailModel.OtherInfoss oInfos = infoss.get(k);
                    boolean lastRow = false;
                    boolean listBottom = false;
                    // lastRow marks the final cell of each row, and listBottom only the final cell
                    // of the final row. For rows [[a, b], [c]] the children are a "0", b "1"
                    // (lastRow) and c "0" (lastRow and listBottom).
                    if (k == infoss.size() - 1) {
                        lastRow = true;
                    }
                    if (j == ss.size() - 1 && k == infoss.size() - 1) {
                        listBottom = true;
                    }

                    // The child id is the cell index within its row, so ids repeat across rows of
                    // the same group.
                    PurchaseCowDetailChildModel model = new PurchaseCowDetailChildModel("" + k, oInfos.getLabel(), oInfos.getValue(), lastRow, listBottom);
                    models.add(model);
                }
            }
            // Group ids are the section index as a string, and the same string keys that group's
            // children in childers.
            PurChaseCowDetailGroupModel purChaseCowDetailGroupModel = new PurChaseCowDetailGroupModel("" + i, title);
            groups.add(purChaseCowDetailGroupModel);

            // groups was cleared and gains one entry per section, so groups.get(i) is the group
            // just added.
            childers.put(groups.get(i).getId(), models);
        }
        // A new adapter is built for every regroup.
        initAdapter(isOther);
    }

    /**
     * 设置RadioButton下划线
     */
    private void setRbDrawableBottom(RadioButton rb) {
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
        // from its minimum size first.
        mImgBottom.setBounds(0, 0, mImgBottom.getMinimumWidth(), mImgBottom.getMinimumHeight());
        rb.setCompoundDrawables(null, null, null, mImgBottom);
    }

    /**
     * 移除RadioButton图片
     */
    public void setRemoveDrawableBottom(RadioButton rb) {
        // The white drawable takes the green one's size so selected and unselected tabs reserve
        // the same space; a single white instance is shared by the three unselected buttons.
        mWhiteImg.setBounds(0, 0, mImgBottom.getMinimumWidth(), mImgBottom.getMinimumHeight());
        rb.setCompoundDrawables(null, null, null, mWhiteImg);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(boolean isOther) {
        // groups and childers are passed in directly; the next reGroupData clears them and builds
        // another adapter over them.
        PurchaseCowDetailAdapter adapter = new PurchaseCowDetailAdapter(this, groups, childers);
        adapter.setExpanded(isOther);
        mLv.setAdapter(adapter);

        // Every group is expanded right away.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mLv.expandGroup(i);
        }

        // Returning true marks the click as handled, so the default expand/collapse never runs and
        // groups stay open.
        mLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                VdsAgent.onGroupClick(this, expandableListView, view, i, l);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });
    }

    /**
     * 设置图片源地址
     */
    private void setImageUrl(List<String> urls, String tag, final PurchaseCowDetailModel model) {
        // Photo taps open the preview at the tapped position, reading the photo list again from
        // the model passed in.
        if (null != urls && urls.size() > 0) {
            mViewPager.setImagesUrl(urls, tag, mImageLoader, new CowDealDetailLoopViewPager.OnImageClickListener() {
                @Override
                public void onImageClick(int currentPosition) {
                    if (model != null) {
                        ArrayList<String> photos = model.getData().getBannerInfo().getPhotos();
                        if (photos != null && photos.size() > 0) {
                            intentToImage(photos, currentPosition);
                        }
                    }
                }
            });
        } else {
            mViewPager.setEmptyView();
        }
    }

    /**
     * 跳转到图片显示界面
     */
    private void intentToImage(ArrayList<String> dataList, int index) {
        // 构造图片浏览数据集合
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        // Each URL becomes an ImageItem whose path is the URL itself; the preview gets the whole
        // list plus the start index.
        ImageItem item;
        // 遍历每一个图片
        for (String data : dataList) {
            item = new ImageItem();
            item.path = data;
            images.add(item);
        }

        Intent intent = new Intent(this, ImagePreviewCheckActivity.class);
        intent.putExtra("extra_image_items", images); // 图片集合
        intent.putExtra("selected_image_position", index);// 设置默认位置
        startActivity(intent);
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
}
