/*
 * Runs the form for publishing or editing a cattle supply listing. It gathers spec, title, price,
 * count, contact, area and address, uploads up to eight photos and videos into a fixed row of
 * tiles, and posts the result. Media enter from the camera, the recorder, a "refresh" broadcast or
 * the preview screen. Each path appends to selAllList and to the matching photo or video list,
 * then starts an upload whose callbacks write URLs into the tiles. The cover, urls and the submit
 * parameters are read back from the tiles by index, so list order and tile order must stay equal.
 * The mIsLoaded and mIsLoading flags hold back new picks, previews and submits while an upload
 * runs, and a dealId extra turns the screen into an editor that first loads the existing listing.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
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
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.choosepic.activity.ImageGridActivity;
import com.selsarix.anxincow.choosepic.activity.ImageVideoPreviewSettingActivity;
import com.selsarix.anxincow.choosepic.activity.localvideo.VideoGridActivity;
import com.selsarix.anxincow.choosepic.activity.recordvideo.RecordVideoActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.choosepic.video.FileCacheCleaner;
import com.selsarix.anxincow.choosepic.video.VideoCompressor;
import com.selsarix.anxincow.manager.JsonFromFileManager;
import com.selsarix.anxincow.manager.LocationManager;
import com.selsarix.anxincow.manager.UploadImageManager;
import com.selsarix.anxincow.manager.UploadVideoManager;
import com.selsarix.anxincow.model.CowDealDetailModel;
import com.selsarix.anxincow.model.ProvinceCityInfo;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.selsarix.anxincow.widget.SelectPicVideoPop;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.util.DensityUtils;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * description:供应求购-发布供应信息
 */
