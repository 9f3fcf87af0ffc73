/*
 * Collects the "other information" step of a cow purchase order: how it is settled (pay now or
 * later, with an optional later-settlement time), the transport and other fees, a remark and up to
 * five contract pictures. Intent extras decide whether the form starts empty or is filled from an
 * existing record. Pictures from the gallery or camera are uploaded through UploadImageManager
 * into five ImageAddDeleteView slots, and the slots' URLs are joined and posted with the form
 * fields to /v1/iBuyOrder/update. The mIsLoaded and mIsLoading flags gate previewing, submitting
 * and leaving. The urls list together with isCostNull decides whether submit is enabled, and the
 * cost total is recomputed after every fee edit.
 */
package com.selsarix.anxincow.activity.cowbuy.cowpurchase;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.OrderResultActivity;
import com.selsarix.anxincow.choosepic.activity.ImageGridActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewDelActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.manager.UploadImageManager;
import com.selsarix.anxincow.model.ShowOtherInfo;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.selsarix.anxincow.widget.SelectPicPop;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.util.DensityUtils;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传其他信息
 */

public class AddEditOtherActivity extends BaseActivity implements UploadImageManager.UploadMulitListener, SimpleRequest.ResponseHandlerListener, RefreshDataReceiver.DataChangeListener, CommonEditItemView.TextChangeWatcher{

    /**
     * Request code for the gallery picker; the camera (1001) and the preview screen (1003) use
     * literal codes in alter2Dialog, previewPic and onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT = 100; //回调
    /**
     * Caps the pictures per order: selectPic passes 5 minus the number already selected as the
     * picker limit.
     */
    private static final int maxImgCount = 5; //最大5张
    /**
     * UPLOAD and AGAIN are the request types handed to uploadMulitImage for a first upload and a
     * retry.
     */
    private static final int UPLOAD = 11;
    private static final int AGAIN = 12;
    /**
     * ADD and EDIT are the request ids passed to SimpleRequest; onSuccess branches on them to
     * choose where to navigate.
     */
    private static final int ADD = 13;
    private static final int EDIT = 14;

    private TextView mTvOrderNO;
    /**
     * The five picture slots in display order; mImageViews holds the same views at indexes 0 to 4.
     */
    private ImageAddDeleteView mIvFirst,mIvSecond,mIvThird,mIvFourth,mIvFifth;
    private ImageView ivCamera;
    /**
     * mEditPics holds the existing picture URLs from the intent. urls holds the uploaded URLs read
     * back from the slots, and its size is what isBtnEnable counts.
     */
    private ArrayList<String> mEditPics, urls;
    /**
     * Sent as the "id" parameter; it comes from the "otherId" extra, or from the edit record when
     * one is passed.
     */
    private String mOtherId;
    private ArrayList<ImageItem> selImageList; //当前选择的图片数据
    private ImagePicker imagePicker;
    /**
     * Side length in pixels of each square picture tile and of the camera tile, computed in
     * beforeViewData.
     */
    private int mWidth;

    private ShowOtherInfo mEditInfo; //编辑信息

    /**
     * Set from the isOver flag in onUploaded, and forced true by setNetImage for pictures that are
     * already on the server.
     */
    private boolean mIsLoaded; //图片上传
    /**
     * Set true whenever an upload starts and never set back to false in this class. After the
     * first upload, the checks of the form mIsLoaded || !mIsLoading therefore depend on mIsLoaded
     * alone.
     */
    private boolean mIsLoading; //是否正在上传
    private SelectPicPop mPop;
    private Button mBtnSubmit;
    private CommonTwoBtnPop mGoBackPop; //返回弹窗
    private CommonItemView2 mCiv2Item1; //结算方式
    private CommonItemView2 mCommSettleTime; //后结时间
    private OptionsPopupWindow mClearKindPop; //结算方式选择器
    /**
     * Kept as text and parsed with Float.parseFloat in calculateFee; an empty value skips the
     * total calculation.
     */
    private String mTotalPrice;

    /**
     * Starts as "1" in initViewParams; the edit record's pay way or the settlement picker replaces
     * it.
     */
    private String mClearKind; // 1 现结 2 后结

