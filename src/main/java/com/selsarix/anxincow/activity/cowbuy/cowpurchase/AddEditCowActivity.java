/*
 * Drives a form screen for adding a new cow under a purchase order or editing an existing one,
 * then posts the fields and up to five photo URLs to the beef submit endpoint. Photos arrive from
 * the camera through onActivityResult or as items in a "refresh" broadcast; uploadingPic assigns
 * them to the trailing free slots of five ImageAddDeleteView views and hands them to
 * UploadImageManager, whose callbacks rebuild the urls list and offer a retry for failures. Text
 * watchers keep the submit button state and the derived weight in step with the price fields.
 * selImageList, the five slot views, urls and selectIndex are shared state that must stay aligned
 * slot by slot, and a running upload blocks submit, picking, cancel-edit and preview.
 */
package com.selsarix.anxincow.activity.cowbuy.cowpurchase;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.selsarix.anxincow.choosepic.activity.ImagePreviewSettingActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.manager.UploadImageManager;
import com.selsarix.anxincow.model.ConfigNameValue;
import com.selsarix.anxincow.model.CowEditDetailsModel;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.SelectPicPop;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加牛只和编辑牛只
 */
public class AddEditCowActivity extends BaseActivity implements UploadImageManager.UploadMulitListener, SimpleRequest.ResponseHandlerListener,
        RefreshDataReceiver.DataChangeListener, CommonEditItemView.TextChangeWatcher {

    /**
     * Request code for the gallery picker started by selectPic; the camera uses 1001 and the
     * preview screen 1003 instead.
     */
    private static final int REQUEST_CODE_SELECT = 100;
    /**
     * Fixed at five because the layout holds exactly five slot views and uploadingPic, getUrl,
     * showUploadPic and visibleUploadView branch on counts one to five; it is also the divisor for
     * each slot's width.
     */
    private static final int maxImgCount = 5;               //允许选择图片最大数

    private Button mBtnSubmit;
    private String mOrderId;                               //采购单号
    private TextView mTvOrderNO;
    private CommonEditItemView mCeivItem2;                     //牛只编号
    private CommonItemView2 mCiv2Item3;                    //牛只品种
    private CommonItemView2 mCiv2Item4;                    //牛只性别
    private CommonEditItemView mCeivItem5;                     //买入价格
    private CommonEditItemView mCeivItem6;                     //买入单价
    private CommonEditItemView mCeivItem7;                     //牛只体重

    private CommonEditItemView mCeivItem8;                     //卖家名称
    private CommonEditItemView mCeivItem9;                     //卖家电话

    private OptionsPopupWindow mCowKindPop;                //牛只品种选择
    private OptionsPopupWindow mCowSexPop;                 //牛只性别选择
    private String mCowKind;                               //牛只品种
    private String mCowSex;                                //1：公牛 2：母牛

    private SelectPicPop mPop;                             //照片选择项弹窗
    private int mWidth;                                    //imageView的宽度
    /**
     * Each of these three flags is true when its field (number, total price, unit price) holds
     * text; onTextChanged sets them and isBtnEnable requires all three plus a non-empty weight.
     */
    private boolean isNumNull;
    private boolean isTotalNull;
    private boolean isPriceNull;

    private ArrayList<ImageAddDeleteView> mImageViews;     //图片容器
    /**
     * Its order matches the slot views: entry i is shown in slot i, which getUrl, showUploadPic
     * and the free-slot arithmetic in uploadingPic rely on.
     */
    private ArrayList<ImageItem> selImageList;              //选中的所有图像数据源
    /**
     * Rebuilt from the slot views by addUrl after each finished upload, seeded from the saved
     * photos in edit mode, and passed to showUploadPic when failed images are dropped.
     */
    private ArrayList<String> urls;                       //图片上传成功后的路径

    private ImagePicker imagePicker;
    /**
     * Filled by onMulitFailure and handed by reference to showUploadDialog, so clearing the list
     * there or in againUploadingPic empties this field too.
     */
    private ArrayList<ImageUploadCallback> upFailures;      //上传失败的图片集合
    private CommonTwoBtnPop mAgainUploadPop;                //重新上传pop

    /**
     * Together with mIsLoading this encodes a running upload as mIsLoading true and mIsLoaded
     * false; uploadingPic and againUploadingPic enter that state and onUploaded writes mIsLoaded
     * from the manager's report.
     */
    private boolean mIsLoaded;                             //标识：图片是否上传完成
    private boolean mIsLoading;

    /**
     * Request codes passed to UploadImageManager for a first upload and a retry; onUploaded does
     * not branch on them.
     */
    private static final int UPLOAD = 11;
    private static final int AGAIN = 12;
    /**
     * Index 0 to 4 of the slot holding the cover picture; setCover and setDefaultImge treat any
     * other value, such as -1, as the first slot.
     */
    private int selectIndex;

    /**
     * Non-null only when the caller supplied edit_data; its presence switches the title, the
     * submit request and onSuccess into edit mode.
     */
    private CowEditDetailsModel mEditDetail;
    private TextView mTvTitle;
    private RefreshDataReceiver mRefreshDataReceiver;
    /**
     * Extra key shared with the preview screen for passing the cover index there and back.
     */
    private static final String COVER = "cover";
    /**
     * Request ids for SimpleRequest; they return as requestId in onSuccess to choose between
     * opening the result screen and just closing.
     */
    private static final int ADD = 13;
    private static final int EDIT = 14;
    private CommonTwoBtnPop mGoBackPop;                      //返回

    /**
     * Runs before the layout exists, so it only reads intent extras and builds lists; mEditDetail
     * is read here and applied later by initEditData.
     */
    @Override
    public void beforeViewData() {
        mOrderId = getIntent().getStringExtra("orderId");
        selImageList = new ArrayList<>();

        imagePicker = ImagePicker.getInstance();
        // Each slot is a square of the screen width minus 90dp, split five ways; for example a
        // 1080px screen at density 3 gives (1080 - 270) / 5 = 162px.
        mWidth = (ScreenMetrics.getScreenWidth() - DensityUtils.dp2px(AnxincowApp.getContext(), 90.0F)) / maxImgCount;

        upFailures = new ArrayList<>();
        mImageViews = new ArrayList<>();
        urls = new ArrayList<>();

        // Listens for the refresh action so that image items delivered by broadcast reach
        // refreshDataChangeReceive; onDestroy unregisters it.
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver,intentFilter);
        
        mEditDetail = (CowEditDetailsModel) getIntent().getSerializableExtra("edit_data");
    }

    /**
     * The call order matters: initViewParams sets add-mode defaults, initPicView fills
     * mImageViews, and initEditData then overwrites the defaults and writes into mImageViews,
     * which must already hold the five slots.
     */
    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_add_edit_cow_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mTvTitle.setText("添加牛只");

        mTvOrderNO = (TextView) findViewById(R.id.tv_order_no);
        mTvOrderNO.setText("采购单号：" + mOrderId);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mCeivItem2 = (CommonEditItemView) findViewById(R.id.ceiv_item2);
        mCeivItem2.addTextChangeWatcher(this);
        mCiv2Item3 = (CommonItemView2) findViewById(R.id.civ2_item3);
        mCiv2Item3.setOnClickListener(this);
        mCiv2Item4 = (CommonItemView2) findViewById(R.id.civ2_item4);
        mCiv2Item4.setOnClickListener(this);
        mCeivItem5 = (CommonEditItemView) findViewById(R.id.ceiv_item5);
        mCeivItem5.addTextChangeWatcher(this);
        mCeivItem6 = (CommonEditItemView) findViewById(R.id.ceiv_item6);
        mCeivItem6.addTextChangeWatcher(this);
        mCeivItem7 = (CommonEditItemView) findViewById(R.id.ceiv_item7);
        mCeivItem7.hideCutLine(true);
        mCeivItem8 = (CommonEditItemView) findViewById(R.id.ceiv_item8);
        mCeivItem9 = (CommonEditItemView) findViewById(R.id.ceiv_item9);
        mCeivItem9.hideCutLine(true);
        
        initViewParams();
        initPicView();
        
        initEditData();
    }

    /**
     * Applies the edit model to the form when in edit mode; without edit_data the screen keeps the
     * defaults from initViewData.
     */
    private void initEditData() {
        if (mEditDetail != null) {
            List<String> photos = mEditDetail.getPhotos();
            if (photos != null && photos.size() > 0) {
                // Saved photos already have server URLs, so they seed urls directly instead of
                // going through an upload.
                for (int i = 0; i < photos.size(); i++) {
                    urls.add(photos.get(i));
                }
                setNetImage(photos, mEditDetail.getDefaultPic());
            }

            // In edit mode the order id comes from the model, replacing any orderId extra read
            // earlier.
            mOrderId = mEditDetail.getBuyOrderId();
            mTvOrderNO.setText("采购单号：" + mOrderId);
            mCeivItem2.setEditText(mEditDetail.getIdno());
            mCiv2Item3.setValue(mEditDetail.getKindDisplay());
            mCowKind = mEditDetail.getKind();
            mCowSex = mEditDetail.getSex();
            // Only "1" shows the male label; any other value, including null, shows female.
            if ("1".equals(mCowSex)) {
                mCiv2Item4.setValue("公");
            } else {
                mCiv2Item4.setValue("母");
            }

            mCeivItem5.setEditText(mEditDetail.getTotalPrice());
            mCeivItem6.setEditText(mEditDetail.getUnitPrice());
            mCeivItem7.setEditText(mEditDetail.getWeight());

            mCeivItem8.setEditText(mEditDetail.getSourceName());
            mCeivItem9.setEditText(mEditDetail.getSourcePhone());
            
            mTvTitle.setText("牛只详情");
            // Edit mode hides the left title button and leaves only the right one, which asks
            // before leaving through goBackPop.
            findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
            TextView title_right_btn = (TextView) findViewById(R.id.title_right_btn);
            title_right_btn.setText("取消编辑");
            title_right_btn.setOnClickListener(this);
            
            // Set last so that it overrides whatever state isBtnEnable or the text watchers gave
            // the button while the fields above were filled, letting a saved record be resubmitted
            // at once.
            mBtnSubmit.setEnabled(true);
        }
    }

    /**
     * Shows already-uploaded photos in the first slots and marks them as loaded; photos must hold
     * at most five entries, since slot i is fetched from mImageViews by index.
     */
    private void setNetImage(List<String> photos, String defaultPic) {
        for (int i = 0; i < photos.size(); i++) {
            // The same string is passed as both arguments of imageSuccess, since a network photo
            // has no separate local path here.
            mImageViews.get(i).imageSuccess(photos.get(i), photos.get(i));
            
            ImageItem item = new ImageItem();
            item.path = photos.get(i);
            selImageList.add(item);
            
            // These layout and cover calls run on every pass, so only the state after the last
            // photo counts.
            showCameraPic(selImageList);
            visibleUploadView(selImageList);
            
            // indexOf gives -1 when the default picture is not among the photos, and setCover then
            // falls back to the first slot.
            selectIndex = photos.indexOf(defaultPic);
            setCover(selectIndex);
            
            // Marks the photos as ready so that preview and the upload guards in onClick let the
            // user through.
            mIsLoaded = true;
        }
        
        isBtnEnable();
    }

    private ImageAddDeleteView mIvFirst;
    private ImageAddDeleteView mIvSecond;
    private ImageAddDeleteView mIvThird;
    private ImageAddDeleteView mIvFourth;
    private ImageAddDeleteView mIvFifth;
    private ImageView ivCamera;
    /**
     * Looks up the five slots and the camera button; the order of adds to mImageViews defines the
     * slot indexes 0 to 4 used throughout.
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

        // Sizes the camera button with no left margin, since no picture precedes it yet.
        showCameraPic(null);

        mImageViews.add(mIvFirst);
        mImageViews.add(mIvSecond);
        mImageViews.add(mIvThird);
        mImageViews.add(mIvFourth);
        mImageViews.add(mIvFifth);
    }

    /**
     * The camera button takes one slot's size; when pictures are shown before it, a 14dp left
     * margin separates it from them.
     */
    private void showCameraPic(ArrayList<ImageItem> items) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mWidth);
        if (items != null && items.size() > 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 14.0F);
        }
        
        ivCamera.setLayoutParams(layoutParams);
    }

    /**
     * Sets titles, hints and units for the form rows; the weight row is not editable because
     * calculateWeight fills it.
     */
    private void initViewParams() {
        mCeivItem2.setTitle4Char("牛只编号");
        mCeivItem2.setEditHint("请输入牛只编号");

        mCiv2Item3.setTitle4Char("牛只品种");
        mCiv2Item4.setTitle4Char("牛只性别");

        mCeivItem5.setTitle4Char("买入价格");
        mCeivItem5.setEditHint("请输入买入价格");
        mCeivItem5.setEditTextNo(true);
        mCeivItem5.setUnitText("元/头");

        mCeivItem6.setTitle4Char("买入单价");
        mCeivItem6.setEditHint("请输入买入单价");
        mCeivItem6.setUnitText("元/斤");
        mCeivItem6.setEditTextNo(true);

        mCeivItem7.setTitle4Char("牛只体重");
        mCeivItem7.setEditHint("牛只体重");
        mCeivItem7.setUnitText("kg");
        mCeivItem7.setEditable(false);

        mCeivItem8.setTitle4Char("卖家名称");
        mCeivItem8.setEditHint("选填");
        mCeivItem9.setTitle4Char("卖家电话");
        mCeivItem9.setEditHint("选填");
        mCeivItem9.setInputType(InputType.TYPE_CLASS_PHONE);
        
        initViewData();
    }

    /**
     * Add-mode defaults: the first configured breed and male, stored as "1".
     */
    private void initViewData() {
        setFirstCowKind();
        
        mCowSex = "1";
        mCiv2Item4.setValue("公");               //公
    }

    /**
     * Reads the cached config JSON and takes the first cow category as the default; if nothing is
     * cached, mCowKind stays unset and the breed row shows no value.
     */
    private void setFirstCowKind() {
        String json_str = PrefsUtil.getString("config_info");
        if (!TextUtils.isEmpty(json_str)) {
            final ModuleConfigModel model = JsonUtil.fromJson(json_str, ModuleConfigModel.class);
            ArrayList<ConfigNameValue> cowCategory = model.getData().getCowCategory();
            
            ConfigNameValue value = cowCategory.get(0);
            mCowKind = value.getValue();
            mCiv2Item3.setValue(value.getName());
        }
    }

    @Override
    public void requestNetData() {
        
    }

    /**
     * Image picking, submit and cancel-edit are refused while an upload runs, that is while
     * mIsLoading is true and mIsLoaded is false.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_iv_click:              //相机 选择图片
                if(!mIsLoaded && mIsLoading){
                    showShortToast("图片上传中，请稍等");
                    return;
                }
                
                alter2Dialog();
                break;
            case R.id.id_img_first:             //查看图片
                previewPic(0);
                break;
            case R.id.id_img_second:            //查看图片
                previewPic(1);
                break;
            case R.id.id_img_third:             //查看图片
                previewPic(2);
                break;
            case R.id.id_img_fourth:           //查看图片
                previewPic(3);
                break;
            case R.id.id_img_fifth:           //查看图片
                previewPic(4);
                break;
            case R.id.btn_submit:                   //提交数据
                if(!mIsLoaded && mIsLoading){
                    showShortToast("图片上传中，请稍等");
                    return;
                }
                
                submitData();
                break;
            case R.id.civ2_item3:                   //品种
                showCowKindSelectPop();
                break;
            case R.id.civ2_item4:                   //性别
                showCowSexSelectPop();
                break;

            case R.id.title_right_btn:              //取消编辑
                if(!mIsLoaded && mIsLoading){
                    showShortToast("图片上传中，请稍等");
                    return;
                }
                
                goBackPop();
                break;
            case R.id.title_left_btn:

                // Leaves at once when nothing was entered and no upload is running; otherwise asks
                // first.
                if(isBack()){
                    finish();
                }else{
                    goBackPop();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the form body for add or edit; edit adds beefId, and the request code chosen here
     * returns as requestId in onSuccess.
     */
    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        int requestCode;
        if (mEditDetail != null) {
            requestCode = EDIT;
            
            params.put("beefId", mEditDetail.getId());
        }else{
            requestCode = ADD;
        }

        // Photos and the cover are sent only when at least one slot holds a URL.
        if(!TextUtils.isEmpty(getUpUrl())){
            params.put("photos", getUpUrl());
            params.put("defaultPic", setDefaultImge());
        }
        params.put("buyOrderId", mOrderId);
        params.put("idno", mCeivItem2.getEditText());
        params.put("kind", mCowKind);
        params.put("sex", mCowSex);
        params.put("totalPrice", mCeivItem5.getEditText());
        params.put("unitPrice", mCeivItem6.getEditText());
        params.put("weight", mCeivItem7.getEditText());
        // Seller name and phone are optional and are left out of the body when empty.
        if (!TextUtils.isEmpty(mCeivItem8.getEditText())) {
            params.put("sourceName", mCeivItem8.getEditText());
        }
        if (!TextUtils.isEmpty(mCeivItem9.getEditText())) {
            params.put("sourcePhone", mCeivItem9.getEditText());
        }

        SimpleRequest.requestPost("/v1/iBeef/beefSubmit", params, requestCode, this);
    }

    /**
     * Joins the non-empty slot URLs in slot order with commas; for example URLs a, b and c in the
     * first three slots give "a,b,c".
     */
    private String getUpUrl() {
        StringBuilder url = new StringBuilder();
        String firstStr = mIvFirst.getImageUrl();
        if (!TextUtils.isEmpty(firstStr)) {
            url.append(firstStr);
        }
        String secondStr = mIvSecond.getImageUrl();
        if (!TextUtils.isEmpty(secondStr)) {
            url.append(",").append(secondStr);
        }
        String thirdStr = mIvThird.getImageUrl();
        if (!TextUtils.isEmpty(thirdStr)) {
            url.append(",").append(thirdStr);
        }
        String fourthStr = mIvFourth.getImageUrl();
        if (!TextUtils.isEmpty(fourthStr)) {
            url.append(",").append(fourthStr);
        }
        String fifthStr = mIvFifth.getImageUrl();
        if (!TextUtils.isEmpty(fifthStr)) {
            url.append(",").append(fifthStr);
        }

        return url.toString();
    }

    /**
     * Returns the URL of the cover slot chosen by selectIndex; values other than 1 to 4 map to the
     * first slot, matching setCover.
     */
    private String setDefaultImge() {
        return selectIndex == 1 ? mIvSecond.getImageUrl() :
                selectIndex == 2 ? mIvThird.getImageUrl() :
                        selectIndex == 3 ? mIvFourth.getImageUrl() :
                                selectIndex == 4 ? mIvFifth.getImageUrl() : mIvFirst.getImageUrl();
    }

    /**
     * 预览图片
     *
     * @param position 当前图片项的索引
     */
    private void previewPic(int position) {
        // Blocks until mIsLoaded is true, so a preview never sees slots whose upload has not
        // finished.
        if(!mIsLoaded){
            showShortToast("图片上传中，请稍等");
            return;
        }
        
        // Sends the items, their slot URLs and the cover index; the preview answers with result
        // 1005 to request 1003, handled in onActivityResult.
        Intent intent = new Intent(AddEditCowActivity.this, ImagePreviewSettingActivity.class);
        intent.putExtra("extra_image_items", selImageList);
        intent.putExtra("extra_result_items", getUrl());
        intent.putExtra(COVER, selectIndex);
        intent.putExtra("selected_image_position", position);
        startActivityForResult(intent, 1003);
    }

    /**
     * Collects the URLs of the first N slots, where N is the size of selImageList; a size of zero
     * or above five gives an empty list.
     */
    private ArrayList<String> getUrl(){
        ArrayList<String> bakUrls = new ArrayList<>();
        if(selImageList.size() == 1){
            bakUrls.add(mIvFirst.getImageUrl());
        }else if(selImageList.size() == 2){
            bakUrls.add(mIvFirst.getImageUrl());
            bakUrls.add(mIvSecond.getImageUrl());
        }else if(selImageList.size() == 3){
            bakUrls.add(mIvFirst.getImageUrl());
            bakUrls.add(mIvSecond.getImageUrl());
            bakUrls.add(mIvThird.getImageUrl());
        }else if(selImageList.size() == 4){
            bakUrls.add(mIvFirst.getImageUrl());
            bakUrls.add(mIvSecond.getImageUrl());
            bakUrls.add(mIvThird.getImageUrl());
            bakUrls.add(mIvFourth.getImageUrl());
        }else if(selImageList.size() == 5){
            bakUrls.add(mIvFirst.getImageUrl());
            bakUrls.add(mIvSecond.getImageUrl());
            bakUrls.add(mIvThird.getImageUrl());
            bakUrls.add(mIvFourth.getImageUrl());
            bakUrls.add(mIvFifth.getImageUrl());
        }
        return bakUrls;
    }

    /**
     * 两个选项的弹窗
     */
    private void alter2Dialog() {
        // The popup is built once and reused; the listener is passed again on each show.
        if (mPop == null) {
            mPop = new SelectPicPop(this, false);
        }
        mPop.show(getWindow().getDecorView(), new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPhotoClick() {                    //选择相册
                selectPic();
                mPop.dismiss();
            }

            @Override
            public void onCameraClick() {                   //拍照
                // Request 1001 comes back in onActivityResult, which uploads the captured file.
                imagePicker.takePicture(AddEditCowActivity.this, 1001);
                mPop.dismiss();
            }
        });
    }

    /**
     * Limits the gallery picker to the free slots; for example with two pictures chosen it allows
     * 5 - 2 = 3 more.
     */
    private void selectPic() {
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * Lists the cached cow categories by name; the chosen index maps back into the same list to
     * set both the stored kind value and the shown name. Nothing opens if no config is cached.
     */
    private void showCowKindSelectPop() {
        String json_str = PrefsUtil.getString("config_info");
        if (!TextUtils.isEmpty(json_str)) {
            final ModuleConfigModel model = JsonUtil.fromJson(json_str, ModuleConfigModel.class);
            final ArrayList<ConfigNameValue> cowCategory = model.getData().getCowCategory();
            final ArrayList<String> selectTxts = new ArrayList<>();
            for (ConfigNameValue value : cowCategory) {
                selectTxts.add(value.getName());
            }
            if (mCowKindPop == null) {
                mCowKindPop = new OptionsPopupWindow(this);
            }
            mCowKindPop.setPicker(selectTxts);
            mCowKindPop.show(getWindow().getDecorView());
            // The listener is set on each show so that it refers to the category list just read.
            mCowKindPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int optionsIndex2, int optionsIndex3) {
                    ConfigNameValue value = cowCategory.get(options1);
                    mCowKind = value.getValue();
                    mCiv2Item3.setValue(value.getName());
                }
            });
        }
    }

    /**
     * Maps the picker index to the stored sex code, 0 giving "1" and 1 giving "2"; the shown text
     * is the picked label.
     */
    private void showCowSexSelectPop() {
        final ArrayList<String> selectTxts = new ArrayList<>();
        selectTxts.add("公");
        selectTxts.add("母");
        if (mCowSexPop == null) {
            mCowSexPop = new OptionsPopupWindow(this);
        }
        mCowSexPop.setPicker(selectTxts);
        mCowSexPop.show(getWindow().getDecorView());
        mCowSexPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int optionsIndex2, int optionsIndex3) {
                if (options1 == 0) {
                    mCowSex = "1";
                } else if (options1 == 1) {
                    mCowSex = "2";
                }
                mCiv2Item4.setValue(selectTxts.get(options1));
            }
        });
    }

    /**
     * Handles two results: the preview screen, which may have removed pictures or moved the cover,
     * and the camera, whose photo is uploaded at once.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 1005 && requestCode == 1003) {  // 预览图片，返回
            //取出更新的值
            ArrayList<ImageItem> itemArrayList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            ArrayList<String> bakUrls = (ArrayList<String>) data.getSerializableExtra("extra_result_items");
            // The cover index defaults to -1 when missing, which setCover treats as the first
            // slot.
            selectIndex = data.getIntExtra(COVER, -1);
            setCover(selectIndex);

            // Lists and slots are rebuilt only when the preview changed the picture count; a pure
            // cover change needs only the setCover call above.
            if (itemArrayList.size() != selImageList.size()) {
                selImageList.clear();
                selImageList.addAll(itemArrayList);
                visibleUploadView(selImageList);
                showUploadPic(selImageList, bakUrls);

                // urls is replaced by the preview's list so that it stays aligned with the
                // remaining pictures.
                urls.clear();
                urls.addAll(bakUrls);
                
                isBtnEnable();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {           //拍照返回

            // 通知图库图片增加了
            ImagePicker.galleryAddPic(this, imagePicker.getTakeImageFile());


            // Wraps the captured file as an item and makes it the only selection in the shared
            // picker before uploading it.
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();

            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, imageItem, true);

            uploadingPic(imagePicker.getSelectedImages());
        }
    }

    /**
     * Appends new pictures after the existing ones and uploads them into the trailing free slots.
     * For example with two pictures already shown, size is 3 and the third, fourth and fifth slots
     * are passed to the upload manager; a size outside 1 to 5 passes no slots.
     */
    private void uploadingPic(ArrayList<ImageItem> items) {
        List<ImageUploadCallback> mImageAddDeleteViews = new ArrayList<>();
        int size = maxImgCount - selImageList.size();
        if(size == 1){
            mImageAddDeleteViews.add(mIvFifth);
        }else if(size == 2){
            mImageAddDeleteViews.add(mIvFourth);
            mImageAddDeleteViews.add(mIvFifth);
        }else if(size == 3){
            mImageAddDeleteViews.add(mIvThird);
            mImageAddDeleteViews.add(mIvFourth);
            mImageAddDeleteViews.add(mIvFifth);
        }else if(size == 4){
            mImageAddDeleteViews.add(mIvSecond);
            mImageAddDeleteViews.add(mIvThird);
            mImageAddDeleteViews.add(mIvFourth);
            mImageAddDeleteViews.add(mIvFifth);
        }else if(size == 5){
            mImageAddDeleteViews.add(mIvFirst);
            mImageAddDeleteViews.add(mIvSecond);
            mImageAddDeleteViews.add(mIvThird);
            mImageAddDeleteViews.add(mIvFourth);
            mImageAddDeleteViews.add(mIvFifth);
        }
        // The append must follow the size calculation, or the free count would already include the
        // new items.
        selImageList.addAll(items);
        visibleUploadView(selImageList);
        // Marks an upload as running; onUploaded later sets mIsLoaded from the manager's report.
        mIsLoaded = false;
        mIsLoading = true;
        UploadImageManager.uploadMulitImage(items, mImageAddDeleteViews, UPLOAD, this);
    }

    /**
     * Marks exactly one slot as cover: values 1 to 4 pick that slot, and every other value,
     * including 0 and -1, picks the first.
     */
    private void setCover(int size) {
        if (size == 1) {            //第二项
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(true);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(false);
        } else if (size == 2) {     //第三项
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(true);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(false);
        } else if (size == 3) {     //第四项
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(true);
            mIvFifth.setFirstPage(false);
        }else if (size == 4) {     //第五项
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(true);
        }else{                      //第一项
            mIvFirst.setFirstPage(true);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(false);
        }
    }

    /**
     * Shows as many slots as there are items, in order, and hides the camera button only when all
     * five are used; a null list is treated like an empty one, and a count above five changes no
     * visibility.
     */
    private void visibleUploadView(ArrayList<ImageItem> items) {
        showCameraPic(items);

        if (items != null) {
            if (items.size() == 0) {
                mIvFirst.setVisibility(View.GONE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (items.size() == 1) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (items.size() == 2) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (items.size() == 3) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (items.size() == 4) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (items.size() == maxImgCount) {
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
     * Redraws the first N slots from the given URLs and item paths, with N the item count, and
     * clears the rest; bakUrls must have at least N entries. A count of zero or above five clears
     * every slot.
     */
    private void showUploadPic(ArrayList<ImageItem> items, ArrayList<String> bakUrls) {
        if(items.size() == 1){
            mIvFirst.imageSuccess(bakUrls.get(0), urlStartWith(items.get(0).path));
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }else if(items.size() == 2){
            mIvFirst.imageSuccess(bakUrls.get(0), urlStartWith(items.get(0).path));
            mIvSecond.imageSuccess(bakUrls.get(1), urlStartWith(items.get(1).path));
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }else if(items.size() == 3){
            mIvFirst.imageSuccess(bakUrls.get(0), urlStartWith(items.get(0).path));
            mIvSecond.imageSuccess(bakUrls.get(1), urlStartWith(items.get(1).path));
            mIvThird.imageSuccess(bakUrls.get(2), urlStartWith(items.get(2).path));
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }else if(items.size() == 4){
            mIvFirst.imageSuccess(bakUrls.get(0), urlStartWith(items.get(0).path));
            mIvSecond.imageSuccess(bakUrls.get(1), urlStartWith(items.get(1).path));
            mIvThird.imageSuccess(bakUrls.get(2), urlStartWith(items.get(2).path));
            mIvFourth.imageSuccess(bakUrls.get(3), urlStartWith(items.get(3).path));
            mIvFifth.setUrl("");
        }else if(items.size() == 5){
            mIvFirst.imageSuccess(bakUrls.get(0), urlStartWith(items.get(0).path));
            mIvSecond.imageSuccess(bakUrls.get(1), urlStartWith(items.get(1).path));
            mIvThird.imageSuccess(bakUrls.get(2), urlStartWith(items.get(2).path));
            mIvFourth.imageSuccess(bakUrls.get(3), urlStartWith(items.get(3).path));
            mIvFifth.imageSuccess(bakUrls.get(4), urlStartWith(items.get(4).path));
        }else{
            mIvFirst.setUrl("");
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }

    }

    /**
     * 本地路径加上file:///前缀
     */
    private String urlStartWith(String url){
        // Paths that are already http or https URLs are returned unchanged; everything else gets
        // the file scheme prefix for display.
        if(!(url.startsWith("http://") || url.startsWith("https://"))){
            url = "file:///" + url;
        }
        return url;
    }

    /**
     * The button is enabled only when number, total price and unit price have text and a weight
     * was derived; seller fields do not count.
     */
    private void isBtnEnable() {
        if(isNumNull && isTotalNull && isPriceNull && !TextUtils.isEmpty(mCeivItem7.getEditText())){
            mBtnSubmit.setEnabled(true);
        }else{
            mBtnSubmit.setEnabled(false);
        }
    }

    /********************************************** 图片监听 ***************************************************/
    @Override
    public void onMulitSuccess(ArrayList<ImageUploadCallback> successIndexs, int requestCode) {

    }

    /**
     * Keeps only the latest batch of failed slot views; onUploaded reads this list to decide
     * whether to offer a retry.
     */
    @Override
    public void onMulitFailure(ArrayList<ImageUploadCallback> failureIndexs, int requestCode) {
        upFailures.clear();
        upFailures.addAll(failureIndexs);
        Logger.logMessage("failureIndexs--->>> " + failureIndexs.size());
    }

    /**
     * When the manager reports completion, urls is rebuilt from the slot views and any failures
     * stored by onMulitFailure are offered for retry; when it reports not loaded, urls is left
     * empty.
     */
    @Override
    public void onUploaded(boolean isLoaded, int requestCode) {
        mIsLoaded = isLoaded;
        Logger.logMessage("mIsLoading----->>> " + mIsLoaded);
        
        urls.clear();
        if (mIsLoaded) {
            addUrl();

            if(upFailures != null && upFailures.size() > 0){
                showUploadDialog(upFailures);
            }
            isBtnEnable();
        }
    }

    /**
     * Asks whether to retry the failed pictures; the same list object as upFailures arrives here,
     * so clearing it affects the field.
     */
    private void showUploadDialog(final ArrayList<ImageUploadCallback> failures) {
        if (mAgainUploadPop == null) {
            mAgainUploadPop = new CommonTwoBtnPop(this, false);
        }
        mAgainUploadPop.setText(new StringBuilder("有").append(failures.size()).append("张图片上传失败，")
                        .append("\n是否重新上传？").toString(),
                "否", "是");
        mAgainUploadPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {         //1、关闭pop   2、移除失败项图片
                // Declining removes each failed picture: its item is found in selImageList by
                // path, its slot is cleared, and the remaining items are redrawn with the current
                // urls.
                mAgainUploadPop.dismiss();

                ArrayList<ImageItem> delItems = new ArrayList<ImageItem>();
                for (ImageUploadCallback imView : failures) {
                    ImageAddDeleteView iv = (ImageAddDeleteView) imView;

                    String failPath = iv.getImagePath();
                    Logger.logMessage("failPath-------->>>" + failPath);
                    for (ImageItem ii : selImageList) {
                        Logger.logMessage("ii-------->>>" + ii.path);
                        if (failPath.equals(ii.path)) {
                            delItems.add(ii);
                            break;
                        }
                    }
                    iv.setUrl("");
                }

                Logger.logMessage("delItem------->>>" + delItems.size());
                Logger.logMessage("selImageList--111-->>>" + selImageList.size());
                for (ImageItem ii : delItems) {
                    // Each item was taken from selImageList, so its index is found and removed.
                    int index = selImageList.lastIndexOf(ii);
                    selImageList.remove(index);
                }
                Logger.logMessage("selImageList--222-->>>" + selImageList.size());
                visibleUploadView(selImageList);
                showUploadPic(selImageList, urls);

                failures.clear();
            }

            @Override
            public void onRightClick() {
                // Accepting retries the upload into the same slot views.
                mAgainUploadPop.dismiss();
                againUploadingPic(failures);
            }
        });
        // The popup is shown only when the window and its decor view exist.
        if(getWindow() != null && getWindow().getDecorView() != null) {
            hideKeyBoard();
            mAgainUploadPop.show(getWindow().getDecorView());
        }
    }

    /**
     * Rebuilds items from the paths held by the failed views and uploads them back into those same
     * views; clearing iViews also empties upFailures, which is the same list.
     */
    private void againUploadingPic(ArrayList<ImageUploadCallback> iViews) {
        List<ImageUploadCallback> mImageAddDeleteViews = new ArrayList<>();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (ImageUploadCallback imView : iViews) {
            ImageAddDeleteView iv = (ImageAddDeleteView) imView;

            ImageItem image = new ImageItem();
            image.path = iv.getImagePath();
            items.add(image);
            mImageAddDeleteViews.add(imView);
        }
        mIsLoaded = false;
        mIsLoading = true;

        iViews.clear();
        UploadImageManager.uploadMulitImage(items, mImageAddDeleteViews, AGAIN, this);
    }

    /**
     * Collects non-empty slot URLs in slot order, as separate entries, to form the url list
     * aligned with the slots.
     */
    private void addUrl() {
        String firstStr = mIvFirst.getImageUrl();
        if (!TextUtils.isEmpty(firstStr)) {
            urls.add(firstStr);
        }
        String secondStr = mIvSecond.getImageUrl();
        if (!TextUtils.isEmpty(secondStr)) {
            urls.add(secondStr);
        }
        String thirdStr = mIvThird.getImageUrl();
        if (!TextUtils.isEmpty(thirdStr)) {
            urls.add(thirdStr);
        }
        String fourthStr = mIvFourth.getImageUrl();
        if (!TextUtils.isEmpty(fourthStr)) {
            urls.add(fourthStr);
        }
        String fifthStr = mIvFifth.getImageUrl();
        if (!TextUtils.isEmpty(fifthStr)) {
            urls.add(fifthStr);
        }
    }


    /**
     * Receives image items from a refresh broadcast and uploads them; when no picture is shown
     * yet, the cover is reset to the first slot beforehand.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refreshDataChangeReceive(Intent intent) {
        if (intent != null) {
            if (selImageList.size() == 0) {
                selectIndex = 0;
                setCover(selectIndex);
            }
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
            uploadingPic(items);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in beforeViewData.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {
        
    }

    /**
     * Tracks which required fields hold text and applies decimal limits of 6 to total price and 4
     * to unit price through TextUtil.
     */
    @Override
    public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
        if(R.id.ceiv_item2 == viewId){
            if(!TextUtils.isEmpty(s)){
                isNumNull = true;
            }else{
                isNumNull = false;
            }
        }else if(R.id.ceiv_item5 == viewId){
            TextUtil.limitDecimalInput(s, mCeivItem5, 6);
            if(!TextUtils.isEmpty(s)){
                isTotalNull = true;
            }else{
                isTotalNull = false;
            }
        }else if(R.id.ceiv_item6 == viewId){
            TextUtil.limitDecimalInput(s, mCeivItem6, 4);
            if(!TextUtils.isEmpty(s)){
                isPriceNull = true;
            }else{
                isPriceNull = false;
            }
        }
    }

    @Override
    public void afterTextChanged(int viewId, Editable s) {
        // After either price changes the weight is recomputed before the button check, because the
        // check reads the weight field.
        if(R.id.ceiv_item5 == viewId || R.id.ceiv_item6 == viewId){
            calculateWeight();
        }
        
        isBtnEnable();
    }

    /**
     * Derives the weight in kilograms from the price per head and the price per jin: total / price
     * gives jin, and dividing by 2 gives kg. For example 10000 yuan at 20 yuan per jin gives 500
     * jin, so 250 kg. If either field is empty the weight is cleared; if either is zero or
     * negative the weight keeps its old text.
     */
    private void calculateWeight() {
        String totalStr = mCeivItem5.getEditText().toString().trim();
        String priceStr = mCeivItem6.getEditText().toString().trim();
        if(TextUtils.isEmpty(totalStr) || TextUtils.isEmpty(priceStr)){
            mCeivItem7.setEditText("");
        }else{
            float total = Float.parseFloat(totalStr);
            float price = Float.parseFloat(priceStr);
            if(total > 0 && price > 0) {
                float weight = total / price / 2.0F;
                String sWeight = TextUtil.formatTwoDecimals(weight);
                
                // When the formatted text has more than two digits after its decimal point, the
                // extra digits are cut off without rounding.
                if(sWeight.length() - 1 - sWeight.indexOf(".") > 2){
                    sWeight = sWeight.substring(0, sWeight.indexOf(".") + 3);
                }
                mCeivItem7.setEditText(sWeight);
            }
        }
    }

    /********************************************** 网络监听******************************************************/
    @Override
    public void onStart(String tag, int requestId) {
        // The loading view shown here is dismissed in onFinish.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // Broadcasts refresh_indent so listening screens reload, then reuses the same intent to
        // open the result screen for a new cow, or simply closes after an edit.
        Intent intent = new Intent();
        intent.setAction("refresh_indent");
        BroadcastHelper.sendBroadcast(intent);
        
        if(ADD == requestId){
            intent.setClass(this, OrderResultActivity.class);
            intent.putExtra("result_type", 6);
            intent.putExtra("orderId", mOrderId);
            startActivity(intent);
            finish();
        }else if(EDIT == requestId){
            if (mEditDetail != null) {
                finish();
            }
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Shows the message passed with this callback and keeps the screen open.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Only the error text is shown; the form stays filled so the user can submit again.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left title button: leave at once when the form is untouched,
        // otherwise confirm.
        if(isBack()){
            super.onBackPressed();
        }else{
            goBackPop();
        }
    }

    private boolean isBack(){
        // True only when no upload is running and the number, both prices, the weight and all five
        // image slots are empty; seller name and phone are ignored.
        boolean isok = mIsLoaded || !mIsLoading;
        
        isok = isok && TextUtils.isEmpty(mCeivItem2.getEditText()) 
                && TextUtils.isEmpty(mCeivItem5.getEditText()) 
                && TextUtils.isEmpty(mCeivItem6.getEditText()) 
                && TextUtils.isEmpty(mCeivItem7.getEditText());
        isok = isok && TextUtils.isEmpty(mIvFirst.getImageUrl()) 
                && TextUtils.isEmpty(mIvSecond.getImageUrl())
                && TextUtils.isEmpty(mIvThird.getImageUrl()) 
                && TextUtils.isEmpty(mIvFourth.getImageUrl())
                && TextUtils.isEmpty(mIvFifth.getImageUrl());
        
        return isok;
    }

    /********************************************** 取消编辑Pop *******************************************/
    /**
     * 显示未保存信号Pop
     */
    private void goBackPop() {
        // Hides the keyboard first so it does not cover the popup; the popup is created once, and
        // confirming exit finishes without saving.
        hideKeyBoard();

        if (mGoBackPop == null) {
            mGoBackPop = new CommonTwoBtnPop(this, true);
        }
        mGoBackPop.setText("退出此编辑?", "取消", "退出");
        mGoBackPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {     //取消
                mGoBackPop.dismiss();
            }

            @Override
            public void onRightClick() {    //退出
                mGoBackPop.dismiss();
                finish();
            }
        });
        mGoBackPop.show(getWindow().getDecorView());
    }
}
