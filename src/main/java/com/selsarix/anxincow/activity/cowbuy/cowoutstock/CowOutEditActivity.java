/*
 * Collects one out-of-stock order for a set of cows and posts it to "/v1/IOutOrder/outSubmit". The
 * user picks cows through ChooseCowActivity, fills in addresses, sender, driver, car and fee
 * fields, and attaches up to five photos. Each photo is uploaded as soon as it is picked, and its
 * returned URL is kept in one of five ImageAddDeleteView slots, filled in order from the first.
 * The click, upload and back paths share mIsLoading, mIsLoaded, selImageList and urls: an upload
 * sets the flags, onMulitFailure records failed slots, and onUploaded clears the flags, rebuilds
 * urls and offers a retry. A successful response opens either a shortage screen or a result screen
 * and closes this one.
 */
package com.selsarix.anxincow.activity.cowbuy.cowoutstock;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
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
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.OutStockInfo;
import com.selsarix.anxincow.model.OutStockModel;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.selsarix.anxincow.widget.SelectPicPop;
import com.selsarix.library.util.DensityUtils;
import com.selsarix.library.widget.EditTextClear;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is the listener for image uploads, network responses, the "refresh" broadcast and
 * text changes from both edit widget types, so all of those callbacks run on this one instance and
 * share its fields.
 */