    private CommonEditItemView mCeivItem2,mCeivItem3; //采购运输费用、其他采购费用
    private TextView mTvTotalCost; //采购成本总计：
    /**
     * Set only in onTextChanged: true while the transport fee field holds text, false once it is
     * emptied. Submit stays disabled while it is false.
     */
    private boolean isCostNull; //mCeivItem2输入框值是否为空
    private EditTextClear mEtcRemark; //备注
    private CommonTwoBtnPop mAgainUploadPop;

    /**
     * Slots whose upload failed in the latest batch, filled by onMulitFailure and checked in
     * onUploaded. showUploadDialog receives this same list and clears it.
     */
    private ArrayList<ImageUploadCallback> upFailures;
    private RefreshDataReceiver mRefreshDataReceiver;
    /**
     * Lets setNetImage address slots by index; it is filled in initPicView.
     */
    private ArrayList<ImageAddDeleteView> mImageViews; //图片单个控件集合

    @Override
    public void beforeViewData() {
        // initLayoutView reads mTotalPrice, mWidth, mEditInfo and the lists created here, so this
        // setup has to happen before the views are built.
        mOtherId = getIntent().getStringExtra("otherId");
        mTotalPrice = getIntent().getStringExtra("total");
        //初始化上传图片需要的数据
        selImageList = new ArrayList<>();
        imagePicker = ImagePicker.getInstance();

        // Five tiles share the screen width after 90dp of padding and margins. Example: a 1080px
        // screen at density 3 gives 90dp = 270px, so (1080 - 270) / 5 = 162px per tile.
        mWidth = (ScreenMetrics.getScreenWidth() - DensityUtils.dp2px(AnxincowApp.getInstance(), 90)) / 5;
        upFailures = new ArrayList<>();
        mImageViews = new ArrayList<>();
        urls = new ArrayList<>();

        // The "refresh" broadcast delivers gallery selections to refreshDataChangeReceive;
        // onDestroy unregisters this receiver.
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, intentFilter);

