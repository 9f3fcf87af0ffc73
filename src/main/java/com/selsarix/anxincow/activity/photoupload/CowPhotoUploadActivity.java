/*
 * Runs the screen where a user attaches up to five cow photos, uploads them, and submits the photo
 * list. Photos come from the gallery, the camera, or an existing record passed in as "edit_data".
 * Each batch goes to UploadImageManager together with the free slots, and the upload callbacks
 * update the shared flags mIsLoaded, mIsLoading, upFailures and urls. Those flags block previews
 * and submission while an upload runs, and they drive a retry-or-drop dialog when some uploads
 * fail. Submission posts the comma-joined slot URLs and the cover image, then opens
 * PurchaseCowDetailActivity again and finishes this screen.
 */
package com.selsarix.anxincow.activity.photoupload;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.choosepic.activity.ImageGridActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewSettingActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.manager.UploadImageManager;
import com.selsarix.anxincow.model.CowEditDetailsModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.SelectPicPop;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传照片
 */

public class CowPhotoUploadActivity extends BaseActivity implements
        UploadImageManager.UploadMulitListener,
        SimpleRequest.ResponseHandlerListener,
        RefreshDataReceiver.DataChangeListener {

    /**
     * Intent extra key for the cover slot index. It is both sent to the preview screen and read
     * back from its result.
     */
    private static final String COVER = "cover";
    private Button mBtnSubmit;
    /**
     * Side length in pixels of each square thumbnail and of the camera button, computed once in
     * beforeViewData.
     */
    private int mWidth;
    private CommonTwoBtnPop mAgainUploadPop;
    private ImageView ivCamera;
    private ImageAddDeleteView mIvFirst;
    private ImageAddDeleteView mIvSecond;
    private ImageAddDeleteView mIvThird;
    private ImageAddDeleteView mIvFourth;
    private ImageAddDeleteView mIvFifth;
    /**
     * Matches the five ImageAddDeleteView slots, which is why the slot-by-slot branches elsewhere
     * stop at five.
     */
    private static final int maxImgCount = 5;
    /**
     * Request code for the gallery picker; onActivityResult only branches on 1001 (camera) and
     * 1003 (preview).
     */
    private static final int REQUEST_CODE_SELECT = 100;
    private ImagePicker imagePicker;
    private RefreshDataReceiver mRefreshDataReceiver;
    /**
     * Picked or loaded images in slot order. Its size decides which slots are visible, how many
     * more can be picked, and which slots receive the next upload.
     */
    private ArrayList<ImageItem> selImageList;
    /**
     * Passed as the resultCode of uploadMulitImage for a first upload; AGAIN tags a retry of
     * failed slots.
     */
    private static final int UPLOAD = 11;//首次图片上传
    private static final int AGAIN = 12;//再次图片上传
    /**
     * Set true whenever an upload batch starts; together with !mIsLoaded it blocks the camera
     * button and submit.
     */
    private boolean mIsLoading;
    private SelectPicPop mPop;
    /**
     * Index of the cover slot. setCover and getDefaultImage treat 1 to 4 as that slot and any
     * other value, including -1, as the first slot.
     */
    private int selectIndex;
    /**
     * Non-null only when editing an existing record; it supplies the initial photos, the default
     * picture and the beefId sent on submit.
     */
    private CowEditDetailsModel mEditDetail;

    /**
     * The five slots in display order, used when filling slots from server URLs by index.
     */
    private ArrayList<ImageAddDeleteView> mImageViews;
    /**
     * Slot callbacks that failed in the latest batch; the retry dialog either drops or re-uploads
     * them.
     */
    private ArrayList<ImageUploadCallback> upFailures;
    /**
     * Remote URLs of the slots, rebuilt from the slots by addUrl after each completed upload and
     * replaced from the preview result.
     */
    private ArrayList<String> urls;

    /**
     * Must run before initLayoutView, because initPicView adds to mImageViews and sizes the camera
     * button from mWidth.
     */
    @Override
    public void beforeViewData() {
        imagePicker = ImagePicker.getInstance();
        //计算图片大小
        final int pixW = ScreenMetrics.getScreenWidth();
        //总边距
        final int allMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 90.0F);
        // Five thumbnails share the screen width after 90dp of margins; e.g. a 1080px screen at
        // density 3 gives (1080 - 270) / 5 = 162px.
        mWidth = (pixW - allMargin) / 5;

        mImageViews = new ArrayList<>();
        selImageList = new ArrayList<>();
        upFailures = new ArrayList<>();
        urls = new ArrayList<>();

        // Listens for "refresh" broadcasts; refreshDataChangeReceive uploads the ImageItem list
        // they carry. The receiver is unregistered in onDestroy.
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, intentFilter);
        // Null unless the caller passed a CowEditDetailsModel, in which case initEditData
        // pre-fills the slots.
        mEditDetail = (CowEditDetailsModel) getIntent().getSerializableExtra("edit_data");
    }

    /**
     * Inflates the screen, wires the back and submit buttons, then sets up the photo slots.
     */
    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_photo_upload_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("上传照片");

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        initPicView();
    }

    /**
     * Binds the five slots and the camera button to onClick, then fills the slots from edit data
     * if any exists.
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
        // With no images yet, the camera button gets no left margin.
        showCameraPic(null);

        mImageViews.add(mIvFirst);
        mImageViews.add(mIvSecond);
        mImageViews.add(mIvThird);
        mImageViews.add(mIvFourth);
        mImageViews.add(mIvFifth);
        // Runs only after all five slots are in mImageViews, because setNetImage indexes that
        // list.
        initEditData();
    }

    /**
     * 编辑信息
     */
    private void initEditData() {
        // Only edit mode with at least one photo pre-fills the slots; otherwise the screen starts
        // empty, with just the camera button visible.
        if (mEditDetail != null) {
            List<String> photos = mEditDetail.getPhotos();
            if (photos != null && photos.size() > 0) {
                //编辑
                urls.clear();
                urls.addAll(photos);
                setNetImage(photos, mEditDetail.getDefaultPic());
            }

        }
    }

    /**
     * Puts each server URL into the slot at the same index, passing it as both URL and display
     * path, and mirrors it into selImageList. photos must hold at most five entries, since
     * mImageViews.get(5) would throw. The layout, cover and loaded-flag calls repeat on every
     * pass, so only the state after the last photo matters.
     */
    private void setNetImage(List<String> photos, String defaultPic) {
        for (int i = 0; i < photos.size(); i++) {
            mImageViews.get(i).imageSuccess(photos.get(i), photos.get(i));
            ImageItem item = new ImageItem();
            item.path = photos.get(i);
            selImageList.add(item);
            showCameraPic(selImageList);
            visibleUploadView(selImageList);
            // indexOf returns -1 when defaultPic is not among the photos, so setCover falls back
            // to the first slot.
            selectIndex = photos.indexOf(defaultPic);
            setCover(selectIndex);
            // Already-uploaded server photos count as loaded, which lets previewPic open them
            // without an upload having run.
            mIsLoaded = true;
        }
    }

    /**
     * Keeps the camera button square at mWidth; once at least one thumbnail precedes it, a 14dp
     * left margin separates them.
     */
    private void showCameraPic(ArrayList<ImageItem> list) {
        //重绘相机界面
        LinearLayout.LayoutParams pic = new LinearLayout.LayoutParams(mWidth, mWidth);
        if (list != null && list.size() > 0) {
            final int lrMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 14.0F);
            pic.leftMargin = lrMargin;
        }
        ivCamera.setLayoutParams(pic);
    }

    /**
     * 图片是否已上传完成
     */
    private boolean mIsLoaded;

    /**
     * Slots 1 to 5 open the preview at index 0 to 4. The camera button and submit are refused only
     * while a batch is uploading and not yet finished.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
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
                // Before any upload mIsLoading is false, so the chooser opens even though
                // mIsLoaded is also false.
                if (!mIsLoaded && mIsLoading) {
                    showShortToast("图片上传中，请稍等");
                } else {
                    alter2Dialog();
                }
                break;
            case R.id.btn_submit:
                if (!mIsLoaded && mIsLoading) {
                    showShortToast("图片上传中，请稍等");
                } else {
                    submitData();
                }
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * Posts to "/v1/iBuyOrder/picSubmit" with request id 0; the SimpleRequest callbacks below
     * handle the loading view and the outcome.
     */
    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // When no slot has a URL, photos and defaultPic are left out; beefId is added only in edit
        // mode.
        if (!TextUtils.isEmpty(getUpUrl())) {
            params.put("photos", getUpUrl());
            params.put("defaultPic", getDefaultImage());
        }
        if (mEditDetail != null) {
            params.put("beefId", mEditDetail.getId());
        }
        SimpleRequest.requestPost("/v1/iBuyOrder/picSubmit", params,
                0, this);
    }

    /**
     * Concatenates the non-empty slot URLs in slot order, putting a comma before each of slots 2
     * to 5; e.g. first and third slots filled give "u1,u3".
     */
    private String getUpUrl() {
        StringBuilder url = new StringBuilder();
        String urlFirst = mIvFirst.getImageUrl();
        if (!TextUtils.isEmpty(urlFirst)) {
            url.append(urlFirst);
        }
        String urlSecond = mIvSecond.getImageUrl();
        if (!TextUtils.isEmpty(urlSecond)) {
            url.append(",").append(urlSecond);
        }
        String urlThird = mIvThird.getImageUrl();
        if (!TextUtils.isEmpty(urlThird)) {
            url.append(",").append(urlThird);
        }
        String urlFour = mIvFourth.getImageUrl();
        if (!TextUtils.isEmpty(urlFour)) {
            url.append(",").append(urlFour);
        }
        String urlFive = mIvFifth.getImageUrl();
        if (!TextUtils.isEmpty(urlFive)) {
            url.append(",").append(urlFive);
        }
        return url.toString();
    }

    /**
     * Uses the same index-to-slot mapping as setCover, so the submitted default picture is the
     * slot shown as cover.
     */
    private String getDefaultImage() {
        String defaultUrl = selectIndex == 1 ? mIvSecond.getImageUrl()
                : selectIndex == 2 ? mIvThird.getImageUrl()
                : selectIndex == 3 ? mIvFourth.getImageUrl()
                : selectIndex == 4 ? mIvFifth.getImageUrl() : mIvFirst.getImageUrl();
        return defaultUrl;
    }

    /**
     * 选择相片方式对话框
     */
    private void alter2Dialog() {
        // The chooser is created once and reused; the listener is replaced on each show.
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
                imagePicker.takePhoto(CowPhotoUploadActivity.this, 1001);
                mPop.dismiss();
            }
        });
    }

    /**
     * 选择相册方式
     */
    private void selectPic() {
        // Caps the gallery selection at the free slots; e.g. with three images already picked, at
        // most two more can be chosen.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * Opens the preview on the tapped slot, handing it the picked images, their URLs and the cover
     * index. Results come back through onActivityResult with request 1003.
     */
    private void previewPic(int position) {
        // mIsLoaded is false both during an upload and before any upload or edit data has loaded.
        if (!mIsLoaded) {
            //正在上传图片
            showShortToast("图片上传中，请稍等");
        } else {
            Intent intent = new Intent(this, ImagePreviewSettingActivity.class);
            intent.putExtra("extra_image_items", selImageList);
            intent.putExtra("extra_result_items", getUrl());
            intent.putExtra(COVER, selectIndex);
            intent.putExtra("selected_image_position", position);
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Returns the URLs of the first N slots, where N is selImageList's size; a size of 0 or more
     * than 5 yields an empty list.
     */
    private ArrayList<String> getUrl() {
        ArrayList<String> upUrls = new ArrayList<>();
        if (selImageList.size() == 1) {
            upUrls.add(mIvFirst.getImageUrl());
        } else if (selImageList.size() == 2) {
            upUrls.add(mIvFirst.getImageUrl());
            upUrls.add(mIvSecond.getImageUrl());
        } else if (selImageList.size() == 3) {
            upUrls.add(mIvFirst.getImageUrl());
            upUrls.add(mIvSecond.getImageUrl());
            upUrls.add(mIvThird.getImageUrl());
        } else if (selImageList.size() == 4) {
            upUrls.add(mIvFirst.getImageUrl());
            upUrls.add(mIvSecond.getImageUrl());
            upUrls.add(mIvThird.getImageUrl());
            upUrls.add(mIvFourth.getImageUrl());
        } else if (selImageList.size() == 5) {
            upUrls.add(mIvFirst.getImageUrl());
            upUrls.add(mIvSecond.getImageUrl());
            upUrls.add(mIvThird.getImageUrl());
            upUrls.add(mIvFourth.getImageUrl());
            upUrls.add(mIvFifth.getImageUrl());
        }
        return upUrls;
    }

    /**
     * Handles two results. From the preview (request 1003, result 1005) it applies the new cover
     * and any deletions. From the camera (request 1001, OK) it adds the new photo and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1005 && requestCode == 1003) {
            ArrayList<ImageItem> arrayList = (ArrayList<ImageItem>) data.getSerializableExtra(
                    "extra_image_items");
            ArrayList<String> urlList = (ArrayList<String>) data.getSerializableExtra("extra_result_items");
            // A missing cover extra gives -1, which setCover and getDefaultImage both treat as the
            // first slot.
            selectIndex = data.getIntExtra(COVER, -1);
            setCover(selectIndex);
            // Only a change in count is treated as a deletion. The slots are then re-bound from
            // the returned items and URLs, which must be at least as many as the items.
            if (arrayList.size() != selImageList.size()) {
                //有变化，预览删除
                selImageList.clear();
                selImageList.addAll(arrayList);
                visibleUploadView(selImageList);
                showUploadPic(selImageList, urlList);
                urls.clear();
                urls.addAll(urlList);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            //拍照返回
            ImagePicker.scanFile(this, imagePicker.getTakenPhotoFile());
            // Reads the taken file's path before clearTakenPhotoFile resets the picker's reference
            // to it.
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getTakenPhotoFile().getAbsolutePath();
            imagePicker.clearTakenPhotoFile();
            imagePicker.addSelectedItem(0, imageItem, true);
            // Uploads the picker's whole selected list, with the new photo inserted at index 0.
            uploadingPic((ArrayList<ImageItem>) imagePicker.getSelectedImages());
        }
    }

    @Override
    public void requestNetData() {

    }

    /**
     * Uploads the ImageItem list carried by a "refresh" broadcast; a null intent is ignored.
     */
    @Override
    public void refreshDataChangeReceive(Intent intent) {
        if (intent != null) {
            // With no images yet, the cover is reset to the first slot so the new batch starts
            // with slot one as cover.
            if (selImageList.size() == 0) {
                selectIndex = 0;
                setCover(selectIndex);
            }
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
            uploadingPic(images);
        }
    }

    /**
     * Marks exactly one slot as cover: positions 1 to 4 pick that slot, and every other value (0,
     * -1, above 4) picks the first.
     */
    private void setCover(int position) {
        if (position == 1) {
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(true);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(false);
        } else if (position == 2) {
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(true);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(false);
        } else if (position == 3) {
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(true);
            mIvFifth.setFirstPage(false);
        } else if (position == 4) {
            mIvFirst.setFirstPage(false);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(true);
        } else {
            mIvFirst.setFirstPage(true);
            mIvSecond.setFirstPage(false);
            mIvThird.setFirstPage(false);
            mIvFourth.setFirstPage(false);
            mIvFifth.setFirstPage(false);
        }
    }

    /**
     * Targets the last free slots, based on the count before the new images are added. E.g. with
     * two images already picked, selectCount is 3, so slots three, four and five receive the
     * batch.
     */
    private void uploadingPic(ArrayList<ImageItem> images) {
        List<ImageUploadCallback> callBackList = new ArrayList<>();
        //按剩余空位确定承接上传结果的图片控件
        int selectCount = maxImgCount - selImageList.size();
        // No free slots (selectCount 0) leaves the callback list empty.
        if (selectCount == 1) {
            callBackList.add(mIvFifth);
        } else if (selectCount == 2) {
            callBackList.add(mIvFourth);
            callBackList.add(mIvFifth);
        } else if (selectCount == 3) {
            callBackList.add(mIvThird);
            callBackList.add(mIvFourth);
            callBackList.add(mIvFifth);
        } else if (selectCount == 4) {
            callBackList.add(mIvSecond);
            callBackList.add(mIvThird);
            callBackList.add(mIvFourth);
            callBackList.add(mIvFifth);
        } else if (selectCount == 5) {
            callBackList.add(mIvFirst);
            callBackList.add(mIvSecond);
            callBackList.add(mIvThird);
            callBackList.add(mIvFourth);
            callBackList.add(mIvFifth);
        }
        // Added only after the free-slot count is taken, because that count depends on the size
        // before this batch.
        selImageList.addAll(images);
        visibleUploadView(selImageList);
        // Marks an upload in progress, which blocks previews, the camera button and submit until
        // onUploaded reports completion.
        mIsLoaded = false;
        mIsLoading = true;
        UploadImageManager.uploadMulitImage(images, callBackList, UPLOAD, this);
    }

    /**
     * Shows the first N slots for N picked images and hides the rest; the camera button is hidden
     * only at five. A null list or a size above five falls to the all-hidden or unchanged
     * branches.
     */
    private void visibleUploadView(ArrayList<ImageItem> selImageList) {
        showCameraPic(selImageList);
        if (selImageList != null) {
            if (selImageList.size() == 0) {
                mIvFirst.setVisibility(View.GONE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (selImageList.size() == 1) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.GONE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (selImageList.size() == 2) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.GONE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (selImageList.size() == 3) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.GONE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (selImageList.size() == 4) {
                mIvFirst.setVisibility(View.VISIBLE);
                mIvSecond.setVisibility(View.VISIBLE);
                mIvThird.setVisibility(View.VISIBLE);
                mIvFourth.setVisibility(View.VISIBLE);
                mIvFifth.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (selImageList.size() == 5) {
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

    @Override
    public void onMulitSuccess(ArrayList<ImageUploadCallback> successIndexs, int resultCode) {

    }

    /**
     * Replaces, rather than adds to, the failure list, so only the latest batch's failures are
     * offered for retry or removal.
     */
    @Override
    public void onMulitFailure(ArrayList<ImageUploadCallback> failureIndexs, int resultCode) {
        //重置失败数据信息
        upFailures.clear();
        upFailures.addAll(failureIndexs);
        Logger.logMessage("failureIndexs--->>> " + failureIndexs.size());
    }

    /**
     * Clears urls first, so it stays empty when loaded is false. On completion it rebuilds urls
     * from the slots and offers the retry dialog if onMulitFailure recorded failures.
     */
    @Override
    public void onUploaded(boolean loaded, int resultCode) {
        mIsLoaded = loaded;
        Logger.logMessage("mIsLoading----->>> " + mIsLoaded);
        //重置Url数据 全部清空
        urls.clear();
        if (mIsLoaded) {
            addUrl();
            if (upFailures != null && upFailures.size() > 0) {
                //有上传失败的图片
                showUploadDialog(upFailures);
            }
        }
    }

    /**
     * 提示上传弹框
     */
    private void showUploadDialog(final ArrayList<ImageUploadCallback> upFailures) {
        // The dialog is created once; its text and listeners are refreshed on each call with the
        // current failure count.
        if (mAgainUploadPop == null) {
            mAgainUploadPop = new CommonTwoBtnPop(this, false);
        }
        mAgainUploadPop.setText("有" + upFailures.size() + "张图片上传失败，\n是否重新上传？", "否", "是");
        mAgainUploadPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mAgainUploadPop.dismiss();
                //删除上传失败的图片信息
                ArrayList<ImageItem> delItem = new ArrayList<>();
                // Matches each failed slot to the first picked image with the same path and blanks
                // the slot's URL. Matched items are then removed from selImageList one at a time
                // by lastIndexOf.
                for (ImageUploadCallback callback : upFailures) {
                    ImageAddDeleteView deleteView = (ImageAddDeleteView) callback;
                    String failPath = deleteView.getImagePath();
                    Logger.logMessage("failPath-------->>>" + failPath);
                    for (ImageItem item : selImageList) {
                        Logger.logMessage("ii-------->>>" + item.path);
                        if (failPath.equals(item.path)) {
                            delItem.add(item);
                            break;
                        }
                    }
                    deleteView.setUrl("");
                }
                Logger.logMessage("delItem------->>>" + delItem.size());
                Logger.logMessage("selImageList--111-->>>" + selImageList.size());
                for (ImageItem item : delItem) {
                    int itemIndex = selImageList.lastIndexOf(item);
                    selImageList.remove(itemIndex);
                }
                Logger.logMessage("selImageList--222-->>>" + selImageList.size());
                visibleUploadView(selImageList);
                // Re-binds the remaining images to the first slots using urls, which must hold at
                // least as many entries as selImageList.
                showUploadPic(selImageList, urls);
                upFailures.clear();
            }

            @Override
            public void onRightClick() {
                mAgainUploadPop.dismiss();
                //重新上传数据
                againUploadingPic(upFailures);
            }
        });
        // The popup is shown only when the window and decor view exist; the keyboard is hidden
        // first.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            hideKeyBoard();
            mAgainUploadPop.show(getWindow().getDecorView());
        }
    }

    /**
     * Rebuilds an ImageItem from each failed slot's stored path and keeps the same slot as its
     * callback, so each retry reports back into the slot that failed.
     */
    private void againUploadingPic(ArrayList<ImageUploadCallback> callBackList) {
        List<ImageUploadCallback> callBacks = new ArrayList<>();
        ArrayList<ImageItem> images = new ArrayList<>();
        for (ImageUploadCallback callback : callBackList) {
            ImageUploadCallback uploadCallback = callback;
            ImageAddDeleteView deleteView = (ImageAddDeleteView) uploadCallback;
            ImageItem item = new ImageItem();
            item.path = deleteView.getImagePath();
            images.add(item);
            callBacks.add(uploadCallback);
        }
        mIsLoaded = false;
        mIsLoading = true;
        // Clears the caller's list, which is the upFailures field, once the callbacks have been
        // copied, so the next batch starts with no stale failures.
        callBackList.clear();
        UploadImageManager.uploadMulitImage(images, callBacks, AGAIN, this);
    }

    /**
     * Fills the first N slots with remote URL plus display path and blanks the others; any size
     * outside 1 to 5 blanks every slot.
     */
    private void showUploadPic(ArrayList<ImageItem> selImageList, ArrayList<String> urlList) {
        if (selImageList.size() == 1) {
            mIvFirst.imageSuccess(urlList.get(0), urlStartWith(selImageList.get(0).path));
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        } else if (selImageList.size() == 2) {
            mIvFirst.imageSuccess(urlList.get(0), urlStartWith(selImageList.get(0).path));
            mIvSecond.imageSuccess(urlList.get(1), urlStartWith(selImageList.get(1).path));
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        } else if (selImageList.size() == 3) {
            mIvFirst.imageSuccess(urlList.get(0), urlStartWith(selImageList.get(0).path));
            mIvSecond.imageSuccess(urlList.get(1), urlStartWith(selImageList.get(1).path));
            mIvThird.imageSuccess(urlList.get(2), urlStartWith(selImageList.get(2).path));
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        } else if (selImageList.size() == 4) {
            mIvFirst.imageSuccess(urlList.get(0), urlStartWith(selImageList.get(0).path));
            mIvSecond.imageSuccess(urlList.get(1), urlStartWith(selImageList.get(1).path));
            mIvThird.imageSuccess(urlList.get(2), urlStartWith(selImageList.get(2).path));
            mIvFourth.imageSuccess(urlList.get(3), urlStartWith(selImageList.get(3).path));
            mIvFifth.setUrl("");
        } else if (selImageList.size() == 5) {
            mIvFirst.imageSuccess(urlList.get(0), urlStartWith(selImageList.get(0).path));
            mIvSecond.imageSuccess(urlList.get(1), urlStartWith(selImageList.get(1).path));
            mIvThird.imageSuccess(urlList.get(2), urlStartWith(selImageList.get(2).path));
            mIvFourth.imageSuccess(urlList.get(3), urlStartWith(selImageList.get(3).path));
            mIvFifth.imageSuccess(urlList.get(4), urlStartWith(selImageList.get(4).path));
        } else {
            mIvFirst.setUrl("");
            mIvSecond.setUrl("");
            mIvThird.setUrl("");
            mIvFourth.setUrl("");
            mIvFifth.setUrl("");
        }
    }

    private String urlStartWith(String path) {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            path = "file:///" + path;
        }
        return path;
    }

    /**
     * Appends the non-empty slot URLs in slot order; the caller clears urls beforehand.
     */
    private void addUrl() {
        String first = mIvFirst.getImageUrl();
        if (!TextUtils.isEmpty(first)) {
            urls.add(first);
        }
        String second = mIvSecond.getImageUrl();
        if (!TextUtils.isEmpty(second)) {
            urls.add(second);
        }
        String third = mIvThird.getImageUrl();
        if (!TextUtils.isEmpty(third)) {
            urls.add(third);
        }
        String fourth = mIvFourth.getImageUrl();
        if (!TextUtils.isEmpty(fourth)) {
            urls.add(fourth);
        }
        String fifth = mIvFifth.getImageUrl();
        if (!TextUtils.isEmpty(fifth)) {
            urls.add(fifth);
        }

    }

    /**
     * Paired with onFinish, which dismisses the loading view once the submit request ends,
     * whatever its outcome.
     */
    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    /**
     * On a successful submit it broadcasts "refresh_cow" and shows the server's "msg". It then
     * finishes any open PurchaseCowDetailActivity and starts a fresh one with beefId and
     * upload=true before closing this screen.
     */
    @Override
    public void onSuccess(String result, int requestId) {
        Intent intent = new Intent();
        intent.setAction("refresh_cow");
        BroadcastHelper.sendBroadcast(intent);
        showShortToast(JsonUtil.getJsonString(result, "msg"));
        ActivityStackUtils.finishActivity(PurchaseCowDetailActivity.class);
        // Reuses the broadcast intent, so the started activity's intent also carries the
        // "refresh_cow" action.
        intent.setClass(this, PurchaseCowDetailActivity.class);
        if (mEditDetail != null) {
            intent.putExtra("beefId", mEditDetail.getId());
        }
        intent.putExtra("upload", true);
        startActivity(intent);
        finish();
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
        // Unregisters the receiver registered in beforeViewData before the base class tears down.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
}