public class CowOutEditActivity extends BaseActivity implements
        UploadImageManager.UploadMulitListener, SimpleRequest.ResponseHandlerListener, RefreshDataReceiver.DataChangeListener,
        CommonEditItemView.TextChangeWatcher, EditTextClear.TextChangeListener {
    // 从相册选
    private static final int REQUEST_CODE_SELECT = 100;

    //  选牛牛只
    private static final int REQUEST_COW_SELECT = 1010;

    // 上传类型
    private static final int UPLOAD = 11;
    /**
     * UPLOAD tags a first upload and AGAIN a retry of failed slots. Both are passed to
     * UploadImageManager and come back as requestCode, but the callbacks here do not branch on it.
     */
    private static final int AGAIN = 12;

    /**
     * Images currently shown in the slots, in slot order. Its size is the index of the next free
     * slot, and it drives layout, preview, the gallery limit and which slots receive an upload.
     */
    private ArrayList<ImageItem> selImageList;
    private ImagePicker imagePicker;

    private ImageAddDeleteView mIvFirst;
    private ImageAddDeleteView mIvSecond;
    private ImageAddDeleteView mIvThird;
    private ImageAddDeleteView mIvFourth;
    private ImageAddDeleteView mIvFifth;
    private ImageView ivCamera;

    /**
     * Side length in pixels of each square slot and of the camera button, computed in
     * beforeViewData.
     */
    private int mWidth;
    private SelectPicPop mPop;
    private Button mBtnSubmit;

    private RefreshDataReceiver mRefreshDataReceiver;

    private CommonItemView2 mCiv2Item1;
    private EditTextClear mEtcItem2;
    private EditTextClear mEtcItem3;
    private EditTextClear mEtcRemark;

    private CommonItemView2 mCiv2Item4;
    private CommonEditItemView mCeivItem5;
    private CommonEditItemView mCeivItem6;
    private CommonEditItemView mCeivItem7;
    private CommonEditItemView mCeivItem8;
    private CommonEditItemView mCeivInStockFeedFee;
    private CommonEditItemView mCeivItem9;
    private CommonEditItemView mCeivItem10;

    // 输入框是否为空
    private boolean isOutAddrNull;
    /**
     * Like the other is...Null flags, this is true when its field holds text, whatever the name
     * suggests. onTextChanged sets it and isBtnEnable reads it.
     */
    private boolean isInAddrNull;
    private boolean isOutManNull;
    private boolean isDriverNameNull;
    private boolean isDriverPhoneNull;
    private boolean isCardNumNull;
    private boolean isTransportFeeNull;
    /**
     * True when the daily in-stock feed fee field has text, which submit requires.
     */
    private boolean isInStockFeedFee;

    // 记录上传失败图片
    private ArrayList<ImageUploadCallback> upFailures;

    private ArrayList<ImageAddDeleteView> mImageViews;
    // 是否或得上传图片返回结果
    private boolean mIsLoaded;
    // 是否正在上传
    private boolean mIsLoading;
    /**
     * Created on the first failed upload and reused after that. Its button listener is replaced
     * each time showUploadDialog runs.
     */
    private CommonTwoBtnPop mAgainUploadPop;

    // 存放成功的url
    private ArrayList<String> urls;
    /**
     * Exit confirmation popup, also created on first use and reused.
     */
    private CommonTwoBtnPop mGoBackPop;

    // 最大图片数
    private static final int maxImgCount = 5;

    /**
     * Beef ids of the current cow selection joined by commas, sent as "ids".
     */
    private String mCowIds;
    /**
     * Last list returned by ChooseCowActivity, handed back to it under "select_cow" when the
     * picker is opened again.
     */
    private ArrayList<ChildModel> childers;

    /**
     * Runs before the layout is built. It creates the lists and the image picker, computes the
     * slot size and registers the receiver for the "refresh" action, which onDestroy unregisters.
     */
    @Override
    public void beforeViewData() {
        selImageList = new ArrayList<>();
        imagePicker = ImagePicker.getInstance();
        // Screen width less 90dp, split five ways. For example, a 1080px screen at density 3 gives
        // (1080 - 270) / 5 = 162px per slot.
        mWidth = (ScreenMetrics.getScreenWidth() - DensityUtils.dp2px(AnxincowApp.getInstance(), 90.0F)) / 5;
        upFailures = new ArrayList<>();
        mImageViews = new ArrayList<>();
        urls = new ArrayList<>();
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, filter);
    }

    /**
     * Binds every form widget and registers this activity as its click or text listener.
     * initViewParams and initPicView run last because they use the fields bound above.
     */
    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_out_edit_layout);
        // title
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("我要出库");

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mCiv2Item1 = (CommonItemView2) findViewById(R.id.civ2_item1);
        mCiv2Item1.setOnClickListener(this);
        mCiv2Item1.hideCutLine(true);

        // The two address fields report through EditTextClear's listener, while the other inputs
        // use CommonEditItemView's watcher. Both end in onTextChanged, which tells them apart by
        // view id.
        mEtcItem2 = (EditTextClear) findViewById(R.id.etc_item2);
        mEtcItem2.setShowClear(false);
        mEtcItem2.addTextChangeListener(this);

        mEtcItem3 = (EditTextClear) findViewById(R.id.etc_item3);
        mEtcItem3.setShowClear(false);
        mEtcItem3.addTextChangeListener(this);

        mCiv2Item4 = (CommonItemView2) findViewById(R.id.civ2_item4);
        mCiv2Item4.setOnClickListener(this);
        mCiv2Item4.hideCutLine(true);

        mCeivItem5 = (CommonEditItemView) findViewById(R.id.ceiv_item5);
        mCeivItem5.addTextChangeWatcher(this);
        mCeivItem6 = (CommonEditItemView) findViewById(R.id.ceiv_item6);
        mCeivItem6.addTextChangeWatcher(this);
        mCeivItem7 = (CommonEditItemView) findViewById(R.id.ceiv_item7);
        mCeivItem7.addTextChangeWatcher(this);
        mCeivItem8 = (CommonEditItemView) findViewById(R.id.ceiv_item8);
        mCeivItem8.addTextChangeWatcher(this);
        mCeivItem8.hideCutLine(true);
        mCeivInStockFeedFee = (CommonEditItemView) findViewById(R.id.ceiv_in_stock_feed_fee);
        mCeivInStockFeedFee.addTextChangeWatcher(this);
        mCeivItem9 = (CommonEditItemView) findViewById(R.id.ceiv_item9);
        mCeivItem9.addTextChangeWatcher(this);
        mCeivItem10 = (CommonEditItemView) findViewById(R.id.ceiv_item10);
        mCeivItem10.addTextChangeWatcher(this);
        mCeivItem10.hideCutLine(true);

        // The remark has no text listener, so it never affects the submit button and is only read
        // in submitData.
        mEtcRemark = (EditTextClear) findViewById(R.id.etc_remark);
        mEtcRemark.setShowClear(false);

        initViewParams();
        // 图片上传
        initPicView();
    }

    /**
     * Sets titles, hints, units and input limits, then fills in defaults. The driver phone takes
     * phone input up to 11 characters and the car number up to 7; the transport and other fee
     * fields get setEditTextNo(true).
     */
    private void initViewParams() {
        mCiv2Item1.setTitle("选择出库牛只");
        mCiv2Item4.setTitle4Char("出库时间");

        mCeivItem5.setTitle4Char("出库人");
        mCeivItem5.setEditHint("请输入出库人");
        mCeivItem6.setTitle4Char("司机姓名");
        mCeivItem6.setEditHint("请输入司机姓名，选填");

        mCeivItem7.setTitle4Char("司机电话");
        mCeivItem7.setEditHint("请输入司机电话，选填");
        mCeivItem7.setInputType(InputType.TYPE_CLASS_PHONE);
        mCeivItem7.setEditTextLength(11);

        mCeivItem8.setTitle4Char("车牌号");
        mCeivItem8.setEditHint("请输入车牌号，选填");
        mCeivItem8.setEditTextLength(7);

        mCeivInStockFeedFee.setTitle("在库饲养费");
        mCeivInStockFeedFee.setEditHint("请输入每日在库饲养费");
        mCeivInStockFeedFee.setUnitText("元/天");

        mCeivItem9.setTitle("出库运输费用");
        mCeivItem9.setEditHint("请输入出库运输费用");
        mCeivItem9.setUnitText("元");
        mCeivItem9.setEditTextNo(true);
        mCeivItem10.setTitle("其他出库费用");
        mCeivItem10.setEditHint("选填");
        mCeivItem10.setUnitText("元");
        mCeivItem10.setEditTextNo(true);

        initViewData();
    }

    /**
     * Prefills the sender with the logged-in user's name, read from the "user" preference, and
     * sets the time to the current minute.
     */
    private void initViewData() {
        UserModel userModel = JsonUtil.fromJson(PrefsUtil.getString("user"), UserModel.class);
        String userName = userModel.getData().getName();
        mCeivItem5.setEditText(userName);

        mCiv2Item4.setValue(DateUtils.formatNow("yyyy-MM-dd HH:mm"));
    }

    /**
     * Binds the five slots and the camera button. showCameraPic(null) sizes the button with no
     * left margin, since no slot is shown yet.
     */
    private void initPicView() {
        mIvFirst = (ImageAddDeleteView) findViewById(R.id.id_img_first);
        mIvSecond = (ImageAddDeleteView) findViewById(R.id.id_img_second);
        mIvThird = (ImageAddDeleteView) findViewById(R.id.id_img_third);
        mIvFourth = (ImageAddDeleteView) findViewById(R.id.id_img_fourth);
        mIvFifth = (ImageAddDeleteView) findViewById(R.id.id_img_fifth);
        ivCamera = (ImageView) findViewById(R.id.id_iv_click);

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

    // 显示按钮
    private void showCameraPic(ArrayList<ImageItem> list) {
        // The camera button is mWidth square. The 14dp left margin is added only when at least one
        // slot image sits before it.
        LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(mWidth, mWidth);
        if (list != null && list.size() > 0) {
            cameraParams.leftMargin = DensityUtils.dp2px(AnxincowApp.getInstance(), 14.0F);
        }
        ivCamera.setLayoutParams(cameraParams);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                if (isBack()) {
                    finish();
                } else {
                    goBackPop();
                }
                break;
            case R.id.civ2_item1:
                // 选择牛只
                Bundle bundle = new Bundle();
                // childers is null until a selection has been returned, and it is sent as it is.
                bundle.putSerializable("select_cow", childers);
                intentToForResult(ChooseCowActivity.class, REQUEST_COW_SELECT, bundle);
                break;
            case R.id.civ2_item4:
                // 时间选择
                shoDateTimeSelectPop();
                break;

            // 预览图片放大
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
                // mIsLoading is set when an upload starts and cleared when it reports its result.
                // While it is set, mIsLoaded decides whether the camera button and submit are allowed.
                if (mIsLoaded || !mIsLoading) {
                    alter2Dialog();
                } else {
                    showShortToast("图片上传中，请稍等");
                }

                break;
            case R.id.btn_submit:
                // This is the camera button's gate in inverted form: submit is refused only while
                // an upload is running and has not yet reported.
                if (!mIsLoaded && mIsLoading) {
                    showShortToast("图片上传中，请稍等");
                } else {
                    submitData();
                }
                break;

            default:
                break;
        }
    }

    // 时间输入
    private void shoDateTimeSelectPop() {
        // Opens the date-time picker seeded with the current value text and writes the chosen
        // string straight back into the time item.
        DatePickerHelper.showDateTimePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String value) {
                mCiv2Item4.setValue(value);
            }
        }, mCiv2Item4.getValueText());
    }

    /**
     * Both addresses are trimmed and must have at least 4 characters; for example, "仓库A" has 3 and
     * stops here with a toast. Every key from "ids" through "transitFee" is put even when its
     * value is empty, while "otherFee", "photos" and "remark" are added only when non-empty. The
     * reply arrives in onSuccess, onSuccessEmpty or onFailure with request id 0.
     */
    private void submitData() {
        String addr = mEtcItem2.getText().toString().trim();
        if (addr.length() < 4) {
            showShortToast("出库地址最少4个字");
            return;
        }
        String addr2 = mEtcItem3.getText().toString().trim();
        if (addr2.length() < 4) {
            showShortToast("收货地址最少4个字");
            return;
        }

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("ids", mCowIds);
        map.put("from", addr);
        map.put("to", addr2);
        String time = mCiv2Item4.getValueText();
        map.put("sendTime", time);

        String outMan = mCeivItem5.getEditText();
        map.put("sender", outMan);
        String driverName = mCeivItem6.getEditText();
        map.put("driverName", driverName);

        String driverPhone = mCeivItem7.getEditText();
        map.put("driverMobile", driverPhone);
        String carNum = mCeivItem8.getEditText();
        map.put("carNumber", carNum);

        String inStockFeedFee = mCeivInStockFeedFee.getEditText();
        map.put("keepFeedFee", inStockFeedFee);

        String inStockFee = mCeivItem9.getEditText();
        map.put("transitFee", inStockFee);
        String otherFee = mCeivItem10.getEditText();
        if (!TextUtils.isEmpty(otherFee)) {
            map.put("otherFee", otherFee);
        }

        // getUpUrl is called twice here. It only reads the slot URLs, so both calls return the
        // same string.
        if (!TextUtils.isEmpty(getUpUrl())) {
            map.put("photos", getUpUrl());
        }

        String remark = mEtcRemark.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            map.put("remark", remark);
        }

        SimpleRequest.requestPost("/v1/IOutOrder/outSubmit", map, 0, this);
    }


    // 获取提交 URL
    private String getUpUrl() {
        // Joins the slot URLs in slot order with commas and skips empty ones. For example, slots
        // one and two holding u1 and u2 give "u1,u2".
        StringBuilder sb = new StringBuilder();
        String url1 = mIvFirst.getImageUrl();
        if (!TextUtils.isEmpty(url1)) {
            sb.append(url1);
        }

        String url2 = mIvSecond.getImageUrl();
        if (!TextUtils.isEmpty(url2)) {
            sb.append(",");
            sb.append(url2);
        }
        String url3 = mIvThird.getImageUrl();
        if (!TextUtils.isEmpty(url3)) {
            sb.append(",");
            sb.append(url3);
        }
        String url4 = mIvFourth.getImageUrl();
        if (!TextUtils.isEmpty(url4)) {
            sb.append(",");
            sb.append(url4);
        }
        String url5 = mIvFifth.getImageUrl();
        if (!TextUtils.isEmpty(url5)) {
            sb.append(",");
            sb.append(url5);
        }
        return sb.toString();
    }

    private void previewPic(int index) {
        // Preview is allowed only after an upload has reported success, because mIsLoaded starts
        // false and only onUploaded and the upload starters change it.
        if (!mIsLoaded) {
            showShortToast("图片上传中，请稍等");
        } else {
            // 预览
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", selImageList);
            intent.putExtra("extra_result_items", getUrl());
            intent.putExtra("selected_image_position", index);
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * 根据数量获取对应url
     */
    private ArrayList<String> getUrl() {
        // Returns the URLs of the first N slots, where N is the number of selected images, so the
        // list lines up index for index with selImageList. Any other size gives an empty list.
        ArrayList<String> list = new ArrayList<>();
        if (selImageList.size() == 1) {
            list.add(mIvFirst.getImageUrl());
        } else if (selImageList.size() == 2) {
            list.add(mIvFirst.getImageUrl());
            list.add(mIvSecond.getImageUrl());
        } else if (selImageList.size() == 3) {
            list.add(mIvFirst.getImageUrl());
            list.add(mIvSecond.getImageUrl());
            list.add(mIvThird.getImageUrl());
        } else if (selImageList.size() == 4) {
            list.add(mIvFirst.getImageUrl());
            list.add(mIvSecond.getImageUrl());
            list.add(mIvThird.getImageUrl());
            list.add(mIvFourth.getImageUrl());
        } else if (selImageList.size() == 5) {
            list.add(mIvFirst.getImageUrl());
            list.add(mIvSecond.getImageUrl());
            list.add(mIvThird.getImageUrl());
            list.add(mIvFourth.getImageUrl());
            list.add(mIvFifth.getImageUrl());
        }
        return list;
    }

    // 选择图库和拍照
    private void alter2Dialog() {
        // Builds the photo-source popup on first use and attaches a new listener on each call.
        // Both choices dismiss the popup.
        if (mPop == null) {
            mPop = new SelectPicPop(this, false);
        }
        mPop.show(getWindow().getDecorView(), new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPhotoClick() {
                selectPic();
                mPop.dismiss();
            }

            @Override
            public void onCameraClick() {
                // Request 1001 is handled by the camera branch of onActivityResult.
                imagePicker.takePicture(CowOutEditActivity.this, 1001);
                mPop.dismiss();
            }
        });
    }

    /**
     * 可多选
     */
    private void selectPic() {
        // Limits the gallery to the free slots: with 2 images selected, the limit is 5 - 2 = 3.
        // onActivityResult has no branch for REQUEST_CODE_SELECT; uploads start from the camera
        // branch or from refreshDataChangeReceive.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on the preview result only when the returned list differs in size from the current
        // one. The returned images and URLs then replace the current ones, and the slots are laid
        // out and bound again.
        if (resultCode == 1005 && requestCode == 1003) {//预览界面返回
            ArrayList<ImageItem> list = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            // This local list shadows the field, so the field is reached as this.urls below.
            ArrayList<String> urls = (ArrayList<String>) data.getSerializableExtra("extra_result_items");
            if (list.size() != selImageList.size()) {
                selImageList.clear();
                selImageList.addAll(list);
                visibleUploadView(selImageList);
                showUploadPic(selImageList, urls);

                this.urls.clear();
                this.urls.addAll(urls);
                isBtnEnable();
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {    // 拍照返回
            // The new photo is added to the gallery, wrapped as a single ImageItem and made the
            // picker's only selection before it is uploaded.
            ImagePicker.addToGallery(this, imagePicker.getTakeImageFile());
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, imageItem, true);
            uploadingPic(imagePicker.getSelectedImages());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_COW_SELECT) {
            // The returned list replaces childers before the size check. Sex "1" counts as male
            // and "2" as female. A cow with any other value still counts in the total and the id
            // list.
            childers = (ArrayList<ChildModel>) data.getSerializableExtra("select_cow");
            if (childers != null && childers.size() > 0) {
                StringBuilder sBuilder = new StringBuilder();
                int maleCount = 0;
                int femaleCount = 0;
                for (ChildModel model : childers) {
                    String sex = model.getSex();
                    if ("1".equals(sex)) {
                        maleCount++;
                    } else if ("2".equals(sex)) {
                        femaleCount++;
                    }

                    sBuilder.append(model.getBeefId());
                    sBuilder.append(",");
                }
                // Every id is followed by a comma, so cutting at the last comma drops only the
                // trailing one: "A1,B2," becomes "A1,B2".
                String tag = sBuilder.toString();
                tag = tag.substring(0, tag.lastIndexOf(","));
                mCowIds = tag;

                // For example, three cows, two with sex "1" and one with "2", show "3头 公/母：2/1".
                mCiv2Item1.setValue(childers.size() + "头 公/母：" + maleCount + "/" + femaleCount);
                isBtnEnable();
            }
        }
    }

    /**
     * 上传
     */
    private void uploadingPic(ArrayList<ImageItem> images) {
        List<ImageUploadCallback> imageUploadCallbacks = new ArrayList<>();

        // The slots handed to the uploader start at the index equal to the number of images
        // already selected and run to the fifth slot. For example, with 2 selected, size is 3 and
        // the third, fourth and fifth slots are passed. With 5 selected, the list stays empty.
        int size = maxImgCount - selImageList.size();
        if (size == 1) {
            imageUploadCallbacks.add(mIvFifth);
        } else if (size == 2) {
            imageUploadCallbacks.add(mIvFourth);
            imageUploadCallbacks.add(mIvFifth);
        } else if (size == 3) {
            imageUploadCallbacks.add(mIvThird);
            imageUploadCallbacks.add(mIvFourth);
            imageUploadCallbacks.add(mIvFifth);
        } else if (size == 4) {
            imageUploadCallbacks.add(mIvSecond);
            imageUploadCallbacks.add(mIvThird);
            imageUploadCallbacks.add(mIvFourth);
            imageUploadCallbacks.add(mIvFifth);
        } else if (size == 5) {
            imageUploadCallbacks.add(mIvFirst);
            imageUploadCallbacks.add(mIvSecond);
            imageUploadCallbacks.add(mIvThird);
            imageUploadCallbacks.add(mIvFourth);
            imageUploadCallbacks.add(mIvFifth);
        }

        // The new images are appended and laid out before the upload starts, so their slots appear
        // at once. Setting the flags makes the camera, submit, preview and back paths wait for
        // onUploaded.
        selImageList.addAll(images);
        visibleUploadView(selImageList);
        mIsLoaded = false;
        mIsLoading = true;
        UploadImageManager.uploadMulitImage(images, imageUploadCallbacks, UPLOAD, this);
    }


    // 增加上传图片布局
    private void visibleUploadView(ArrayList<ImageItem> list) {
        // Shows the first N slots for N selected images and keeps the camera button visible until
        // all five are used. A null list is handled like an empty one.
        showCameraPic(list);
        if (list != null) {
            if (list.size() == 0) {
                mIvFirst.setVisibility(View.GONE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (list.size() == 1) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (list.size() == 2) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (list.size() == 3) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (list.size() == 4) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (list.size() == 5) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
            }
        } else {
            mIvFirst.setVisibility(View.GONE);
            mIvSecond.setVisibility(View.GONE);
            mIvThird.setVisibility(View.GONE);
            mIvFourth.setVisibility(View.GONE);
            mIvFifth.setVisibility(View.GONE);
            ivCamera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示上传的图片
     */
    private void showUploadPic(ArrayList<ImageItem> list, ArrayList<String> urls) {
        // Binds the first N slots to the matching urls entries and display paths and clears the
        // rest. Any size outside 1 to 5 clears all five. urls must hold at least as many entries
        // as list.
        if (list.size() == 1) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(list.get(0).path));
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        } else if (list.size() == 2) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(list.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(list.get(1).path));
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        } else if (list.size() == 3) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(list.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(list.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(list.get(2).path));
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        } else if (list.size() == 4) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(list.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(list.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(list.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(list.get(3).path));
            mIvFifth.setUrl("");
        } else if (list.size() == 5) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(list.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(list.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(list.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(list.get(3).path));
            mIvFifth.imageSuccess(urls.get(4), urlStartWith(list.get(4).path));
        } else {
            mIvFirst.setUrl("");
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }
    }

    // 根据 path 判断返回 urlpath
    private String urlStartWith(String path) {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            path = "file:///" + path;
        }
        return path;
    }

    // 根据输入框值判断
    private void isBtnEnable() {
        // Submit is enabled only when both addresses, the sender, the transport fee and the feed
        // fee have text, a cow summary is shown, and at least one uploaded URL exists.
        if (isOutAddrNull && isInAddrNull && isOutManNull && isTransportFeeNull
                && isInStockFeedFee && !TextUtils.isEmpty(mCiv2Item1.getValueText()) && urls.size() >= 1) {
            mBtnSubmit.setEnabled(true);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    // ------------------------- Upload Image Action -------------------------

    @Override
    public void onMulitSuccess(ArrayList<ImageUploadCallback> imageViews, int requestCode) {

    }

    @Override
    public void onMulitFailure(ArrayList<ImageUploadCallback> imageViews, int requestCode) {
        // Replaces the stored failures with this batch's failed slots. onUploaded reads them, so
        // this has to run before onUploaded for the retry prompt to appear.
        upFailures.clear();
        upFailures.addAll(imageViews);
        Logger.logMessage("failureIndexs--->>> " + imageViews.size());
    }

    @Override
    public void onUploaded(boolean result, int requestCode) {
        // The result becomes mIsLoaded and loading ends, which frees the camera button. urls is
        // cleared first and rebuilt only on success. On a failed result it stays empty and the
        // submit state is not re-evaluated.
        mIsLoaded = result;
        mIsLoading = false;
        Logger.logMessage("mIsLoading----->>> " + mIsLoaded);
        urls.clear();
        // 图片返回结果
        if (mIsLoaded) {
            addUrl();
            // After the good URLs are collected, any failures recorded by onMulitFailure are
            // offered for retry.
            if (upFailures != null && upFailures.size() > 0) {
                showUploadDialog(upFailures);
            }
            isBtnEnable();
        }
    }

    // 提示上传失败 图片
    private void showUploadDialog(final ArrayList<ImageUploadCallback> failures) {
        if (mAgainUploadPop == null) {
            mAgainUploadPop = new CommonTwoBtnPop(this, false);
        }
        // For example, two failed slots show "有2张图片上传失败", with "否" on the left and "是" on the
        // right.
        mAgainUploadPop.setText("有" + failures.size() + "张图片上传失败，\n是否重新上传？", "否", "是");
        mAgainUploadPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mAgainUploadPop.dismiss();
                // Choosing "否" drops the failed images. Each failed slot's path is matched against
                // selImageList, the first match for each slot is collected, and the slot's URL is
                // cleared.
                ArrayList<ImageItem> delItem = new ArrayList<>();

                for (ImageUploadCallback callback : failures) {
                    ImageAddDeleteView imgView = (ImageAddDeleteView) callback;
                    String failPath = imgView.getImagePath();
                    Logger.logMessage("failPath-------->>>" + failPath);
                    for (ImageItem ii : selImageList) {
                        Logger.logMessage("ii-------->>>" + ii.path);
                        if (failPath.equals(ii.path)) {
                            delItem.add(ii);
                            break;
                        }
                    }

                    imgView.setUrl("");
                }
                Logger.logMessage("delItem------->>>" + delItem.size());

                Logger.logMessage("selImageList--111-->>>" + selImageList.size());
                // Removal happens after the scan, so selImageList is never changed while being
                // iterated. Each collected item came from the list, so lastIndexOf finds it.
                for (ImageItem item : delItem) {
                    int index = selImageList.lastIndexOf(item);
                    selImageList.remove(index);
                }
                Logger.logMessage("selImageList--222-->>>" + selImageList.size());

                // The remaining images are laid out again from slot one and bound to urls.
                // failures is the shared upFailures list, so clearing it closes this batch.
                visibleUploadView(selImageList);
                showUploadPic(selImageList, urls);

                failures.clear();
            }

            @Override
            public void onRightClick() {
                mAgainUploadPop.dismiss();

                // 重新上传
                againUploadingPic(failures);
            }
        });

        // The popup is shown only when the window and its decor view exist, and only after the
        // keyboard is hidden.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            hideKeyBoard();
            mAgainUploadPop.show(getWindow().getDecorView());
        }
    }

    // 重新上传图片
    private void againUploadingPic(ArrayList<ImageUploadCallback> failures) {
        // Rebuilds an ImageItem from each failed slot's stored path and retries into the same
        // slots with request code AGAIN. failureList is a separate list, so clearing failures,
        // which is upFailures, leaves the uploader's slot list intact. If the retry reports no
        // failures, onUploaded then finds none left from the first attempt.
        List<ImageUploadCallback> failureList = new ArrayList<>();
        ArrayList<ImageItem> imageItems = new ArrayList<>();

        for (ImageUploadCallback callback : failures) {
            ImageAddDeleteView imgView = (ImageAddDeleteView) callback;

            ImageItem item = new ImageItem();
            item.path = imgView.getImagePath();
            imageItems.add(item);

            failureList.add(callback);
        }

        mIsLoaded = false;
        mIsLoading = true;
        failures.clear();

        UploadImageManager.uploadMulitImage(imageItems, failureList, AGAIN, this);
    }

    // 获取上传图片对应url
    private void addUrl() {
        // Appends the non-empty slot URLs to urls in slot order. onUploaded clears urls before
        // calling this, so nothing is added twice.
        String url1 = mIvFirst.getImageUrl();
        if (!TextUtils.isEmpty(url1)) {
            urls.add(url1);
        }
        String url2 = mIvSecond.getImageUrl();
        if (!TextUtils.isEmpty(url2)) {
            urls.add(url2);
        }
        String url3 = mIvThird.getImageUrl();
        if (!TextUtils.isEmpty(url3)) {
            urls.add(url3);
        }
        String url4 = mIvFourth.getImageUrl();
        if (!TextUtils.isEmpty(url4)) {
            urls.add(url4);
        }
        String url5 = mIvFifth.getImageUrl();
        if (!TextUtils.isEmpty(url5)) {
            urls.add(url5);
        }
    }

    // --------------------- Broadcast Action -----------------------

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        // Images carried in the "extra_result_items" extra of a "refresh" broadcast are uploaded
        // into the next free slots.
        if (intent != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
            uploadingPic(images);
        }
    }

    @Override
    public void beforeTextChanged(int id, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
        // Each tracked field sets its flag to whether it now has text. The three fee fields first
        // go through TextUtil.limitDecimalInput with the limits shown. Every change ends with
        // isBtnEnable, so the submit button follows typing.
        if (R.id.etc_item2 == id) {
            if (!TextUtils.isEmpty(s)) {
                isOutAddrNull = true;
            } else {
                isOutAddrNull = false;
            }
        } else if (R.id.etc_item3 == id) {
            if (!TextUtils.isEmpty(s)) {
                isInAddrNull = true;
            } else {
                isInAddrNull = false;
            }
        } else if (R.id.ceiv_item5 == id) {
            if (!TextUtils.isEmpty(s)) {
                isOutManNull = true;
            } else {
                isOutManNull = false;
            }
        } else if (R.id.ceiv_item6 == id) {
            if (!TextUtils.isEmpty(s)) {
                isDriverNameNull = true;
            } else {
                isDriverNameNull = false;
            }
        } else if (R.id.ceiv_item7 == id) {
            if (!TextUtils.isEmpty(s)) {
                isDriverPhoneNull = true;
            } else {
                isDriverPhoneNull = false;
            }
        } else if (R.id.ceiv_item8 == id) {
            if (!TextUtils.isEmpty(s)) {
                isCardNumNull = true;
            } else {
                isCardNumNull = false;
            }
        } else if (R.id.ceiv_item9 == id) {
            TextUtil.limitDecimalInput(s, mCeivItem9, 7);
            if (!TextUtils.isEmpty(s)) {
                isTransportFeeNull = true;
            } else {
                isTransportFeeNull = false;
            }
        } else if (R.id.ceiv_item10 == id) {
            // The other fee is only limited here. It is optional and has no flag.
            TextUtil.limitDecimalInput(s, mCeivItem10, 7);
        } else if (R.id.ceiv_in_stock_feed_fee == id) {
            TextUtil.limitDecimalInput(s, mCeivInStockFeedFee, 4);
            if (!TextUtils.isEmpty(s)) {
                isInStockFeedFee = true;
            } else {
                isInStockFeedFee = false;
            }
        }
        isBtnEnable();
    }

    @Override
    public void afterTextChanged(int id, Editable s) {
    }

    // ---------------网路请求的回调------------

    @Override
    public void onStart(String tag, int requestId) {
        // The loading view covers the submit request and is hidden again in onFinish.
        showLoadingView();
    }

    // 提交
    @Override
    public void onSuccess(String result, int requestId) {
        // The response's data decides where to go next. If data is null, nothing happens and the
        // form stays open.
        OutStockModel model = JsonUtil.fromJson(result, OutStockModel.class);
        OutStockModel.OutStockBean data = model.getData();
        if (data != null) {
            Intent intent = new Intent();
            String outId = data.getOutId();
            ArrayList<OutStockInfo> list = data.getLackList();
            // A non-empty lack list opens OutResultActivity with that list and the out id.
            // Otherwise a "refresh_out" broadcast is sent and OrderResultActivity opens with
            // result type 8. The same Intent is used first for the broadcast and then, after
            // setClass, to start the activity.
            if (list != null && list.size() > 0) {
                intent.setClass(this, OutResultActivity.class);
                intent.putExtra("outId", outId);
                intent.putExtra("list", list);
            } else {
                // 发送广播
                intent.setAction("refresh_out");
                BroadcastHelper.sendBroadcast(intent);

                intent.setClass(this, OrderResultActivity.class);
                intent.putExtra("result_type", 8);
                intent.putExtra("outId", outId);
            }
            startActivity(intent);

            // finish runs after startActivity in both branches, so this form closes once a result
            // screen is opened.
            finish();
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The server's message is shown as a toast exactly as received, as is the error text in
        // onFailure.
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
        // Undoes the registration made in beforeViewData.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Uses the same leave check as the title back button.
        if (isBack()) {
            super.onBackPressed();
        } else {
            goBackPop();
        }
    }

    /**
     * 是否直接退出界面
     *
     * @return true 是  false 否
     */
    private boolean isBack() {
        // The activity can close without asking only when no upload is still running and all of
        // these are empty: the cow summary, both addresses, driver name and phone, car number,
        // transport fee and every slot URL. Sender, feed fee, other fee, time and remark are not
        // checked.
        boolean result = (mIsLoaded || !mIsLoading);
        result = result && (TextUtils.isEmpty(mCiv2Item1.getValueText())
                && TextUtils.isEmpty(mEtcItem2.getText())
                && TextUtils.isEmpty(mEtcItem3.getText())
                && TextUtils.isEmpty(mCeivItem6.getEditText())
                && TextUtils.isEmpty(mCeivItem7.getEditText())
                && TextUtils.isEmpty(mCeivItem8.getEditText())
                && TextUtils.isEmpty(mCeivItem9.getEditText()));

        result = result && (TextUtils.isEmpty(mIvFirst.getImageUrl())
                && TextUtils.isEmpty(mIvSecond.getImageUrl())
                && TextUtils.isEmpty(mIvThird.getImageUrl())
                && TextUtils.isEmpty(mIvFourth.getImageUrl())
                && TextUtils.isEmpty(mIvFifth.getImageUrl()));
        return result;
    }

    // 退出编辑提示
    private void goBackPop() {
        // The keyboard is hidden first. The popup is created once and gets a new listener on each
        // call: "取消" only dismisses it, while "退出" dismisses it and finishes the activity.
        hideKeyBoard();
        if (mGoBackPop == null) {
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