        // A non-null "edit_data" switches initEditData into edit mode. submitData uses EDIT only
        // if "edit_data_pics" is also present.
        mEditInfo = (ShowOtherInfo) getIntent().getSerializableExtra("edit_data");
        mEditPics = (ArrayList<String>) getIntent().getSerializableExtra("edit_data_pics");
        //编辑其他信息
        mEditPics = (ArrayList<String>) getIntent().getSerializableExtra("edit_data_pics");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_add_edit_other_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_middle_text)).setText("其他信息");

        //通用初始化
        mTvOrderNO = (TextView) findViewById(R.id.tv_order_no);
        mBtnSubmit = (Button)findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mCiv2Item1 = (CommonItemView2) findViewById(R.id.civ2_item1);
        mCiv2Item1.setOnClickListener(this);
        mCommSettleTime = (CommonItemView2) findViewById(R.id.id_settle_time);
        mCeivItem2 = (CommonEditItemView) findViewById(R.id.ceiv_item2);
        mCeivItem2.addTextChangeWatcher(this);
        mCeivItem3 = (CommonEditItemView) findViewById(R.id.ceiv_item3);
        mCeivItem3.addTextChangeWatcher(this);
        mTvTotalCost = (TextView) findViewById(R.id.tv_total_cost);
        mEtcRemark = (EditTextClear) findViewById(R.id.etc_remark);
        mEtcRemark.setShowClear(false);
        // initPicView must run before initEditData, because setNetImage indexes mImageViews, which
        // initPicView fills. initViewParams sets the defaults that initEditData then overwrites.
        initViewParams();
        initPicView();
        initEditData();
    }

    /**
     * Fills in the default new-order state: pay now ("1"), an optional settlement time, and two
     * fee inputs in yuan with an empty total label.
     */
    private void initViewParams() {
        mTvOrderNO.setText("买入牛只总价：" + mTotalPrice + "元");
        mCiv2Item1.setTitle("结算方式");
        mCiv2Item1.setValue("现结");
        mCommSettleTime.setTitle("后结时间");
        mCommSettleTime.setValueHint("选填");
        mClearKind = "1";
        mCeivItem2.setTitle("采购运输费用");
        mCeivItem2.setEditHint("请输入采购费用");
        mCeivItem2.setUnitText("元");
        mCeivItem2.setEditTextNo(true);
        mCeivItem3.setTitle("其他采购费用");
        mCeivItem3.setEditHint("选填");
        mCeivItem3.setUnitText("元");
        mCeivItem3.setEditTextNo(true);
        mTvTotalCost.setText("采购成本总计：");
    }

    /**
     * Used only in edit mode. It copies the existing URLs into urls so isBtnEnable counts them,
     * then restores the total, pay way, fees and remark from the record. It swaps the left title
     * button for a "cancel edit" action on the right.
     */
    private void initEditData() {
        if(mEditInfo != null) {
            mOtherId = mEditInfo.getId();
            if(mEditPics != null && mEditPics.size() > 0) {
                for (int i = 0; i < mEditPics.size(); i++) {
                    urls.add(mEditPics.get(i));
                }
                setNetImage(mEditPics);
            }

            mTotalPrice = mEditInfo.getTotalMoney();
            mTvOrderNO.setText("买入牛只总价：" + mTotalPrice + "元");
            mClearKind = mEditInfo.getPayWay();
            mCiv2Item1.setValue(mEditInfo.getPayWayDisplay());
            // The settlement-time row is shown only for pay way "2". Both placeholder values the
            // record may hold are treated as "no time set", so the hint is kept instead of the
            // placeholder.
            if(mClearKind.equals("2")) {
                mCommSettleTime.setVisibility(View.VISIBLE);
                if("0000-00-00 00:00:00".equals(mEditInfo.getFinishPayTime()) || "无".equals(mEditInfo.getFinishPayTime())) {
                    mCommSettleTime.setValueHint("选填");
                }else {
                    mCommSettleTime.setValue(mEditInfo.getFinishPayTime());
                }
            }
            mCeivItem2.setEditText(mEditInfo.getTransitFee());
            mCeivItem3.setEditText(mEditInfo.getOtherFee());
            mEtcRemark.setText(getIntent().getStringExtra("edit_data_remark"));
            findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
            TextView tvTitleRight = (TextView) findViewById(R.id.title_right_btn);
            tvTitleRight.setText("取消编辑");
            tvTitleRight.setOnClickListener(this);
            // The setNetImage call above runs isBtnEnable, which disables the button while
            // isCostNull is still false; edit mode therefore enables submit directly.
            mBtnSubmit.setEnabled(true);
        }
    }

    /**
     * Places each URL into the slot at the same index, using the URL both as the upload result and
     * as the display path, and records it in selImageList. More than five URLs would make
     * mImageViews.get(i) throw. mIsLoaded is set so that previewing these pictures is allowed.
     */
    private void setNetImage(List<String> urls) {
        for (int i = 0; i < urls.size(); i ++) {
            mImageViews.get(i).imageSuccess(urls.get(i), urls.get(i));
            ImageItem item = new ImageItem();
            item.path = urls.get(i);
            selImageList.add(item);
            showCameraPic(selImageList);
            visibleUploadView(selImageList);
            mIsLoaded = true;
        }
        isBtnEnable();
    }

    /**
     * Passing null to showCameraPic lays out the camera tile without a left margin, because no
     * picture precedes it yet. The order of the adds below defines slot indexes 0 to 4.
     */
    private void initPicView() {
        mIvFirst = (ImageAddDeleteView) findViewById(R.id.id_img_first);
        mIvSecond = (ImageAddDeleteView) findViewById(R.id.id_img_second);
        mIvThird = (ImageAddDeleteView) findViewById(R.id.id_img_third);
        mIvFourth = (ImageAddDeleteView) findViewById(R.id.id_img_fourth);
        mIvFifth = (ImageAddDeleteView) findViewById(R.id.id_img_fifth);
        ivCamera = (ImageView) findViewById(R.id.id_iv_click);

        mCommSettleTime.setOnClickListener(this);
        mIvFirst.setOnClickListener(this);
        mIvSecond.setOnClickListener(this);
        mIvThird.setOnClickListener(this);
        mIvFourth.setOnClickListener(this);
        mIvFifth.setOnClickListener(this);
        ivCamera.setOnClickListener(this);

        showCameraPic(null);

        mImageViews.add(mIvFirst);
        mImageViews.add(mIvSecond);
        mImageViews.add(mIvThird);
        mImageViews.add(mIvFourth);
        mImageViews.add(mIvFifth);
    }

    /**
     * Sizes the camera tile to mWidth square. A 14dp left margin is added only when at least one
     * picture sits before it.
     */
    private void showCameraPic(ArrayList<ImageItem> data) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mWidth);
        if(data != null && data.size() > 0) {
            params.leftMargin  = DensityUtils.dp2px(AnxincowApp.getInstance(), 14);
        }
        ivCamera.setLayoutParams(params);
    }

    /**
     * Nothing is fetched on open; edit data arrives through the intent extras.
     */
    @Override
    public void requestNetData() {
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Closes at once when isBack reports nothing to lose, and otherwise asks for
                // confirmation.
                if(isBack()) {
                    finish();
                }else {
                    goBackPop();
                }
                break;
            case R.id.title_right_btn:
                // "Cancel edit" is refused while an upload is still running; otherwise it always
                // goes through the exit confirmation.
                if(!mIsLoaded && mIsLoading) {
                    showShortToast("图片上传中，请稍等");
                    return;
                }
                goBackPop();
                break;
            // Each slot opens the preview at its own position; previewPic refuses this while an
            // upload is unfinished.
            case R.id.id_img_first:
                previewPic(0);
                break;
            case R.id.id_img_second:
                previewPic(1);
                break;
            case R.id.id_img_third:
                previewPic(2);
                break;
            case R.id.id_img_fourth:
                previewPic(3);
                break;
            case R.id.id_img_fifth:
                previewPic(4);
                break;
            case R.id.id_iv_click:
                // Adding pictures and submitting are allowed once the last upload has finished, or
                // if no upload has ever started.
                if(mIsLoaded || !mIsLoading) {
                    alter2Dialog();
                }else {
                    showShortToast("图片上传中，请稍等");
                }
                break;
            case R.id.id_settle_time:
                shoDateTimeSelectPop();
                break;
            case R.id.btn_submit:
                if(mIsLoaded || !mIsLoading) {
                    submitData();
                }else {
                    showShortToast("图片上传中，请稍等");
                }
                break;
            case R.id.civ2_item1:
                showClearKindSelectPop();
                break;
        }
    }

    /**
     * Opens a date-time picker seeded with the row's current text. The chosen string becomes the
     * value that submitData sends as finishPayTime.
     */
    private void shoDateTimeSelectPop() {
        DatePickerHelper.showDateTimePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String selectedDate) {
                mCommSettleTime.setValue(selectedDate);
            }
        }, mCommSettleTime.getValueText());
    }

    // 显示结算方式选择列表
    private void showClearKindSelectPop() {
        // The list order defines the codes used below: index 0 maps to "1" and index 1 maps to
        // "2".
        final ArrayList<String> options1Items = new ArrayList<>();
        options1Items.add("现结");
        options1Items.add("后结");

        // The popup is created once, but its items and listener are set again on every call.
        if(mClearKindPop == null) {
            mClearKindPop = new OptionsPopupWindow(this);
        }
        mClearKindPop.setPicker(options1Items);
        mClearKindPop.show(getWindow().getDecorView());
        mClearKindPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Choosing pay-now clears and hides the settlement-time row, so no earlier date is
                // sent with finishPayTime.
                if(options1 == 0) {
                    mClearKind = "1";
                    mCommSettleTime.setValue("");
                    mCommSettleTime.setValueHint("选填");
                    mCommSettleTime.setVisibility(View.GONE);
                }else if(options1 == 1) {
                    mClearKind = "2";
                    mCommSettleTime.setVisibility(View.VISIBLE);
                }
                mCiv2Item1.setValue(options1Items.get(options1));
            }
        });
    }

    /**
     * Both modes post to the same endpoint, and the request id only changes what onSuccess does.
     * If "edit_data" is passed without "edit_data_pics", the request goes out as ADD.
     */
    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        int type;
        if(mEditInfo != null && mEditPics != null) {
            type = EDIT;
        }else {
            type = ADD;
        }
        // contractPics is included only when at least one slot has a URL.
        if(!TextUtils.isEmpty(getUpUrl())) {
            params.put("contractPics", getUpUrl());
        }

        params.put("id", mOtherId);
        params.put("payWay", mClearKind);
        // finishPayTime and transitFee are always sent (finishPayTime is empty for pay-now).
        // otherFee and remark are added only when they are non-empty.
        params.put("finishPayTime", mCommSettleTime.getValueText());
        params.put("transitFee", mCeivItem2.getEditText());
        String otherFee = mCeivItem3.getEditText();
        if(!TextUtils.isEmpty(otherFee)) {
            params.put("otherFee", otherFee);
        }
        String remark = mEtcRemark.getText().toString().trim();
        if(!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }

        SimpleRequest.requestPost("/v1/iBuyOrder/update", params, type, this);
    }

    /**
     * Joins the slot URLs in slot order, skipping empty ones and putting a comma before every URL
     * after the first slot's. For example, URLs a, b and c in the first three slots give "a,b,c".
     */
    private String getUpUrl() {
        StringBuilder urls = new StringBuilder();
        String url = mIvFirst.getImageUrl();
        if(!TextUtils.isEmpty(url)){
            urls.append(url);
        }
        String url2 = mIvSecond.getImageUrl();
        if(!TextUtils.isEmpty(url2)){
            urls.append(",").append(url2);
        }
        String url3 = mIvThird.getImageUrl();
        if(!TextUtils.isEmpty(url3)){
            urls.append(",").append(url3);
        }
        String url4 = mIvFourth.getImageUrl();
        if(!TextUtils.isEmpty(url4)){
            urls.append(",").append(url4);
        }
        String url5 = mIvFifth.getImageUrl();
        if(!TextUtils.isEmpty(url5)){
            urls.append(",").append(url5);
        }
        return urls.toString();
    }

    /**
     * Hands the selected items and their slot URLs to the preview screen. If the user deletes
     * pictures there, the screen returns result code 1005, which onActivityResult applies.
     */
    private void previewPic(int index) {
        if(mIsLoaded) {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", selImageList);
            intent.putExtra("extra_result_items", getUrl());
            intent.putExtra("selected_image_position", index);
            startActivityForResult(intent, 1003);
        }else {
            showShortToast("图片上传中，请稍等");
        }
    }

    /**
     * Returns the URLs of the first N slots, where N is selImageList's size. A size of 0 or more
     * than 5 yields an empty list.
     */
    private ArrayList<String> getUrl() {
        ArrayList<String> urls = new ArrayList<>();
        if(selImageList.size() == 1) {
            urls.add(mIvFirst.getImageUrl());
        }else if(selImageList.size() == 2) {
            urls.add(mIvFirst.getImageUrl());
            urls.add(mIvSecond.getImageUrl());
        }else if(selImageList.size() == 3) {
            urls.add(mIvFirst.getImageUrl());
            urls.add(mIvSecond.getImageUrl());
            urls.add(mIvThird.getImageUrl());
        }else if(selImageList.size() == 4) {
            urls.add(mIvFirst.getImageUrl());
            urls.add(mIvSecond.getImageUrl());
            urls.add(mIvThird.getImageUrl());
            urls.add(mIvFourth.getImageUrl());
        }else if(selImageList.size() == 5) {
            urls.add(mIvFirst.getImageUrl());
            urls.add(mIvSecond.getImageUrl());
            urls.add(mIvThird.getImageUrl());
            urls.add(mIvFourth.getImageUrl());
            urls.add(mIvFifth.getImageUrl());
        }
        return urls;
    }

    /**
     * The popup is created once. Gallery goes to selectPic, and camera starts a capture whose
     * result arrives in onActivityResult with code 1001.
     */
    private void alter2Dialog() {
        if(mPop == null) mPop = new SelectPicPop(this, false);
        mPop.show(getWindow().getDecorView(), new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPhotoClick() {
                selectPic();
                mPop.dismiss();
            }

            @Override
            public void onCameraClick() {
                imagePicker.takePicture(AddEditOtherActivity.this, 1001);
                mPop.dismiss();
            }
        });
    }

    /**
     * For example, with two pictures already selected the picker allows three more.
     * onActivityResult does not read this request code; selected images come in through
     * refreshDataChangeReceive.
     */
    private void selectPic() {
        //打开选择,本次允许选择的数量
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies a preview with deletions only when the picture count changed. The survivors
        // replace selImageList and urls and are laid out again from the first slot, so deleted
        // gaps close up.
        if (resultCode == 1005 && requestCode == 1003) {
            //预览，有删除操作
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            ArrayList<String> noDelUrls = (ArrayList<String>) data.getSerializableExtra("extra_result_items");
            if(images.size() != selImageList.size()) {
                selImageList.clear();
                selImageList.addAll(images);
                visibleUploadView(selImageList);
                showUploadPic(selImageList, noDelUrls);
                urls.clear();
                urls.addAll(noDelUrls);
                isBtnEnable();
            }
        }else if (resultCode == RESULT_OK && requestCode == 1001) {
            // 拍照完成，加入已选图片并上传
            ImagePicker.galleryAddPic(this, imagePicker.getTakeImageFile());
            ImageItem item = new ImageItem();
            item.path = imagePicker.getTakeImageFile().getAbsolutePath();
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, item, true);

            uploadingPic(imagePicker.getSelectedImages());
        }
    }

    /**
     * Chooses the free slots as the last (5 - selected) slots, so new images start at the first
     * empty one. Example: with 2 selected, count is 3 and the third, fourth and fifth slots
     * receive the images. With 5 selected, no slot is chosen.
     */
    private void uploadingPic(ArrayList<ImageItem> imageList) {
        List<ImageUploadCallback> imageViews = new ArrayList<>();
        int count = 5 - selImageList.size();
        if(count == 1) {
            imageViews.add(mIvFifth);
        }else if(count == 2) {
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
        }else if(count == 3) {
            imageViews.add(mIvThird);
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
        }else if(count == 4) {
            imageViews.add(mIvSecond);
            imageViews.add(mIvThird);
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
        }else if(count == 5) {
            imageViews.add(mIvFirst);
            imageViews.add(mIvSecond);
            imageViews.add(mIvThird);
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
        }

        // selImageList grows only after count has been computed from its old size; doing it the
        // other way round would pick the wrong slots.
        selImageList.addAll(imageList);
        //根据已选择的图片正确显示上传图片的view
        visibleUploadView(selImageList);

        // These flags block preview, submit, leaving and adding pictures until onUploaded reports
        // the batch is over.
        mIsLoaded = false;
        mIsLoading = true;
        UploadImageManager.uploadMulitImage(imageList, imageViews, UPLOAD,this);
    }

    /**
     * Shows the first N slots for N selected pictures; the camera tile stays visible until all
     * five are used. A null or empty list shows only the camera tile. Sizes above five change only
     * the camera margin.
     */
    private void visibleUploadView(ArrayList<ImageItem> data) {
        showCameraPic(data);
        if(data != null) {
            if (data.size() == 0) {
                mIvFirst.setVisibility(View.GONE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (data.size() == 1) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (data.size() == 2) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (data.size() == 3) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (data.size() == 4) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (data.size() == 5) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
            }
        }else {
            mIvFirst.setVisibility(View.GONE);
            mIvSecond.setVisibility(View.GONE);
            mIvThird.setVisibility(View.GONE);
            mIvFourth.setVisibility(View.GONE);
            mIvFifth.setVisibility(View.GONE);
            ivCamera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the slots from the front: image i goes into slot i with URL urls[i], and unused
     * slots are cleared. urls must have at least as many entries as images. A size of 0 or more
     * than 5 clears every slot.
     */
    private void showUploadPic(ArrayList<ImageItem> images, ArrayList<String> urls) {
        if(images.size() == 1) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(images.get(0).path));
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }else if(images.size() == 2) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(images.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(images.get(1).path));
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }else if(images.size() == 3) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(images.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(images.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(images.get(2).path));
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }else if(images.size() == 4) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(images.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(images.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(images.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(images.get(3).path));
            mIvFifth.setUrl("");
        }else if(images.size() == 5) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(images.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(images.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(images.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(images.get(3).path));
            mIvFifth.imageSuccess(urls.get(4), urlStartWith(images.get(4).path));
        }else {
            mIvFirst.setUrl("");
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }
    }

    //拼接一下uri地址
    private String urlStartWith(String url) {
        if(url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "file:///" + url;
    }

    /**
     * Submit is enabled only when the transport fee has text (isCostNull) and at least one
     * uploaded URL is recorded.
     */
    private void isBtnEnable() {
        if(!isCostNull ||  (urls.size() < 1)) {
            mBtnSubmit.setEnabled(false);
        }else {
            mBtnSubmit.setEnabled(true);
        }
    }

    /**
     * Nothing happens here; urls and the button state are refreshed in onUploaded.
     */
    @Override
    public void onMulitSuccess(ArrayList<ImageUploadCallback> imageViews, int requestType) {

    }

    /**
     * Keeps only the latest batch's failed slots, so onUploaded can offer a retry for exactly
     * those.
     */
    @Override
    public void onMulitFailure(ArrayList<ImageUploadCallback> imageViews, int requestType) {
        upFailures.clear();
        upFailures.addAll(imageViews);
        Logger.logMessage("failureIndexs--->>> " + imageViews.size());
    }

    /**
     * urls is cleared on every call but rebuilt only when the batch is over. After rebuilding, any
     * failures raise the retry dialog, and submit is re-evaluated.
     */
    @Override
    public void onUploaded(boolean isOver, int requestType) {
        mIsLoaded = isOver;
        Logger.logMessage("mIsLoading----->>> " + mIsLoaded);
        urls.clear();
        if(mIsLoaded) {
            addUrl();
            if(upFailures != null && upFailures.size() > 0) {
                showUploadDialog(upFailures);
            }
            isBtnEnable();
        }
    }

    /**
     * "No" drops the failed pictures from selImageList by matching each slot's image path, empties
     * those slots and redraws the rest. "Yes" re-uploads them into the same slots. The popup is
     * shown only if the window and its decor view exist.
     */
    private void showUploadDialog(final ArrayList<ImageUploadCallback> imageViews) {
        if (mAgainUploadPop == null) {
            mAgainUploadPop = new CommonTwoBtnPop(this, false);
        }
        mAgainUploadPop.setText("有" + imageViews.size() + "张图片上传失败，\n是否重新上传？", "否", "是");
        mAgainUploadPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mAgainUploadPop.dismiss();

                ArrayList<ImageItem> delItem = new ArrayList<>();
                for (ImageUploadCallback iuc : imageViews) {
                    ImageAddDeleteView adv = (ImageAddDeleteView) iuc;
                    String failPath = adv.getImagePath();
                    Logger.logMessage("failPath-------->>>" + failPath);
                    for (ImageItem ii : selImageList) {
                        Logger.logMessage("ii-------->>>" + ii.path);
                        if (failPath.equals(ii.path)) {
                            delItem.add(ii);
                            break;
                        }
                    }
                    adv.setUrl("");
                }
                Logger.logMessage("delItem------->>>" + delItem.size());
                Logger.logMessage("selImageList--111-->>>" + selImageList.size());
                for (ImageItem item : delItem) {
                    // Each item in delItem was taken from selImageList itself, so lastIndexOf
                    // finds it.
                    int position = selImageList.lastIndexOf(item);
                    selImageList.remove(position);
                }
                Logger.logMessage("selImageList--222-->>>" + selImageList.size());
                visibleUploadView(selImageList);
                showUploadPic(selImageList, urls);
                // imageViews is the shared upFailures list, so clearing it stops a later
                // onUploaded from prompting again for these slots.
                imageViews.clear();
            }

            @Override
            public void onRightClick() {
                mAgainUploadPop.dismiss();
                againUploadingPic(imageViews);
            }
        });
        if (getWindow() != null && getWindow().getDecorView() != null) {
            hideKeyBoard();
            mAgainUploadPop.show(getWindow().getDecorView());
        }
    }

    /**
     * Rebuilds an ImageItem from each failed slot's local path and uploads it into that same slot
     * with request type AGAIN. The shared failure list is cleared first, so onMulitFailure refills
     * it with only this retry's failures.
     */
    private void againUploadingPic(ArrayList<ImageUploadCallback> imageViews) {
        List<ImageUploadCallback> imgViews = new ArrayList<>();
        ArrayList<ImageItem> list = new ArrayList<>();
        for (ImageUploadCallback iuc : imageViews) {
            ImageAddDeleteView adv = (ImageAddDeleteView) iuc;
            ImageItem ii = new ImageItem();
            ii.path = adv.getImagePath();
            list.add(ii);
            imgViews.add(iuc);
        }
        mIsLoaded = false;
        mIsLoading = true;
        imageViews.clear();
        UploadImageManager.uploadMulitImage(list, imgViews, AGAIN,this);
    }

    /**
     * Appends each non-empty slot URL to urls in slot order, without separators; getUpUrl produces
     * the comma-joined form that is sent.
     */
    private void addUrl() {
        String url1 = mIvFirst.getImageUrl();
        if(!TextUtils.isEmpty(url1)){
            urls.add(url1);
        }
        String url2 = mIvSecond.getImageUrl();
        if(!TextUtils.isEmpty(url2)){
            urls.add(url2);
        }
        String url3 = mIvThird.getImageUrl();
        if(!TextUtils.isEmpty(url3)){
            urls.add(url3);
        }
        String url4 = mIvFourth.getImageUrl();
        if(!TextUtils.isEmpty(url4)){
            urls.add(url4);
        }
        String url5 = mIvFifth.getImageUrl();
        if(!TextUtils.isEmpty(url5)){
            urls.add(url5);
        }
    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        if(intent != null) {
            ArrayList<ImageItem> imageArray = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
            uploadingPic(imageArray);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in beforeViewData.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
        // Only the transport fee affects isCostNull; the other fee is optional and only limited in
        // format.
        if(R.id.ceiv_item2 == viewId) {
            TextUtil.limitDecimalInput(s, mCeivItem2, 7);
            if(!TextUtils.isEmpty(s)) {
                isCostNull = true;
            }else {
                isCostNull = false;
            }
        }else if(R.id.ceiv_item3 == viewId) {
            TextUtil.limitDecimalInput(s, mCeivItem3, 7);
        }
        isBtnEnable();
    }

    @Override
    public void afterTextChanged(int viewId, Editable s) {
        // Recomputed after every edit to either fee field, once the text has settled.
        calculateFee();
    }

    /**
     * Adds both fees to the cow total whenever either fee is positive. Example: total "1000",
     * transport "50.5", other fee empty gives 1050.5, which formatTwoDecimals formats. If both
     * fees are zero or empty, only the bare label is shown.
     */
    private void calculateFee() {
        String val1 = mCeivItem2.getEditText();
        String val2 = mCeivItem3.getEditText();
        if(!TextUtils.isEmpty(mTotalPrice)) {
            float totalPrice = Float.parseFloat(mTotalPrice);
            float fee1 = 0, fee2 = 0;
            if(!TextUtils.isEmpty(val1)) {
                fee1 = Float.parseFloat(val1);
            }
            if(!TextUtils.isEmpty(val2)) {
                fee2 = Float.parseFloat(val2);
            }

            if(fee1 > 0 || fee2 > 0) {
                float fees = fee1 + fee2 + totalPrice;
                mTvTotalCost.setText("采购成本总计：" + TextUtil.formatTwoDecimals(fees) + "元");
            }else {
                mTvTotalCost.setText("采购成本总计：");
            }
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The loading view shown here is dismissed in onFinish.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Intent intent = new Intent();
        intent.setAction("refresh_indent");
        BroadcastHelper.sendBroadcast(intent);
        if(ADD == requestId) {
            intent.setClass(this, OrderResultActivity.class);
            intent.putExtra("result_type", 7); // 7 成功添加其他信息
            intent.putExtra("otherId", mOtherId);
            startActivity(intent);
            finish();
        }else if(EDIT == requestId) {
            if(mEditInfo != null) {
                ActivityStackUtils.finishActivity(ShowOtherInfoActivity.class);
                intent.setClass(this, ShowOtherInfoActivity.class);
                intent.putExtra("other_info_id", mEditInfo.getId());
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Shows the server's message and stays on the form.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Shows the error text; the form stays open so it can be submitted again.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button: leave directly only when isBack allows it.
        if(isBack()) {
            super.onBackPressed();
        }else {
            goBackPop();
        }
    }

    /**
     * Returns true only when no upload is pending, the transport fee is empty and every slot is
     * empty. Example: typing a transport fee alone makes it false, so leaving needs confirmation.
     */
    private boolean isBack() {
        boolean isBack = mIsLoaded || !mIsLoading;
        if(!TextUtils.isEmpty(mCeivItem2.getEditText())) {
            isBack = false;
        }
        if(!TextUtils.isEmpty(mIvFirst.getImageUrl()) || !TextUtils.isEmpty(mIvSecond.getImageUrl()) || !TextUtils.isEmpty(mIvThird.getImageUrl())
                || !TextUtils.isEmpty(mIvFourth.getImageUrl()) || !TextUtils.isEmpty(mIvFifth.getImageUrl())) {
            isBack = false;
        }
        return isBack;
    }

    /**
     * The popup is created once. "Cancel" just closes it; "exit" finishes the activity without
     * submitting.
     */
    private void goBackPop() {
        hideKeyBoard();
        if(mGoBackPop == null) {
            mGoBackPop = new CommonTwoBtnPop(this, true);
        }
        mGoBackPop.setText("退出此编辑?", "取消", "退出");
        mGoBackPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mGoBackPop.dismiss();
            }

            @Override
            public void onRightClick() {
                mGoBackPop.dismiss();
                finish();
            }
        });
        mGoBackPop.show(getWindow().getDecorView());
    }
}