public class SupplyIssueActivity extends BaseActivity implements UploadImageManager.UploadMulitListener,
        UploadVideoManager.UploadVideoListener, SimpleRequest.ResponseHandlerListener,
        RefreshDataReceiver.DataChangeListener, CommonEditItemView.TextChangeListener,
        CommonEditItemView.TextChangeWatcher {
    private EditTextClear mEtDetail;
    /**
     * Side length in pixels of every square tile and of both add buttons. It is computed once in
     * beforeViewData so that five fit across a row.
     */
    private int mWidth;
    private Button mBtnSubmit;
    /**
     * The four spec values (weight, sex, variety, type) come from intent extras, from the spec
     * chooser result or from a loaded listing. They are handed back to the chooser so it can
     * preselect, and they are sent in uploadData only when non-empty.
     */
    private String mWeightValue;
    private CommonEditItemView mCommEditDest;
    private CommonEditItemView mCommEditPhone;
    private CommonEditItemView mCommEditContact;
    private CommonEditItemView mCommEditPrice;
    private CommonEditItemView mCommEditCount;
    private OptionsPopupWindow mPriceUnitPop;
    private OptionsPopupWindow mNumUnitPop;
    /**
     * Unit choices are kept as one-based option codes in string form: "1" is the first picker
     * entry and "2" the second. setEditUser starts both at "1", and the unit pickers subtract 1 to
     * find the row to preselect.
     */
    private String mPriceUnit;
    private String mNumUnit;
    private String mSexValue;
    private CommonItemView2 mCommType;
    private String mVarietyValue;
    private String mTypeValue;
    /**
     * Both flags are false before any upload. Starting an image or video upload or a compression
     * sets mIsLoaded false and mIsLoading true, and a finished one sets mIsLoaded true. The check
     * (mIsLoaded || !mIsLoading) therefore passes before anything started and after the latest job
     * ended.
     */
    private boolean mIsLoaded;
    private boolean mIsLoading;
    private ImagePicker imagePicker;
    private ImageView ivCamera;
    private CommonTwoBtnPop mAgainUploadPop;
    private CommonTwoBtnPop mAgainVideoPop;
    private ImageView ivCamera2;
    private OptionsPopupWindow mPwOptions;
    private List<ProvinceCityInfo> mAreaInfos;
    /**
     * These are the picker positions of the last chosen province, city and county, used to reopen
     * the area picker on the same entries. areaSelect fills them when an existing listing is
     * loaded.
     */
    private int mProvincePosition;
    private int mCityPosition;
    private int mCountyPosition;
    private String mCounty;
    private String mCity;
    private String mProvince;
    private CommonItemView2 mCiv2Area;
    private CommonEditItemView mCommEditTitle;
    private UserModel mModel;
    private String mDealId;
    /**
     * Each flag is true while its edit field holds text. onTextChanged keeps them current,
     * setEditUser sets two of them for prefilled values, and isBtnEnable reads them all.
     */
    private boolean mIsTitle;
    private boolean mIsCount;
    private boolean mIsPrice;
    private boolean mIsContact;
    private boolean mIsPhone;
    /**
     * Holds the id of the chosen county, which is sent as areaCode. For a loaded listing, an empty
     * value or "0" means no area was set, and the area label and picker positions are then left
     * alone.
     */
    private String mAreaCode;
    private RefreshDataReceiver mRefreshDataReceiver;
    private TextView mTvTitle;
    private String mCowTitle;
    private ImageAddDeleteView mIvFirst;
    private ImageAddDeleteView mIvSecond;
    private ImageAddDeleteView mIvThird;
    private ImageAddDeleteView mIvFourth;
    private ImageAddDeleteView mIvFifth;
    private ImageAddDeleteView mIvSix;
    private ImageAddDeleteView mIvSeven;
    private ImageAddDeleteView mIvEight;
    /**
     * Holds the eight tiles in display order. Tile i shows item i of selAllList, and setCover,
     * setVideoIcon, addUrl, getUrl and uploadData all address tiles by this index.
     */
    private ArrayList<ImageAddDeleteView> mImageViews;
    /**
     * Holds uploaded URLs in tile order. addUrl rebuilds it from the tiles, the preview result and
     * a loaded listing replace it, and showUploadPic reads urls.get(i) for each selected item.
     */
    private ArrayList<String> urls;
    private CommonTwoBtnPop mGoBackPop;
    /**
     * Folder on external storage that holds compressed videos. ffmgegVideo creates it on demand
     * and onDestroy empties it through FileCacheCleaner.
     */
    private static final String mFilePath = Environment.getExternalStorageDirectory().getPath() + "/videorecord/";


    /**
     * There are eight tiles in all, shared by at most five photos and three videos. The selection
     * popup checks the two per-type limits before opening any picker.
     */
    private static final int maxCount = 8;
    private static final int maxVideoCount = 3;
    private static final int maxImgCount = 5;
    /**
     * selAllList holds every item in tile order. selImageList and selVideoList split it by type,
     * where type 2 is a video. Every add, remove or reorder has to update all three, and the
     * preview result rebuilds the two split lists from the new order.
     */
    private ArrayList<ImageItem> selImageList;
    private ArrayList<ImageItem> selAllList;
    private ArrayList<ImageItem> selVideoList;
    private SelectPicVideoPop mPop;
    /**
     * Holds the tiles whose image failed in the latest upload batch. onMulitFailure fills it and
     * onUploaded reads it. The same list object is handed to the retry dialog, so clearing it
     * there also empties this field.
     */
    private ArrayList<ImageUploadCallback> upFailures;
    /**
     * Request codes handed to the upload managers and passed back in their callbacks. The
     * callbacks in this class do not branch on them.
     */
    private static final int UPLOAD = 0X00B;
    private static final int AGAIN = 0X00C;
    private static final int AGAIN_VIDEO = 0X00D;
    private static final int UPLOAD_VIDEO = 0X00E;
    /**
     * Index of the tile marked as cover. Its uploaded URL is sent as defaultPic, and the index is
     * passed to the preview screen under the COVER key.
     */
    private int selectIndex = 0;
    private static final String COVER = "cover";

    @Override
    public void beforeViewData() {
        // Location tracking starts here so that latitude, longitude and address may be ready when
        // uploadData reads them. Values still empty at submit time are left out of the request.
        LocationManager.getInstance().startLocation();
        // Loads the province, city and county tree from bundled JSON. If the list is null or
        // empty, initAreaPop shows nothing and areaSelect returns at once.
        mAreaInfos = JsonFromFileManager.json2List(AnxincowApp.getContext(), ProvinceCityInfo[].class);
        selImageList = new ArrayList<>();
        selAllList = new ArrayList<>();
        selVideoList = new ArrayList<>();
        // Listens for "refresh" broadcasts, which refreshDataChangeReceive turns into photo or
        // video uploads. onDestroy unregisters it.
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, intentFilter);
        imagePicker = ImagePicker.getInstance();
        // Subtracts 90 dp of margins and splits the rest into five columns. For example, a 1080 px
        // screen at density 3 loses 270 px, and (1080 - 270) / 5 gives 162 px per tile. Integer
        // division drops any remainder.
        mWidth = (ScreenMetrics.getScreenWidth() - DensityUtils.dp2px(AnxincowApp.getContext(), 90.0F)) / 5;
        upFailures = new ArrayList<>();
        mImageViews = new ArrayList<>();
        urls = new ArrayList<>();
        // The stored user JSON supplies the name and mobile that setEditUser copies into the
        // contact fields.
        String user = PrefsUtil.getString("user");
        mModel = JsonUtil.fromJson(user, UserModel.class);

        // A non-empty dealId puts the screen in edit mode. requestNetData then loads the listing,
        // and uploadData sends the id so the reply arrives as request 1 instead of 2. The other
        // extras prefill the spec.
        mDealId = getIntent().getStringExtra("dealId");
        mCowTitle = getIntent().getStringExtra("title");
        mVarietyValue = getIntent().getStringExtra("varietyValue");
        mTypeValue = getIntent().getStringExtra("typeValue");
        mWeightValue = getIntent().getStringExtra("weightValue");
        mSexValue = getIntent().getStringExtra("sexValue");
    }

    @Override
    public void initLayoutView() {
        // Order matters here. findView fetches the views that initListener and initParams use. The
        // watchers are added before initParams writes any text into the fields.
        setContentView(R.layout.activity_supply_issue_layout);
        findView();
        initListener();
        initParams();
    }

    private void findView() {
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        TextView tvRight = (TextView) findViewById(R.id.title_right_btn);
        tvRight.setText("发布说明");
        tvRight.setOnClickListener(this);
        mCommType = (CommonItemView2) findViewById(R.id.id_comm_type);
        mCommType.hideCutLine(true);
        mCommType.setOnClickListener(this);
        mCommEditTitle = (CommonEditItemView) findViewById(R.id.id_edit_title);
        mCommEditPrice = (CommonEditItemView) findViewById(R.id.id_edit_price);
        mCommEditCount = (CommonEditItemView) findViewById(R.id.id_edit_count);
        mCommEditCount.hideCutLine(true);
        mEtDetail = (EditTextClear) findViewById(R.id.id_et_shop_detail);
        mCommEditContact = (CommonEditItemView) findViewById(R.id.id_comm_contact);
        mCiv2Area = (CommonItemView2) findViewById(R.id.id_comm_area);
        mCommEditDest = (CommonEditItemView) findViewById(R.id.id_comm_dest);
        mCommEditPhone = (CommonEditItemView) findViewById(R.id.id_comm_num);
        mBtnSubmit = (Button) findViewById(R.id.id_btn_submit);
        mIvFirst = (ImageAddDeleteView) findViewById(R.id.id_img_first);
        mIvSecond = (ImageAddDeleteView) findViewById(R.id.id_img_second);
        mIvThird = (ImageAddDeleteView) findViewById(R.id.id_img_third);
        mIvFourth = (ImageAddDeleteView) findViewById(R.id.id_img_fourth);
        mIvFifth = (ImageAddDeleteView) findViewById(R.id.id_img_fifth);
        mIvSix = (ImageAddDeleteView) findViewById(R.id.id_img_six);
        mIvSeven = (ImageAddDeleteView) findViewById(R.id.id_img_seven);
        mIvEight = (ImageAddDeleteView) findViewById(R.id.id_img_eight);
        ivCamera = (ImageView) findViewById(R.id.id_iv_click);
        ivCamera2 = (ImageView) findViewById(R.id.id_iv_click2);
        ivCamera.setOnClickListener(this);
        ivCamera2.setOnClickListener(this);
        // Gives both add buttons their square size with no left margin before anything is
        // selected.
        showCameraPic(null);

        // The order these tiles are added in is the tile index used throughout the class, and it
        // must match their order on screen.
        mImageViews.add(mIvFirst);
        mImageViews.add(mIvSecond);
        mImageViews.add(mIvThird);
        mImageViews.add(mIvFourth);
        mImageViews.add(mIvFifth);
        mImageViews.add(mIvSix);
        mImageViews.add(mIvSeven);
        mImageViews.add(mIvEight);
    }

    private void setEditUser() {
        // Units default to the first option of each picker. mModel and its data are dereferenced
        // without a null check, so the stored user must be present.
        mNumUnit = "1";
        mPriceUnit = "1";
        UserModel.Data data = mModel.getData();
        if (!TextUtils.isEmpty(data.getName())) {
            mCommEditContact.setEditText(data.getName());
            // The flag is set directly so that the submit check counts the prefilled name without
            // anyone typing.
            mIsContact = true;
        }

        if (!TextUtils.isEmpty(data.getMobile())) {
            mCommEditPhone.setEditText(data.getMobile());
            mIsPhone = true;
        }
    }

    private void initParams() {
        mTvTitle.setText("发布供应信息");
        mCommType.setTitle4Char("肉牛规格");
        // The spec label and the title field both start from the "title" extra. In edit mode they
        // are later overwritten by setEditDealText.
        mCommType.setValue(mCowTitle);
        mCommType.setValueHint("请选择肉牛规格");
        setEditUser();
        mCommEditTitle.setTitle4Char("标题名称");
        mCommEditTitle.setEditHint("35字以内");
        mCommEditTitle.setEditText(mCowTitle);
        mCommEditPrice.setTitle4Char("价格");
        mCommEditPrice.setEditHint("请输入牛价格");
        mCommEditPrice.setEditTextNo(true);
        mCommEditPrice.setUnitText("元/头");
        mCommEditPrice.setUnitDrawable();
        mCommEditCount.setTitle4Char("数量");
        mCommEditCount.setEditHint("请输入牛数量");
        // Only the count field is limited to digits by its input type. The price field is limited
        // instead in onTextChanged through TextUtil.limitDecimalInput.
        mCommEditCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCommEditCount.setUnitText("头");
        mCommEditCount.setUnitDrawable();
        mCommEditContact.setTitle4Char("联系人");
        mCommEditContact.setEditHint("请输入联系人");
        mCiv2Area.setTitle4Char("所在地区");
        mCiv2Area.setValueHint("请选择省市-城市-地区");
        mCommEditDest.setTitle4Char("详细地址");
        mCommEditDest.setEditHint("请填写详细地址，选填");

        mCommEditPhone.setTitle4Char("联系电话");
        mCommEditPhone.setEditHint("请输入联系电话");
    }

    private void initListener() {
        (findViewById(R.id.title_left_btn)).setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mEtDetail.setShowClear(false);
        mIvFirst.setOnClickListener(this);
        mIvSecond.setOnClickListener(this);
        mIvThird.setOnClickListener(this);
        mIvFourth.setOnClickListener(this);
        mIvFifth.setOnClickListener(this);
        mIvSix.setOnClickListener(this);
        mIvSeven.setOnClickListener(this);
        mIvEight.setOnClickListener(this);
        mCiv2Area.setOnClickListener(this);
        // Every edit field reports to onTextChanged. The address field has no case there because
        // it is optional, so typing in it only re-runs the submit check.
        mCommEditCount.addTextChangeWatcher(this);
        mCommEditContact.addTextChangeWatcher(this);
        mCommEditTitle.addTextChangeWatcher(this);
        mCommEditPhone.addTextChangeWatcher(this);
        mCommEditDest.addTextChangeWatcher(this);
        mCommEditPrice.addTextChangeWatcher(this);
        // Taps on the unit labels of price and count arrive in onClick(int, View), which opens the
        // matching unit picker.
        mCommEditPrice.setOnClickUnitListener(this);
        mCommEditCount.setOnClickUnitListener(this);
    }

    private void isBtnEnable() {
        // Submit is enabled only when all five text flags are true, an area and a spec label are
        // shown, and there are at least three photos or at least one video. For example, two
        // photos and no video keep it disabled even with every field filled, and a third photo or
        // any video enables it.
        if (mIsPhone && mIsContact && mIsCount && mIsTitle && !TextUtils.isEmpty(
                mCiv2Area.getValueText()) && (selImageList.size() >= 3 || selVideoList.size() >= 1) && mIsPrice && !TextUtils
                .isEmpty(mCommType.getValueText())) {
            mBtnSubmit.setEnabled(true);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    @Override
    public void requestNetData() {
        // Runs only in edit mode. Request id 3 routes the reply through onSuccess to
        // setEditDealText.
        if (!TextUtils.isEmpty(mDealId)) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("dealId", mDealId);
            SimpleRequest.requestPost("/v1/deal/info", params, 3, this);
        }
    }

    private void selectPic() {
        // Limits the gallery to the remaining photo quota. For example, two photos already chosen
        // allow three more. The activity is started without a request code, so its result never
        // reaches onActivityResult.
        ImagePicker.getInstance().setSelectLimit(5 - selImageList.size());
        startActivity(new Intent(SupplyIssueActivity.this, ImageGridActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the preview screen opened by previewPic. The returned cover index is applied
        // first, whether or not anything else changed.
        if (resultCode == 1005 && requestCode == 1003) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("extra_result_items");
            int cover = data.getIntExtra(COVER, -1);
            // -1 (the cover was deleted there) makes the first tile the cover.
            selectIndex = cover == -1 ? 0 : cover;
            setCover(selectIndex);
            // The selection is replaced only when the returned list has a different size, which
            // means items were removed in preview. The tiles are then redrawn from the returned
            // URLs, and the photo and video lists are rebuilt from the new order.
            if (images.size() != selAllList.size()) {
                selAllList.clear();
                selAllList.addAll(images);
                visibleUploadView(selAllList);
                urls.clear();
                urls.addAll(result);
                showUploadPic(selAllList, urls);
                selVideoList.clear();
                selImageList.clear();
                for (ImageItem imageItem : selAllList) {
                    if (imageItem.type == 2) {
                        selVideoList.add(imageItem);
                    } else {
                        selImageList.add(imageItem);
                    }
                }
                setVideoIcon(selAllList);
                isBtnEnable();
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            // Photo taken with the camera. When no tile is filled yet, the cover resets to tile 0
            // so that this photo becomes the cover.
            if (selAllList.size() == 0) {
                selectIndex = 0;
                setCover(selectIndex);
            }
            // The media scan makes the new file visible to the gallery. Clearing the picker
            // selection before adding the photo means uploadingPic receives only this one photo.
            ImagePicker.scanMediaFile(this, imagePicker.getTakePhotoFile());
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getTakePhotoFile().getAbsolutePath();
            imagePicker.clearSelection();
            imagePicker.addImageItem(0, imageItem, true);
            uploadingPic(imagePicker.getSelectedImages());
        } else if (requestCode == 0x39 && data != null) {
            // Result of the spec chooser. Only data != null is checked, not the result code. The
            // returned label also overwrites whatever the user typed as the title.
            mCowTitle = data.getStringExtra("title");
            mVarietyValue = data.getStringExtra("varietyValue");
            mTypeValue = data.getStringExtra("typeValue");
            mWeightValue = data.getStringExtra("weightValue");
            mSexValue = data.getStringExtra("sexValue");
            mCommType.setValue(mCowTitle);
            mCommEditTitle.setEditText(mCowTitle);
        } else if (data != null && requestCode == 0x4d) {
            // Video from the recorder. Its path is uploaded as it is, without passing through
            // ffmgegVideo, and the thumbnail comes from UploadVideoManager.
            if (selAllList.size() == 0) {
                selectIndex = 0;
                setCover(selectIndex);
            }
            String mVideoPath = data.getStringExtra("video");
            ImageItem imageItem = new ImageItem();
            imageItem.path = mVideoPath;
            imageItem.type = 2;
            imageItem.thumbnail = UploadVideoManager.videoThumbnail(mVideoPath);
            uploadingVideo(imageItem);
        }
    }

    private void showUploadPic(ArrayList<ImageItem> selectList, ArrayList<String> urls) {
        // Tile i gets urls.get(i) as its uploaded URL and item i's path as its displayed source,
        // and the tiles past the item count are cleared with an empty URL. For example, three
        // items fill tiles one to three and clear four to eight. A size of 0, or above 8, clears
        // every tile. urls must hold at least as many entries as selectList.
        if (selectList.size() == 1) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
            mIvSix.setUrl("");
            mIvSeven.setUrl("");
            mIvEight.setUrl("");

        } else if (selectList.size() == 2) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(selectList.get(1).path));
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
            mIvSix.setUrl("");
            mIvSeven.setUrl("");
            mIvEight.setUrl("");

        } else if (selectList.size() == 3) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(selectList.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(selectList.get(2).path));
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
            mIvSix.setUrl("");
            mIvSeven.setUrl("");
            mIvEight.setUrl("");

        } else if (selectList.size() == 4) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(selectList.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(selectList.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(selectList.get(3).path));
            mIvFifth.setUrl("");
            mIvSix.setUrl("");
            mIvSeven.setUrl("");
            mIvEight.setUrl("");

        } else if (selectList.size() == 5) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(selectList.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(selectList.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(selectList.get(3).path));
            mIvFifth.imageSuccess(urls.get(4), urlStartWith(selectList.get(4).path));
            mIvSix.setUrl("");
            mIvSeven.setUrl("");
            mIvEight.setUrl("");

        } else if (selectList.size() == 6) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(selectList.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(selectList.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(selectList.get(3).path));
            mIvFifth.imageSuccess(urls.get(4), urlStartWith(selectList.get(4).path));
            mIvSix.imageSuccess(urls.get(5), urlStartWith(selectList.get(5).path));
            mIvSeven.setUrl("");
            mIvEight.setUrl("");

        } else if (selectList.size() == 7) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(selectList.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(selectList.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(selectList.get(3).path));
            mIvFifth.imageSuccess(urls.get(4), urlStartWith(selectList.get(4).path));
            mIvSix.imageSuccess(urls.get(5), urlStartWith(selectList.get(5).path));
            mIvSeven.imageSuccess(urls.get(6), urlStartWith(selectList.get(6).path));
            mIvEight.setUrl("");
        } else if (selectList.size() == 8) {
            mIvFirst.imageSuccess(urls.get(0), urlStartWith(selectList.get(0).path));
            mIvSecond.imageSuccess(urls.get(1), urlStartWith(selectList.get(1).path));
            mIvThird.imageSuccess(urls.get(2), urlStartWith(selectList.get(2).path));
            mIvFourth.imageSuccess(urls.get(3), urlStartWith(selectList.get(3).path));
            mIvFifth.imageSuccess(urls.get(4), urlStartWith(selectList.get(4).path));
            mIvSix.imageSuccess(urls.get(5), urlStartWith(selectList.get(5).path));
            mIvSeven.imageSuccess(urls.get(6), urlStartWith(selectList.get(6).path));
            mIvEight.imageSuccess(urls.get(7), urlStartWith(selectList.get(7).path));
        } else {
            mIvFirst.setUrl("");
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
            mIvSix.setUrl("");
            mIvSeven.setUrl("");
            mIvEight.setUrl("");
        }
    }

    private void setVideoIcon(ArrayList<ImageItem> selectItems) {
        // All marks are cleared first, so a removed video leaves no icon behind. Then tile i is
        // marked for each item of type 2 at index i.
        for (ImageAddDeleteView imageView : mImageViews) {
            imageView.setVideoIcon(false);
        }
        for (int i = 0; i < selectItems.size(); i++) {
            if (selectItems.get(i).type == 2) {
                mImageViews.get(i).setVideoIcon(true);
            }

        }
    }

    private String urlStartWith(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else {
            return "file:///" + url;
        }
    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        if (intent == null) {
            return;
        }
        // Type 2 carries a video path and its size in bytes as a string. Long.parseLong throws
        // NumberFormatException if that extra is missing or not numeric. Any other type is read as
        // a list of picked photos.
        int type = intent.getIntExtra("type", -1);
        if (type == 2) {
            // When nothing is selected yet, the cover resets to tile 0 before the new media is
            // added, as in the other entry paths.
            if (selAllList.size() == 0) {
                selectIndex = 0;
                setCover(selectIndex);
            }
            String mUrlPath = intent.getStringExtra("video");
            long videoSize = Long.parseLong(intent.getStringExtra("videoSize"));
            ffmgegVideo(mUrlPath, videoSize);
        } else {
            if (selAllList.size() == 0) {
                selectIndex = 0;
                setCover(selectIndex);
            }
            ArrayList<ImageItem> selectList = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
            uploadingPic(selectList);
        }
    }

    /**
     * Compresses a picked video into a temporary .mp4 in mFilePath, then uploads the output.
     * createTempFile builds the name from the current milliseconds plus a generated suffix, so
     * repeated picks do not overwrite each other.
     */
    private void ffmgegVideo(String mPathVide, long length) {
        File oldFile = new File(mFilePath);
        if (!oldFile.exists()) {
            oldFile.mkdirs();
        }
        String outPath = null;
        try {
            // If this throws, outPath stays null. When the existing check lets the video go on,
            // that null is what the compressor receives as its output path.
            outPath = File.createTempFile("" + System.currentTimeMillis(), ".mp4", oldFile).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Without an output file only a small mp4, which is uploaded as it is, can go on.
            if (!mPathVide.endsWith(".mp4") || length > 8 * 1024 * 1024) {
                showShortToast("转码失败，请重新选择");
                return;
            }
        }
        final String outFile = outPath;
        VideoCompressor.getInstance().compress(mPathVide, outFile, length, new VideoCompressor.Callback() {
            // Setting the flags here blocks new picks, submit and the spec chooser for as long as
            // compression runs.
            @Override
            public void onStart() {
                showLoadingView();
                mIsLoaded = false;
                mIsLoading = true;
            }

            @Override
            public void onSuccess(String srcFile, String tarFile) {
                dismissLoadingView();
                mIsLoaded = true;
                ImageItem imageItem = new ImageItem();
                imageItem.path = tarFile;
                imageItem.type = 2;
                imageItem.thumbnail = UploadVideoManager.videoThumbnail(tarFile);
                uploadingVideo(imageItem);
            }

            @Override
            public void onFailure(String failureLog, String errorMsg) {
                dismissLoadingView();
                mIsLoaded = true;
                showShortToast(errorMsg);
            }
        });
    }


    private void setCover(int selectIndex) {
        // Exactly one tile is flagged as cover when the index is 0 to 7. Any other index clears
        // the flag on every tile.
        for (int i = 0; i < mImageViews.size(); i++) {
            if (selectIndex == i) {
                mImageViews.get(i).setFirstPage(true);
            } else {
                mImageViews.get(i).setFirstPage(false);
            }

        }
    }

    private void visibleUploadView(ArrayList<ImageItem> items) {
        // The first n tiles are shown and the rest hidden. ivCamera, in the first row, is shown
        // for 0 to 4 items, ivCamera2, in the second row, for 5 to 7, and neither at 8. Null is
        // treated like an empty list. A size above eight changes only the button margins.
        showCameraPic(items);
        if (items != null) {
            if (items.size() == 0) {
                mIvFirst.setVisibility(View.GONE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
                ivCamera2.setVisibility(View.GONE);
                mIvSix.setVisibility(View.GONE);
                mIvSeven.setVisibility(View.GONE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 1) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
                ivCamera2.setVisibility(View.GONE);
                mIvSix.setVisibility(View.GONE);
                mIvSeven.setVisibility(View.GONE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 2) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
                ivCamera2.setVisibility(View.GONE);
                mIvSix.setVisibility(View.GONE);
                mIvSeven.setVisibility(View.GONE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 3) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
                ivCamera2.setVisibility(View.GONE);
                mIvSix.setVisibility(View.GONE);
                mIvSeven.setVisibility(View.GONE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 4) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
                ivCamera2.setVisibility(View.GONE);
                mIvSix.setVisibility(View.GONE);
                mIvSeven.setVisibility(View.GONE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 5) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
                ivCamera2.setVisibility(View.VISIBLE);
                mIvSix.setVisibility(View.GONE);
                mIvSeven.setVisibility(View.GONE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 6) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
                ivCamera2.setVisibility(View.VISIBLE);
                mIvSix.setVisibility(View.VISIBLE);
                mIvSeven.setVisibility(View.GONE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 7) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
                ivCamera2.setVisibility(View.VISIBLE);
                mIvSix.setVisibility(View.VISIBLE);
                mIvSeven.setVisibility(View.VISIBLE);
                mIvEight.setVisibility(View.GONE);
            } else if (items.size() == 8) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
                ivCamera2.setVisibility(View.GONE);
                mIvSix.setVisibility(View.VISIBLE);
                mIvSeven.setVisibility(View.VISIBLE);
                mIvEight.setVisibility(View.VISIBLE);
            }
        } else {
            mIvFirst.setVisibility(View.GONE);
            mIvSecond.setVisibility(View.GONE);
            mIvThird.setVisibility(View.GONE);
            mIvFourth.setVisibility(View.GONE);
            mIvFifth.setVisibility(View.GONE);
            ivCamera.setVisibility(View.VISIBLE);
            ivCamera2.setVisibility(View.GONE);
            mIvSix.setVisibility(View.GONE);
            mIvSeven.setVisibility(View.GONE);
            mIvEight.setVisibility(View.GONE);
        }
    }

    private void showCameraPic(ArrayList<ImageItem> items) {
        // ivCamera gets a 14 dp left margin whenever a tile precedes it. ivCamera2 gets one only
        // once the second row has a tile, that is above five items, and it always gets a 15 dp top
        // margin to sit below the first row. For example, six items put ivCamera2 just after tile
        // six.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mWidth);
        if (items != null && items.size() > 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 14.0F);
        }
        ivCamera.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(mWidth, mWidth);
        if (items != null && items.size() > 5) {
            layoutParams2.leftMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 14.0F);
        }
        layoutParams2.topMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 15.0F);
        ivCamera2.setLayoutParams(layoutParams2);
    }

    private void uploadingPic(ArrayList<ImageItem> selectItems) {
        ArrayList<ImageUploadCallback> imageViews = new ArrayList<>();
        // count is the number of free tiles before the new items are added. The last count tiles
        // are exactly the ones starting at index selAllList.size(). For example, three filled
        // tiles give count 5 and tiles four to eight. Every free tile is passed, even when fewer
        // items were picked.
        int count = 8 - selAllList.size();
        if (count == 1) {
            imageViews.add(mIvEight);
        } else if (count == 2) {
            imageViews.add(mIvSeven);
            imageViews.add(mIvEight);

        } else if (count == 3) {
            imageViews.add(mIvSix);
            imageViews.add(mIvSeven);
            imageViews.add(mIvEight);
        } else if (count == 4) {
            imageViews.add(mIvFifth);
            imageViews.add(mIvSix);
            imageViews.add(mIvSeven);
            imageViews.add(mIvEight);

        } else if (count == 5) {
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
            imageViews.add(mIvSix);
            imageViews.add(mIvSeven);
            imageViews.add(mIvEight);

        } else if (count == 6) {
            imageViews.add(mIvThird);
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
            imageViews.add(mIvSix);
            imageViews.add(mIvSeven);
            imageViews.add(mIvEight);

        } else if (count == 7) {
            imageViews.add(mIvSecond);
            imageViews.add(mIvThird);
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
            imageViews.add(mIvSix);
            imageViews.add(mIvSeven);
            imageViews.add(mIvEight);

        } else if (count == 8) {
            imageViews.add(mIvFirst);
            imageViews.add(mIvSecond);
            imageViews.add(mIvThird);
            imageViews.add(mIvFourth);
            imageViews.add(mIvFifth);
            imageViews.add(mIvSix);
            imageViews.add(mIvSeven);
            imageViews.add(mIvEight);
        }
        // The lists are updated and the tiles shown before the upload starts, so the new items
        // appear at once. The flags block other actions until onUploaded reports the batch.
        selImageList.addAll(selectItems);
        selAllList.addAll(selectItems);
        visibleUploadView(selAllList);
        mIsLoaded = false;
        mIsLoading = true;
        UploadImageManager.uploadMulitImage(selectItems, imageViews, UPLOAD, this);
    }

    private void showUploadDialog(final ArrayList<ImageUploadCallback> failures) {
        if (mAgainUploadPop == null) {
            mAgainUploadPop = new CommonTwoBtnPop(this, false);
        }
        mAgainUploadPop.setText("有" + failures.size() + "张图片上传失败，\n" + "是否重新上传？", "否", "是");
        mAgainUploadPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                // The "no" choice drops the failed photos. Each failed tile's path is matched
                // against selImageList and the tile is cleared. The matched items are then removed
                // from both lists and the tiles redrawn from urls, which onUploaded rebuilt before
                // showing this dialog.
                mAgainUploadPop.dismiss();
                ArrayList<ImageItem> delItem = new ArrayList<>();
                for (ImageUploadCallback imageUploadCallback : failures) {
                    ImageAddDeleteView imageView = (ImageAddDeleteView) imageUploadCallback;
                    String failPath = imageView.getImagePath();
                    Logger.logMessage("failPath-------->>>" + failPath);
                    for (ImageItem ii : selImageList) {
                        Logger.logMessage("ii-------->>>" + ii.path);
                        if (failPath.equals(ii.path)) {
                            delItem.add(ii);
                            break;
                        }
                    }
                    imageView.setUrl("");
                }
                Logger.logMessage("delItem------->>>" + delItem.size());

                Logger.logMessage("selImageList--111-->>>" + selImageList.size());
                for (ImageItem item : delItem) {
                    int index = selImageList.lastIndexOf(item);
                    selImageList.remove(index);

                    int allIndex = selAllList.lastIndexOf(item);
                    selAllList.remove(allIndex);
                }
                Logger.logMessage("selImageList--222-->>>" + selImageList.size());
                visibleUploadView(selAllList);
                showUploadPic(selAllList, urls);
                setVideoIcon(selAllList);
                isBtnEnable();
                // failures is upFailures itself, so clearing it keeps a later batch from showing
                // these failures again.
                failures.clear();
            }

            @Override
            public void onRightClick() {
                mAgainUploadPop.dismiss();
                // The "yes" choice uploads the failed photos again into the same tiles.
                againUploadingPic(failures);
            }
        });
        // The dialog is shown only when the window and its decor view exist, and the keyboard is
        // hidden first so it does not cover the dialog.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            hideKeyBoard();
            mAgainUploadPop.show(getWindow().getDecorView());
        }
    }

    private void againUploadingPic(ArrayList<ImageUploadCallback> failures) {
        // Rebuilds one item per failed tile from that tile's path, so each retry writes back into
        // the same tile. The selection lists stay unchanged because the items are still in them.
        ArrayList<ImageUploadCallback> imageCallBacks = new ArrayList<>();
        ArrayList<ImageItem> selectItems = new ArrayList<>();
        for (ImageUploadCallback imageUploadCallback : failures) {
            ImageAddDeleteView imageView = (ImageAddDeleteView) imageUploadCallback;
            ImageItem imageItem = new ImageItem();
            imageItem.path = imageView.getImagePath();
            selectItems.add(imageItem);
            imageCallBacks.add(imageUploadCallback);
        }
        mIsLoaded = false;
        mIsLoading = true;
        // Clearing failures also empties upFailures, since the dialog passes that same list.
        failures.clear();
        UploadImageManager.uploadMulitImage(selectItems, imageCallBacks, AGAIN, this);
    }

    /**
     * Successes need no handling here. onUploaded reads the uploaded URLs back from the tiles
     * through addUrl.
     */
    @Override
    public void onMulitSuccess(ArrayList<ImageUploadCallback> successIndex, int requestCode) {

    }

    /**
     * 多图片上传失败
     */
    @Override
    public void onMulitFailure(ArrayList<ImageUploadCallback> failureIndex, int requestCode) {
        // The list is replaced, not appended to, so it holds only the failures of the most recent
        // batch.
        upFailures.clear();
        upFailures.addAll(failureIndex);
        Logger.logMessage("failureIndexs--->>> " + failureIndex.size());
    }

    @Override
    public void onUploaded(boolean success, int requestCode) {
        // Only a successful batch runs the rest. addUrl runs before the failure dialog so that
        // choosing "no" redraws from the current URLs, and the video icons are reapplied because
        // the upload may have redrawn tiles.
        mIsLoaded = success;
        Logger.logMessage("mIsLoading----->>> " + mIsLoaded);
        if (mIsLoaded) {
            addUrl();
            if (upFailures != null && upFailures.size() > 0) {
                showUploadDialog(upFailures);
            }
            setVideoIcon(selAllList);
            isBtnEnable();
        }
    }

    private void addUrl() {
        // Tiles with no URL are skipped, so the list stays compact. For example, if tiles one and
        // three are uploaded and tile two is empty, urls has two entries and tile three's URL sits
        // at index 1.
        urls.clear();
        for (ImageAddDeleteView imageAddDeleteView : mImageViews) {
            String url = imageAddDeleteView.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
    }

    /**
     * 弹出图片、视频选择框
     */
    private void alter2Dialog() {
        // The popup is created once and reused. Photo options check selImageList against
        // maxImgCount and video options check selVideoList against maxVideoCount. When the limit
        // is reached, the popup stays open and a toast is shown.
        if (mPop == null) {
            mPop = new SelectPicVideoPop(this, false);
        }
        mPop.show(getWindow().getDecorView(), new SelectPicVideoPop.OnPicVideoSelectListener() {
            @Override
            public void onPhotoClick() {
                if (selImageList.size() < maxImgCount) {
                    selectPic();
                    mPop.dismiss();
                } else {
                    showShortToast("最多选择5张照片");
                }
            }

            @Override
            public void onCameraClick() {
                if (selImageList.size() < maxImgCount) {
                    imagePicker.takePhoto(SupplyIssueActivity.this, 1001);
                    mPop.dismiss();
                } else {
                    showShortToast("最多选择5张照片");
                }

            }

            @Override
            public void onCameraVideoClick() {
                // The recorded video comes back through onActivityResult with request 0x4d.
                if (selVideoList.size() < maxVideoCount) {
                    Intent intent = new Intent(SupplyIssueActivity.this, RecordVideoActivity.class);
                    startActivityForResult(intent, 0x4d);
                    mPop.dismiss();
                } else {
                    showShortToast("最多选择3个视频");
                }
            }

            @Override
            public void onSelectVideoClick() {
                if (selVideoList.size() < maxVideoCount) {
                    Intent intent = new Intent(SupplyIssueActivity.this, VideoGridActivity.class);
                    startActivityForResult(intent, 0x57);
                    mPop.dismiss();
                } else {
                    showShortToast("最多选择3个视频");
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn: // 返回
                goBackPop();
                break;
            case R.id.id_btn_submit: // 提交
                // The gate passes before any upload has started and after the latest one ended.
                // While an upload or compression is running, submit only shows a wait toast.
                if (mIsLoaded || !mIsLoading) {
                    uploadData();
                } else {
                    showShortToast("上传中，请稍等");
                }

                break;
            case R.id.id_iv_click:
            case R.id.id_iv_click2:
                if (mIsLoaded || !mIsLoading) {
                    alter2Dialog();
                } else {
                    showShortToast("上传中，请稍等");
                }
                break;
            // Each tile opens the preview at its own index. previewPic refuses while mIsLoaded is
            // false.
            case R.id.id_img_first: // 第一张图片
                previewPic(0);
                break;
            case R.id.id_img_second: // 第二张图片
                previewPic(1);
                break;
            case R.id.id_img_third: // 第三张图片
                previewPic(2);
                break;
            case R.id.id_img_fourth: // 第四张图片
                previewPic(3);
                break;
            case R.id.id_img_fifth: // 第五张图片
                previewPic(4);
                break;
            case R.id.id_img_six: // 第六张图片
                previewPic(5);
                break;
            case R.id.id_img_seven: // 第七张图片
                previewPic(6);
                break;
            case R.id.id_img_eight: // 第八张图片
                previewPic(7);
                break;
            case R.id.id_comm_type: // 肉牛品种、斤数、类型、性别
                if (mIsLoaded || !mIsLoading) {
                    // The current spec values go to the chooser so it can preselect them. Its
                    // result returns on request 0x39.
                    Intent intent = new Intent(SupplyIssueActivity.this, InvertCowStandardActivity.class);
                    intent.putExtra("varietyValue", mVarietyValue);
                    intent.putExtra("typeValue", mTypeValue);
                    intent.putExtra("weightValue", mWeightValue);
                    intent.putExtra("sexValue", mSexValue);
                    startActivityForResult(intent, 0x39);
                } else {
                    showShortToast("图片上传中，请稍等");
                }
                break;
            case R.id.id_comm_area: // 地区
                initAreaPop();
                break;
            case R.id.title_right_btn: // 发布说明
                openDealReadme();
                break;
        }
    }

    private void openDealReadme() {
        // Opens the posting rules page in WebViewActivity.
        WebViewActivity.startActivity(this, "http://i.cattlemarket.example/v1/about/dealReadme", "");
    }

    private void initAreaPop() {
        // The picker is created once. When no area data is loaded, nothing further happens and no
        // popup appears.
        if (mPwOptions == null) {
            mPwOptions = new OptionsPopupWindow(this);
        }
        if (mAreaInfos != null && mAreaInfos.size() > 0) {
            final ArrayList<String> provinces = new ArrayList<>();
            final ArrayList<ArrayList<String>> cities = new ArrayList<>();
            final ArrayList<ArrayList<ArrayList<String>>> counties = new ArrayList<>();
            // Builds three nested lists in the shape the picker expects: provinces[i],
            // cities[i][j] and counties[i][j][k], all taken from the same tree.
            for (int i = 0; i < mAreaInfos.size(); i++) {
                provinces.add(mAreaInfos.get(i).getName());
                List<ProvinceCityInfo.CityInfo> child = mAreaInfos.get(i).getChild();
                ArrayList<String> cities2 = new ArrayList<>();
                ArrayList<ArrayList<String>> counties2 = new ArrayList<>();
                for (int j = 0; j < child.size(); j++) {
                    cities2.add(child.get(j).getName());
                    ArrayList<String> counties3 = new ArrayList<>();
                    List<ProvinceCityInfo.CountyInfo> child1 = child.get(j).getChild();
                    for (int k = 0; k < child1.size(); k++) {
                        counties3.add(child1.get(k).getName());
                    }
                    counties2.add(counties3);
                }
                cities.add(cities2);
                counties.add(counties2);
            }
            mPwOptions.setPicker(provinces, cities, counties, true);
            mPwOptions.setTextSize(11);
            // Reopens on the last chosen or loaded positions. Before any choice these are all 0.
            mPwOptions.setSelectOptions(mProvincePosition, mCityPosition, mCountyPosition);
            mPwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                // Stores the names at the three chosen positions and the county id as the area
                // code. For example, the choice (2, 0, 3) takes the id of county 3 of city 0 of
                // province 2. The positions are saved for the next opening, and the submit check
                // runs again.
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    //返回的分别是三个级别的选中位置
                    mProvince = provinces.get(options1);
                    mCity = cities.get(options1).get(option2);
                    mCounty = counties.get(options1).get(option2).get(options3);
                    mAreaCode = mAreaInfos.get(options1).getChild().get(option2).getChild().get(options3).getId();
                    mCiv2Area.setValue(mProvince + mCity + mCounty);
                    mProvincePosition = options1;
                    mCityPosition = option2;
                    mCountyPosition = options3;
                    isBtnEnable();
                }
            });
            mPwOptions.show(getWindow().getDecorView());
        }
    }


    private void previewPic(int position) {
        // Only mIsLoaded is checked here, so previews are refused until a first upload finishes or
        // a listing has been loaded.
        if (!mIsLoaded) {
            showShortToast("上传中，请稍等");
            return;
        }
        // Sends the full selection, one URL per item, the cover index and the tapped position. The
        // result comes back on request 1003 with result code 1005.
        Intent intent = new Intent(this, ImageVideoPreviewSettingActivity.class);
        intent.putExtra("extra_image_items", selAllList);
        intent.putExtra("extra_result_items", getUrl());
        intent.putExtra(COVER, selectIndex);
        intent.putExtra("selected_image_position", position);
        startActivityForResult(intent, 1003);
    }

    private ArrayList<String> getUrl() {
        // Returns one entry per selected item taken from the matching tile, including empty ones.
        // Unlike addUrl, this keeps index i aligned with item i of selAllList.
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < selAllList.size(); i++) {
            urls.add(mImageViews.get(i).getImageUrl());
        }
        return urls;
    }

    private void uploadingVideo(ImageItem imageItem) {
        ImageAddDeleteView imageView = null;
        // The target tile is the first free one, at index selAllList.size(). For example, two
        // filled tiles give count 6 and mIvThird. With all eight filled, imageView stays null.
        int count = maxCount - selAllList.size();
        if (count == 1) {
            imageView = mIvEight;
        } else if (count == 2) {
            imageView = mIvSeven;
        } else if (count == 3) {
            imageView = mIvSix;
        } else if (count == 4) {
            imageView = mIvFifth;
        } else if (count == 5) {
            imageView = mIvFourth;
        } else if (count == 6) {
            imageView = mIvThird;
        } else if (count == 7) {
            imageView = mIvSecond;
        } else if (count == 8) {
            imageView = mIvFirst;
        }
        selVideoList.add(imageItem);
        selAllList.add(imageItem);
        visibleUploadView(selAllList);
        mIsLoaded = false;
        mIsLoading = true;
        UploadVideoManager.uploadVideo(imageItem, imageView, UPLOAD_VIDEO, this);
    }

    private void showFailureDialog(final ImageItem imageItem, final ImageUploadCallback imageUploadCallback) {
        if (mAgainVideoPop == null) {
            mAgainVideoPop = new CommonTwoBtnPop(this, false);
        }
        mAgainVideoPop.setText("视频上传失败，是否重新上传？", "否", "是");
        mAgainVideoPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                // The "no" choice drops the failed video from both lists and redraws the tiles
                // from urls, which onVideoFailure rebuilt.
                mAgainVideoPop.dismiss();
                selVideoList.remove(imageItem);
                selAllList.remove(imageItem);
                isBtnEnable();
                visibleUploadView(selAllList);
                showUploadPic(selAllList, urls);
                setVideoIcon(selAllList);
            }

            @Override
            public void onRightClick() {
                // The "yes" choice uploads the same item into the same tile again with
                // AGAIN_VIDEO, blocking other actions until a callback arrives.
                mAgainVideoPop.dismiss();
                mIsLoaded = false;
                mIsLoading = true;
                UploadVideoManager.uploadVideo(imageItem, imageUploadCallback, AGAIN_VIDEO, SupplyIssueActivity.this);
            }
        });
        if (getWindow() != null && getWindow().getDecorView() != null) {
            hideKeyBoard();
            mAgainVideoPop.show(getWindow().getDecorView());
        }
    }

    @Override
    public void onVideoSuccess(ArrayMap<String, String> map, ImageUploadCallback imageView, int requestCode) {
        // A result counts only when the map has exactly four entries. The tile then takes the
        // cover frame's URL and path. Otherwise mIsLoaded is not changed by this callback.
        if (map != null && map.size() == 4) {
            if (imageView != null) {
                ((ImageAddDeleteView) imageView).setUrl(map.get("photo_url"));
                ((ImageAddDeleteView) imageView).setPath(map.get("photo_path"));
            }
            mIsLoaded = true;
            addUrl();
            setVideoIcon(selAllList);
        }
        // Runs on every callback, since a new video can satisfy the one-video condition.
        isBtnEnable();
    }

    @Override
    public void onVideoFailure(ImageItem imageItem, ImageUploadCallback imageView, int requestCode) {
        if (imageView != null && imageItem != null) {
            // mIsLoaded becomes true so the gate no longer blocks the screen while the retry
            // dialog is open. addUrl keeps urls current for the redraw after "no".
            mIsLoaded = true;
            addUrl();
            showFailureDialog(imageItem, imageView);
        }
        isBtnEnable();
    }

    private void uploadData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        int requestCode = 1;

        String dest = mCommEditDest.getEditText();
        // The address is optional, but when given it must be 5 to 60 characters. For example, a
        // 4-character address is rejected with a toast and nothing is sent.
        if (!TextUtils.isEmpty(dest) && (dest.length() > 60 || dest.length() < 5)) {
            showShortToast("请输入5-60字内的地址");
            return;
        } else {
            params.put("address", dest);
        }
        // Without a dealId the request is a new post, id 2. With a dealId it is an edit, id 1.
        // onSuccess picks its branch by this id.
        if (TextUtils.isEmpty(mDealId)) {
            requestCode = 2;
        } else {
            params.put("dealId", mDealId);
        }
        // Photo and video URLs are sent separately, and each is omitted when empty. getUpPicUrl
        // leaves out video cover frames so they are not sent as photos too.
        if (!TextUtils.isEmpty(getUpPicUrl())) {
            params.put("pics", getUpPicUrl());
        }
        if (!TextUtils.isEmpty(getUpVideoUrl())) {
            params.put("videos", getUpVideoUrl());
        }
        // The cover is the uploaded URL of the tile at selectIndex. It is left out when that tile
        // has no URL.
        String defaultPic = mImageViews.get(selectIndex).getImageUrl();
        if (!TextUtils.isEmpty(defaultPic)) {
            params.put("defaultPic", defaultPic);
        }
        params.put("price", mCommEditPrice.getEditText());
        params.put("priceUnit", mPriceUnit);
        // The listing type is always "1" here. The units are sent as their one-based codes.
        params.put("type", "1");
        params.put("title", mCommEditTitle.getEditText());
        params.put("number", mCommEditCount.getEditText());
        params.put("numUnit", mNumUnit);
        params.put("desc", mEtDetail.getText().toString().trim());
        params.put("contactName", mCommEditContact.getEditText());
        params.put("mobile", mCommEditPhone.getEditText());

        // Location values are added only when known, so a missing fix leaves these keys out rather
        // than sending empty strings.
        String latitude = LocationManager.getInstance().getLatitude();
        if (!TextUtils.isEmpty(latitude)) {
            params.put("lat", latitude);
        }
        String longitude = LocationManager.getInstance().getLongitude();
        if (!TextUtils.isEmpty(longitude)) {
            params.put("lng", longitude);
        }
        String address = LocationManager.getInstance().getAddress();
        if (!TextUtils.isEmpty(address)) {
            params.put("grapAddr", address);
        }
        params.put("areaCode", mAreaCode);
        params.put("province", mProvince);
        params.put("city", mCity);
        params.put("county", mCounty);
        if (!TextUtils.isEmpty(mVarietyValue)) {
            params.put("kind", mVarietyValue);
        }
        if (!TextUtils.isEmpty(mWeightValue)) {
            params.put("weight", mWeightValue);
        }
        if (!TextUtils.isEmpty(mTypeValue)) {
            params.put("cowType", mTypeValue);
        }
        if (!TextUtils.isEmpty(mSexValue)) {
            params.put("sex", mSexValue);
        }
        SimpleRequest.requestPost("/v1/deal/submit", params, requestCode, this);
    }

    private String getUpPicUrl() {
        // Walks the tiles in order and keeps each non-empty URL that is not a video's cover frame.
        // The URLs are joined with commas and the trailing comma is cut. For example, two photos
        // give "a,b".
        ArrayList<String> picVideoUrl = getPicVideoUrl();
        StringBuilder stringBuilder = new StringBuilder();
        for (ImageAddDeleteView imageAddDeleteView : mImageViews) {
            String url = imageAddDeleteView.getImageUrl();
            if (!TextUtils.isEmpty(url) && !picVideoUrl.contains(url)) {
                stringBuilder.append(url).append(",");
            }
        }
        String upUrl = stringBuilder.toString();
        if (!TextUtils.isEmpty(upUrl)) {
            upUrl = upUrl.substring(0, upUrl.length() - 1);
        }
        return upUrl;
    }

    private ArrayList<String> getVideoUrl() {
        // Reads selVideoList in order, so index i here matches index i from getPicVideoUrl.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageItem imageItem : selVideoList) {
            urls.add(imageItem.videoUrl);
        }
        return urls;
    }

    private ArrayList<String> getPicVideoUrl() {
        // Returns the cover frame URL of each video, in selVideoList order.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageItem imageItem : selVideoList) {
            urls.add(imageItem.picUrl);
        }
        return urls;
    }

    private String getUpVideoUrl() {
        // Pairs each video's cover with its video URL as "cover#video" and joins the pairs with
        // commas. For example, two videos give "p1#v1,p2#v2". An empty result is left out of the
        // request.
        ArrayList<String> urls = getVideoUrl();
        ArrayList<String> picVideoUrl = getPicVideoUrl();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < urls.size(); i++) {
            stringBuilder.append(picVideoUrl.get(i)).append("#").append(urls.get(i)).append(",");
        }
        String upVideoUrl = stringBuilder.toString();
        if (!TextUtils.isEmpty(upVideoUrl)) {
            upVideoUrl = upVideoUrl.substring(0, upVideoUrl.length() - 1);
        }
        return upVideoUrl;
    }

    @Override
    public void beforeTextChanged(int id, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
        // Sets the flag of the edited field from whether it is empty, then re-runs the submit
        // check on every keystroke.
        switch (id) {
            case R.id.id_edit_title:
                if (!TextUtils.isEmpty(s)) {
                    mIsTitle = true;
                } else {
                    mIsTitle = false;
                }
                break;
            case R.id.id_edit_count:
                if (!TextUtils.isEmpty(s)) {
                    mIsCount = true;
                } else {
                    mIsCount = false;
                }
                break;
            case R.id.id_comm_contact:
                if (!TextUtils.isEmpty(s)) {
                    mIsContact = true;
                } else {
                    mIsContact = false;
                }
                break;
            case R.id.id_comm_num:
                if (!TextUtils.isEmpty(s)) {
                    mIsPhone = true;
                } else {
                    mIsPhone = false;
                }
                break;
            case R.id.id_edit_price:
                // The price is passed through decimal limiting before its flag is set.
                TextUtil.limitDecimalInput(s, mCommEditPrice);
                if (!TextUtils.isEmpty(s)) {
                    mIsPrice = true;
                } else {
                    mIsPrice = false;
                }
                break;

        }
        isBtnEnable();
    }

    @Override
    public void afterTextChanged(int id, Editable s) {

    }

    @Override
    public void onClick(int id, View v) {
        // Handles taps on a field's unit label. Price and count each open their own unit picker.
        switch (id) {
            case R.id.id_edit_price:
                priceUnitChoose();
                break;
            case R.id.id_edit_count:
                numUnitChoose();
                break;
        }
    }

    private void priceUnitChoose() {
        if (mPriceUnitPop == null) {
            mPriceUnitPop = new OptionsPopupWindow(this);
        }
        final ArrayList<String> units = new ArrayList<>();
        units.add("元/头");
        units.add("元/斤");
        mPriceUnitPop.setPicker(units);
        // Preselects the stored code minus one. For example, "2" opens on the second entry.
        mPriceUnitPop.setSelectOptions(Integer.valueOf(mPriceUnit) - 1);
        mPriceUnitPop.show(getWindow().getDecorView());
        mPriceUnitPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // Stores the chosen row plus one as the code. For example, row 1 stores "2", and
                // the label beside the field changes to that entry.
                mPriceUnit = String.valueOf(options1 + 1);
                mCommEditPrice.setUnitText(units.get(options1));
            }
        });
    }

    private void numUnitChoose() {
        if (mNumUnitPop == null) {
            mNumUnitPop = new OptionsPopupWindow(this);
        }
        final ArrayList<String> units = new ArrayList<>();
        units.add("头");
        units.add("斤");
        mNumUnitPop.setPicker(units);
        // Uses the same one-based code scheme as the price unit.
        mNumUnitPop.setSelectOptions(Integer.valueOf(mNumUnit) - 1);
        mNumUnitPop.show(getWindow().getDecorView());
        mNumUnitPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {

                mNumUnit = String.valueOf(options1 + 1);
                mCommEditCount.setUnitText(units.get(options1));
            }
        });
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Shows the loading view for every request. onFinish hides it.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result-------------->" + result + "taskId---->" + requestId);
        // An edit succeeded. A "refresh_data" broadcast with need_type 1 is sent before this
        // screen closes.
        if (requestId == 1) { // 修改发布信息
            Intent intent = new Intent();
            intent.putExtra("need_type", 1);
            intent.setAction("refresh_data");
            BroadcastHelper.sendBroadcast(intent);
            finish();
        } else if (requestId == 2) { // 发布信息
            // A new post succeeded. The result screen shows the nested "tips" text from the reply,
            // and InfoDiffusionActivity is closed along with this screen.
            Bundle bundle = new Bundle();
            String tips = JsonUtil.getNestedJsonString(result, "tips");
            bundle.putInt("result_type", 5);
            bundle.putInt("need_type", 1);
            bundle.putString("result_tips", tips);
            intentTo(OrderResultActivity.class, bundle);
            ActivityStackUtils.finishActivity(InfoDiffusionActivity.class);
            finish();
        } else if (requestId == 3) { // 供求信息详情（修改）
            // The listing details loaded in edit mode. The form is filled only when the reply
            // parses and has data.
            Logger.logMessage("dealId-------------->" + result);
            CowDealDetailModel cowDealDetailModel = JsonUtil.fromJson(result, CowDealDetailModel.class);
            if (cowDealDetailModel != null && cowDealDetailModel.getData() != null) {
                setEditDealText(cowDealDetailModel.getData());
            }
        }
    }

    private void setEditDealText(CowDealDetailModel.Data data) {
        ArrayList<CowDealDetailModel.PicVideo> item = data.getAllPics();
        // urls is rebuilt in the same order as the returned media, so it lines up with the tiles
        // that setNetImage fills.
        if (item != null && item.size() > 0) {
            urls.clear();
            for (int i = 0; i < item.size(); i++) {
                urls.add(item.get(i).getPic());
            }
            setNetImage(item, data.getDefaultPic());
        }
        mCommEditTitle.setEditText(data.getTitle());
        // The count and price fields each get a display label for their unit and the matching code
        // for submit.
        mCommEditCount.setEditText(data.getNumber() + "");
        mCommEditCount.setUnitText(data.getNumUnit());
        mNumUnit = data.getNumUnitVal();
        mCommEditPrice.setEditText(data.getPrice());
        mCommEditPrice.setUnitText(data.getPriceUnit());
        mPriceUnit = data.getPriceUnitVal();
        setCowStandard(data);
        mAreaCode = data.getAreaCode();
        mProvince = data.getProvince();
        mCity = data.getCity();
        mCounty = data.getCounty();
        // The area label is shown only for a real code. An empty code or "0" leaves the area
        // empty, which keeps submit disabled until an area is picked.
        if (!TextUtils.isEmpty(mAreaCode) && !"0".equals(mAreaCode)) {
            mCiv2Area.setValue(mProvince + mCity + mCounty);
        }
        areaSelect();
        if (!TextUtils.isEmpty(data.getDesc())) {
            mEtDetail.setText(data.getDesc());
        }
        mCommEditContact.setEditText(data.getContactName());
        mCommEditDest.setEditText(data.getAddress());
        mCommEditPhone.setEditText(data.getMobile());
    }

    private void setCowStandard(CowDealDetailModel.Data data) {
        mVarietyValue = data.getKind();
        mWeightValue = data.getWeight();
        mTypeValue = data.getCowType();
        mSexValue = data.getSex();
        // An empty variety or "0" clears the spec label, so the submit check fails until a spec is
        // chosen. Otherwise the label joins four display parts with spaces, with the weight turned
        // into a range label.
        if (TextUtils.isEmpty(mVarietyValue) || "0".equals(mVarietyValue)) {
            mCommType.setValue("");
        } else {
            String cowStandard = data.getKindDisplay() + " " + data.getCowTypeDisplay() + " " +
                    TextUtil.getWeightRangeLabel(data.getWeight()) + " " + data.getSexDisplay();
            mCommType.setValue(cowStandard);
        }
    }

    private void areaSelect() {
        // Finds the province and city by name and the county by id, storing their positions for
        // initAreaPop. It returns at the first county whose id matches the area code.
        if (TextUtils.isEmpty(mAreaCode) || "0".equals(mAreaCode) || mAreaInfos == null || mAreaInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < mAreaInfos.size(); i++) {
            if (mProvince.equals(mAreaInfos.get(i).getName())) {
                mProvincePosition = i;
                List<ProvinceCityInfo.CityInfo> child = mAreaInfos.get(i).getChild();
                for (int j = 0; j < child.size(); j++) {
                    if (mCity.equals(child.get(j).getName())) {
                        mCityPosition = j;
                    }
                    List<ProvinceCityInfo.CountyInfo> child1 = child.get(j).getChild();
                    for (int k = 0; k < child1.size(); k++) {
                        if (mAreaCode.equals(child1.get(k).getId())) {
                            mCountyPosition = k;
                            return;
                        }
                    }
                }
            }

        }
    }

    private void setNetImage(ArrayList<CowDealDetailModel.PicVideo> item, String defaultPic) {
        for (int i = 0; i < item.size(); i++) {
            String url = item.get(i).getPic();
            // A remote item passes its URL for both the uploaded value and the displayed source.
            mImageViews.get(i).imageSuccess(url, url);
            String videoUrl = item.get(i).getVideo();
            ImageItem imageItem = new ImageItem();
            // A video item keeps its cover frame and video URL so that getUpVideoUrl can send it
            // back unchanged. Its path is the video URL.
            if (!TextUtils.isEmpty(videoUrl)) {
                imageItem.type = 2;
                imageItem.thumbnail = url;
                imageItem.videoUrl = videoUrl;
                imageItem.path = videoUrl;
                imageItem.picUrl = url;
                selVideoList.add(imageItem);
            } else {
                imageItem.path = url;
                selImageList.add(imageItem);
            }
            selAllList.add(imageItem);
            // The tile whose picture equals defaultPic becomes the cover. defaultPic must be
            // non-null.
            if (defaultPic.equals(url)) {
                selectIndex = i;
            }
        }
        visibleUploadView(selAllList);
        setCover(selectIndex);
        setVideoIcon(selAllList);
        // Marking the media as loaded lets previews and submit go ahead at once, since nothing is
        // uploading.
        mIsLoaded = true;
        isBtnEnable();
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Shows the server's message when a request succeeded with an empty result.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Every request failure is shown as a short toast with the error text.
        showShortToast(error);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the compressed videos are deleted when the screen goes
        // away.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        FileCacheCleaner.clean(mFilePath);
        super.onDestroy();
    }

    @Override
    public void onFinish(int requestId) {
        // Hides the loading view that onStart showed, after each request.
        dismissLoadingView();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same exit confirmation as the title bar's back
        // button.
        goBackPop();
    }

    private void goBackPop() {
        // The popup is created once and reused. Only the right-hand button closes the screen, and
        // any edits are dropped without saving.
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
