/*
 * Lets a user write a question (at least five characters), attach up to three pictures from the
 * gallery or camera, and submit it with the current location. Picked or taken images are appended
 * to selImageList and uploaded at once into the three slot views. Each slot view holds its
 * uploaded URL and local path, which submission, preview and the leave check later read back. The
 * flags mIsLoading and mIsLoaded gate picking, previewing, submitting and leaving while an upload
 * runs. When an upload ends with failures, a dialog offers to retry the failed slots or drop them.
 */
package com.selsarix.anxincow.activity.cowdoctor;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.choosepic.activity.ImageGridActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewDelActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.manager.LocationManager;
import com.selsarix.anxincow.manager.UploadImageManager;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.SelectPicPop;
import com.selsarix.anxincow.widget.UploadMuliImageView;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.selsarix.library.util.DensityUtils;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the upload listener, the submit request listener and the receiver callback through
 * which gallery picks arrive.
 */
public class MyWantQuestionActivity extends BaseActivity implements UploadImageManager.UploadMulitListener,
        SimpleRequest.ResponseHandlerListener, RefreshDataReceiver.DataChangeListener{

    private ImageView ivCamera;

    private ArrayList<ImageItem> selImageList;
    private SelectPicPop mPop;
    private ImagePicker imagePicker;
    /**
     * Read from the launching intent (default -1) and only forwarded to the result screen on
     * success.
     */
    private int type;
    /**
     * Sent with the gallery request, but gallery results come back through the "refresh"
     * broadcast, not onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT = 100;
    /**
     * UPLOAD tags a first upload and AGAIN tags a retry; onUploaded treats both the same way.
     */
    private static final int UPLOAD = 11;
    private static final int AGAIN = 12;
    private EditTextClear etQuetion;
    private UploadMuliImageView muliImageView1, muliImageView2, muliImageView3;
    private TextView tvRight;
    private ImageView ivRelief;
    private RefreshDataReceiver mRefreshDataReceiver;
    /**
     * Side in pixels of each square picture slot, computed in beforeViewData.
     */
    private int mWidth;
    private static final int maxImgCount = 3;
    private boolean mIsLoaded; //图片是否上传完成
    private boolean mIsLoading; //图片是否在上传
    /**
     * Failed slot views from the last onMulitFailure; showUploadDialog works on this same list, so
     * clearing it there empties the field.
     */
    private ArrayList<ImageUploadCallback> upFailures;
    /**
     * Non-empty slot URLs in slot order, rebuilt on every finished upload and reused when failed
     * pictures are dropped.
     */
    private ArrayList<String> urls;
    private CommonTwoBtnPop mGoBackPop, mAgainUploadPop;

    @Override
    public void beforeViewData() {
        // Location starts before the layout so that latitude, longitude and address may already be
        // known at submit time.
        LocationManager.getInstance().startLocation();
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        // Registered here and unregistered in onDestroy; gallery picks reach
        // refreshDataChangeReceive through this "refresh" action.
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, filter);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        imagePicker = ImagePicker.getInstance();
        // Three slots share the screen width minus 54dp. For example, 1080px at density 3 gives
        // (1080 - 162) / 3 = 306px per slot.
        mWidth = (ScreenMetrics.getScreenWidth()- DensityUtils.dp2px(AnxincowApp.getInstance(), 54.0F))/3;
        upFailures = new ArrayList<>();
        urls = new ArrayList<>();
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_my_want_question_layout);
        findView();
        initWidget();
        initListener();
        // Passing null gives the camera slot its square size with no left margin, as no picture
        // exists yet.
        showCameraPic(null);
    }

    @Override
    public void requestNetData() {

    }


    private void findView() {
        ((TextView)findViewById(R.id.title_right_btn)).setText("提交");
        ivRelief = (ImageView)findViewById(R.id.title_right_icon);
        etQuetion = (EditTextClear) findViewById(R.id.id_et_question);
        tvRight = (TextView)findViewById(R.id.title_right_btn);
        // Order matters: initListener runs after this and uses tvRight, so findView must come
        // first.
        etQuetion.setShowClear(false);
    }

    private void initWidget() {
        selImageList = new ArrayList<>();
        muliImageView1 = (UploadMuliImageView)findViewById(R.id.id_upload1);
        muliImageView2 = (UploadMuliImageView)findViewById(R.id.id_upload2);
        muliImageView3 = (UploadMuliImageView)findViewById(R.id.id_upload3);
        ivCamera = (ImageView)findViewById(R.id.id_iv_click);
    }

    private void initListener() {
        ((TextView)findViewById(R.id.title_middle_text)).setText("我要提问");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        // Submit starts disabled; only the text watcher below enables it.
        tvRight.setEnabled(false);
        tvRight.setTextColor(getResources().getColor(R.color.btn_disable_white));
        tvRight.setOnClickListener(this);
        ivRelief.setOnClickListener(this);
        ivRelief.setBackgroundResource(R.mipmap.ic_relief);
        muliImageView1.setOnClickListener(this);
        muliImageView2.setOnClickListener(this);
        muliImageView3.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        etListener();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_iv_click:
                // Picking is refused only while an upload is running and not yet finished. Once
                // onUploaded reports loaded, picking is allowed again.
                if (!mIsLoaded && mIsLoading){
                    showShortToast("图片上传中，请稍等");
                } else {
                    alter2Dialog();
                }
                break;
            case R.id.id_upload1:
                previewPic(0);
                break;
            case R.id.id_upload2:
                previewPic(1);
                break;
            case R.id.id_upload3:
                previewPic(2);
                break;
            case R.id.title_left_btn:
                // Leaves directly only when nothing would be lost; otherwise asks for
                // confirmation.
                if (isBack()){
                    finish();
                } else {
                    goBackPop();
                }
                break;
            case R.id.title_right_btn:
                // Same guard as the camera slot, so no submit goes out with half-uploaded
                // pictures.
                if (!mIsLoaded && mIsLoading){
                    showShortToast("图片上传中，请稍等");
                } else {
                    upLoadPicWithText();
                }
                break;
            case R.id.title_right_icon:
                WebViewActivity.startActivity(this, "http://i.questions.example/v1/about/questionDisclaimer", "免责声明");
                break;
        }
    }

    /**
     * 图片预览
     * @param position
     */
    private void previewPic(int position) {
        // Preview needs every slot's URL, so it waits until the upload has finished.
        if (!mIsLoaded) {
            showShortToast("图片上传中，请稍等");
        } else {
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra("extra_image_items", selImageList);
            intentPreview.putExtra("extra_result_items", getUrl());
            intentPreview.putExtra("selected_image_position", position);
            // Result code 1005 from this request is handled in onActivityResult, where deleted
            // pictures are applied.
            startActivityForResult(intentPreview, 1003);
        }
    }

    /**
     * Returns one URL per selected picture, read from the first n slots in order. Any other count,
     * including zero, gives an empty list.
     */
    private ArrayList<String> getUrl(){
        ArrayList<String> images = new ArrayList<>();
        if (selImageList.size() == 1){
            images.add(muliImageView1.getImageUrl());
        } else if (selImageList.size() == 2){
            images.add(muliImageView1.getImageUrl());
            images.add(muliImageView2.getImageUrl());
        } else if (selImageList.size() == 3){
            images.add(muliImageView1.getImageUrl());
            images.add(muliImageView2.getImageUrl());
            images.add(muliImageView3.getImageUrl());
        }
        return images;
    }
    private void etListener() {
        etQuetion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns on at five characters. For example, "abcd" keeps it disabled
                // and grey, and "abcde" enables it and turns it white.
                if (s.length() >= 5){
                    tvRight.setTextColor(getResources().getColor(R.color.color_white));
                    tvRight.setEnabled(true);
                } else {
                    tvRight.setEnabled(false);
                    tvRight.setTextColor(getResources().getColor(R.color.btn_disable_white));
                }
            }
        });
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    /**
     * Builds the POST form for the question. The picture, latitude, longitude and address keys are
     * left out when their value is empty. The request id is 0, and the result comes back through
     * onStart, onSuccess or onFailure, and onFinish.
     */
    private void upLoadPicWithText(){
        ArrayMap<String, String> logs = new ArrayMap<>();
        logs.put("content", etQuetion.getText().toString());
        if (!TextUtils.isEmpty(getUpUrl())){
            logs.put("pics", getUpUrl());
        }
        String latitude = LocationManager.getInstance().getLatitude();
        if (!TextUtils.isEmpty(latitude)){
            logs.put("lat", latitude);
        }
        String longitude = LocationManager.getInstance().getLongitude();
        if (!TextUtils.isEmpty(longitude)){
            logs.put("lng", longitude);
        }
        String address = LocationManager.getInstance().getAddress();
        if (!TextUtils.isEmpty(address)){
            logs.put("grapAddr", address);
        }
        SimpleRequest.requestPost("/v1/question/createQuestion", logs, 0, this);
    }

    /**
     * Joins the three slot URLs with commas in slot order, skipping empty ones. For example, with
     * URLs in slots 1 and 3 the result is "u1,u3".
     */
    private String getUpUrl() {
        StringBuilder sb = new StringBuilder();
        String url1 = muliImageView1.getImageUrl();
        if (!TextUtils.isEmpty(url1)){
            sb.append(url1);
        }
        String url2 = muliImageView2.getImageUrl();
        if (!TextUtils.isEmpty(url2)){
            sb.append(",");
            sb.append(url2);
        }
        String url3 = muliImageView3.getImageUrl();
        if (!TextUtils.isEmpty(url3)){
            sb.append(",");
            sb.append(url3);
        }
        return sb.toString();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The type received at launch goes on to the result screen, and this screen closes so back
        // does not return to a submitted form.
        intentTo(MyQuestionResultActivity.class, bundle);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Preview returns the kept items and URLs. The slots are rebuilt only when the count
        // changed, meaning the user deleted at least one picture.
        if (resultCode == 1005 && requestCode == 1003) {//预览图片
            ArrayList<ImageItem> paths = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            ArrayList<String> urlData = (ArrayList<String>) data.getSerializableExtra("extra_result_items");
            if (paths.size() != selImageList.size()){
                selImageList.clear();
                selImageList.addAll(paths);
                visibleUploadView(selImageList);
                showUploadPic(selImageList, urlData);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            // The new camera file is scanned into the media store first. The picker selection is
            // then reset so the upload list holds only this one photo.
            ImagePicker.scanImageFile(this, imagePicker.getTakeImageFile());
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
            imagePicker.clearSelectedImages();
            imagePicker.selectItem(0, imageItem, true);
            uploadingPic(imagePicker.getSelectedImages());
        }
    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        if (intent != null){
            // The broadcast carries the gallery selection under the same key the preview uses.
            ArrayList<ImageItem>  images = (ArrayList<ImageItem>)intent.getSerializableExtra("extra_result_items");
            uploadingPic(images);
        }
    }

    private void showCameraPic(ArrayList<ImageItem> images){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mWidth);
        // The 10dp left margin separates the camera slot from picture slots placed before it.
        if (images != null && images.size() > 0){
            params.leftMargin = DensityUtils.dp2px(AnxincowApp.getInstance(), 10.0F);
        }
        ivCamera.setLayoutParams(params);
    }

    /**
     * Shows as many slots as there are pictures and hides the camera slot once all three are used.
     * A null list behaves like an empty one. Sizes above three change no visibility.
     */
    private void visibleUploadView(ArrayList<ImageItem> images){
        showCameraPic(images);
        if (images != null){
            if (images.size() == 0){
                muliImageView1.setVisibility(View.GONE);
                muliImageView2.setVisibility(View.GONE);
                muliImageView3.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (images.size() == 1){
                muliImageView1.setVisibility(View.VISIBLE);
                muliImageView2.setVisibility(View.GONE);
                muliImageView3.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if (images.size() == 2){
                muliImageView1.setVisibility(View.VISIBLE);
                muliImageView2.setVisibility(View.VISIBLE);
                muliImageView3.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
            } else if(images.size() == 3){
                muliImageView1.setVisibility(View.VISIBLE);
                muliImageView2.setVisibility(View.VISIBLE);
                muliImageView3.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.GONE);
            }
        } else {
            muliImageView1.setVisibility(View.GONE);
            muliImageView2.setVisibility(View.GONE);
            muliImageView3.setVisibility(View.GONE);
            ivCamera.setVisibility(View.VISIBLE);
        }
    }

    private void uploadingPic(ArrayList<ImageItem> images){
        List<ImageUploadCallback> imageViews = new ArrayList<>();
        // The free slots are always the last ones, so the new images go into the trailing views.
        // For example, with one picture already chosen, hasNum is 2 and uploads target slots 2 and
        // 3.
        int hasNum = maxImgCount - selImageList.size();
        if (hasNum == 1){
            imageViews.add(muliImageView3);
        } else if (hasNum == 2){
            imageViews.add(muliImageView2);
            imageViews.add(muliImageView3);
        } else if (hasNum == 3){
            imageViews.add(muliImageView1);
            imageViews.add(muliImageView2);
            imageViews.add(muliImageView3);
        }
        // The list is extended before the upload so the right slots become visible and the count
        // matches what getUrl and previewPic expect.
        selImageList.addAll(images);
        visibleUploadView(selImageList);
        mIsLoaded = false;
        mIsLoading = true;
        UploadImageManager.uploadMulitImage(images, imageViews, UPLOAD, this);
    }

    /**
     * Rebuilds ImageItems from each failed view's stored local path and re-uploads them into those
     * same views.
     */
    private void againUploadingPic(ArrayList<ImageUploadCallback> imageViews){
        List<ImageUploadCallback> allViews = new ArrayList<>(); //收集上传图片的view
        ArrayList<ImageItem> items = new ArrayList<>();
        for (ImageUploadCallback item : imageViews) {
            ImageUploadCallback uploadCallback = item;
            UploadMuliImageView muliImageView = (UploadMuliImageView) uploadCallback;
            ImageItem imageItem = new ImageItem();
            imageItem.path = muliImageView.getImagePath();
            items.add(imageItem);
            allViews.add(uploadCallback);
        }
        mIsLoaded = false;
        mIsLoading = true;
        // The views were copied into allViews first. This clear empties the shared upFailures list
        // (passed in here) without losing the retry targets.
        imageViews.clear();
        UploadImageManager.uploadMulitImage(items, allViews, AGAIN, this);
    }

    @Override
    public void onMulitSuccess(ArrayList<ImageUploadCallback> failureIndexs, int requestCode) {
    }

    @Override
    public void onMulitFailure(ArrayList<ImageUploadCallback> failureIndexs, int requestCode) {
        upFailures.clear();
        upFailures.addAll(failureIndexs);
        Logger.logMessage("failureIndexs--->>> " + failureIndexs.size());
    }

    @Override
    public void onUploaded(boolean isLoaded, int requestCode) {
        // URLs are re-collected only after a complete upload. While loading, urls stays empty
        // because it is cleared just above.
        mIsLoaded = isLoaded;
        Logger.logMessage("mIsLoading----->>> " + mIsLoaded);
        urls.clear();
        if (mIsLoaded){
            addUrl();
            // Any failures recorded by onMulitFailure lead to the retry or drop dialog once
            // everything has finished.
            if (upFailures != null && upFailures.size()>0){
                showUploadDialog(upFailures);
            }
        }
    }

    /**
     * Keeps only non-empty slot URLs, so urls[i] pairs with the i-th remaining picture once
     * failures are removed.
     */
    private void addUrl(){
        String url1 = muliImageView1.getImageUrl();
        if (!TextUtils.isEmpty(url1))
            urls.add(url1);
        String url2 = muliImageView2.getImageUrl();
        if (!TextUtils.isEmpty(url2))
            urls.add(url2);
        String url3 = muliImageView3.getImageUrl();
        if (!TextUtils.isEmpty(url3))
            urls.add(url3);
    }

    private void showUploadDialog(final ArrayList<ImageUploadCallback> failedViews){
        if (mAgainUploadPop == null){
            mAgainUploadPop = new CommonTwoBtnPop(this, false);
        }
        // The popup is reused, so text and listener are set again on every show to bind the
        // current failed list.
        mAgainUploadPop.setText("有" + failedViews.size() + "张图片上传失败，\n是否重新上传？",
                "否",
                "是");
        mAgainUploadPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mAgainUploadPop.dismiss();
                ArrayList<ImageItem> delItem = new ArrayList<ImageItem>();
                // Declining drops each failed picture. The first ImageItem whose path matches the
                // view's path is collected, and the view's URL is blanked.
                for (ImageUploadCallback item : failedViews) {
                    ImageUploadCallback uploadCallback = item;
                    UploadMuliImageView muliImageView = (UploadMuliImageView) uploadCallback;
                    String failPath = muliImageView.getImagePath();
                    Logger.logMessage("failPath-------->>>" + failPath);
                    for (ImageItem ii : selImageList) {
                        Logger.logMessage("ii-------->>>" + ii.path);
                        if (failPath.equals(ii.path)) {
                            delItem.add(ii);
                            break;
                        }
                    }
                    muliImageView.setUrl("");
                }
                Logger.logMessage("delItem------->>>" + delItem.size());
                // Removal happens after the scan so selImageList is not changed while it is being
                // walked.
                for (ImageItem item : delItem) {
                    int lastIndexOf = selImageList.lastIndexOf(item);
                    selImageList.remove(lastIndexOf);
                }
                visibleUploadView(selImageList);
                // Remaining pictures are redrawn into the leading slots, paired by index with the
                // surviving URLs, so the gaps close.
                showUploadPic(selImageList, urls);
                failedViews.clear();
            }

            @Override
            public void onRightClick() {
                mAgainUploadPop.dismiss();
                againUploadingPic(failedViews);
            }
        });
        // The popup needs the decor view as an anchor; the keyboard is hidden first.
        if (getWindow() != null && getWindow().getDecorView() != null){
            hideKeyBoard();
            mAgainUploadPop.show(getWindow().getDecorView());
        }
    }

    /**
     * Places urls[i] and the local file of paths[i] into slot i+1 and blanks the unused slots.
     * Both lists must be at least as long as paths. A count of zero, or more than three, blanks
     * all three slots.
     */
    private void showUploadPic(ArrayList<ImageItem> paths, ArrayList<String> urls){
        if (paths.size() == 1){
            muliImageView1.imageSuccess(urls.get(0), "file:///" + paths.get(0).path);
            muliImageView2.setUrl("");
            muliImageView3.setUrl("");
        } else if (paths.size() == 2){
            muliImageView1.imageSuccess(urls.get(0), "file:///" + paths.get(0).path);
            muliImageView2.imageSuccess(urls.get(1), "file:///" + paths.get(1).path);
            muliImageView3.setUrl("");
        } else if (paths.size() == 3){
            muliImageView1.imageSuccess(urls.get(0), "file:///" + paths.get(0).path);
            muliImageView2.imageSuccess(urls.get(1), "file:///" + paths.get(1).path);
            muliImageView3.imageSuccess(urls.get(2), "file:///" + paths.get(2).path);
        } else{
            muliImageView1.setUrl("");
            muliImageView2.setUrl("");
            muliImageView3.setUrl("");
        }
    }

    /**
     * 提示
     */
    private void alter2Dialog() {
        if (mPop == null){
            mPop = new SelectPicPop(this, false);
        }
        // The popup is created once and reused. Each choice closes it after starting the gallery
        // or the camera.
        mPop.show(getWindow().getDecorView(), new SelectPicPop.OnPicSelectListener() {
            @Override
            public void onPhotoClick() {
                selectPic();
                mPop.dismiss();
            }

            @Override
            public void onCameraClick() {
                takePhoto();
                mPop.dismiss();
            }
        });
    }

    private void selectPic(){
        // The gallery may return only as many pictures as slots remain. For example, with 2
        // already chosen the limit is 1.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    private void takePhoto(){
        // The camera result arrives in onActivityResult under request code 1001.
        imagePicker.takePhoto(this, 1001);
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Back behaves like the title's left button, asking before discarding typed text or
        // uploaded pictures.
        if (isBack()){
            super.onBackPressed();
        } else {
            goBackPop();
        }
    }

    private void goBackPop(){
        hideKeyBoard();
        if (mGoBackPop == null){
            mGoBackPop = new CommonTwoBtnPop(this, true);
        }
        // The popup is reused; its right button closes this screen and its left button only
        // dismisses.
        mGoBackPop.setText("退出此编辑?","取消", "退出");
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

    private boolean isBack(){
        // The screen may close without asking only when no upload is pending, the text is empty
        // and every slot URL is empty. For example, typing one character makes the result false.
        boolean isBack = mIsLoaded || !mIsLoading;
        if (!TextUtils.isEmpty(etQuetion.getText())  || !TextUtils.isEmpty(muliImageView1.getImageUrl()) || !TextUtils.isEmpty(muliImageView2.getImageUrl())
                || !TextUtils.isEmpty(muliImageView3.getImageUrl())){
            isBack = false;
        }
        return isBack;
    }
}
