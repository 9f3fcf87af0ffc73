/*
 * A square image tile that shows one image's upload state and keeps its remote URL and local path.
 * Each of the three ImageUploadCallback methods sets the uploading and failure flags and the URL
 * and path, then switches between progress text and the image. The two flag getters read those
 * flags back. Before any callback, both flags are true.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.library.util.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UploadMuliImageView extends RelativeLayout implements ImageUploadCallback {

    private RelativeLayout rlImage;
    private ImageView mIv;
    private TextView mTvProgress;

    private String mUrl;
    private String mPath;
    private boolean isUploading = true;
    private boolean isFailure = true;

    /**
     * Tile side in pixels: screen width less 54dp, split three ways. If getScreenWidth gives 1080
     * and dp2px gives 162 for 54dp, the side is (1080 - 162) / 3 = 306. As a field initializer it
     * is set before the constructor's initWidget call uses it.
     */
    private int mWidth = (ScreenMetrics.getScreenWidth() - DensityUtils.dp2px(AnxincowApp
            .getInstance(), 54.0F)) / 3;

    public UploadMuliImageView(Context context) {
        this(context, null);
    }

    public UploadMuliImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    private void initWidget(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout
                .upload_muli_image_view, this);
        rlImage = (RelativeLayout) rootView.findViewById(R.id.id_rl_image);
        mIv = (ImageView) rootView.findViewById(R.id.id_iv_img);
        mTvProgress = (TextView) rootView.findViewById(R.id.id_tv_progress);
        LayoutParams layoutParams = new LayoutParams(mWidth, mWidth);
        rlImage.setLayoutParams(layoutParams);
    }

    @Override
    public void uploadingImage(int progress) {
        // The URL and path are cleared while uploading, so their getters return empty strings
        // until a result arrives.
        mUrl = "";
        mPath = "";
        isUploading = true;
        isFailure = false;
        mIv.setVisibility(View.INVISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
        mTvProgress.setText("上传中...\n" + progress + "%");
    }

    @Override
    public void imageSuccess(String url, String filePath) {
        this.mUrl = url;
        this.mPath = filePath;
        isUploading = false;
        isFailure = false;
        ImageLoader loader = ImageLoader.getInstance();
        mIv.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.GONE);
        // The tile shows the local file, not the uploaded URL.
        loader.displayImage(filePath, mIv);
    }

    @Override
    public void imageFailure(String filePath) {
        isUploading = false;
        isFailure = true;
        mUrl = "";
        // On failure the path is kept while the URL is cleared.
        this.mPath = filePath;
        mIv.setVisibility(View.INVISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
        mTvProgress.setText("上传失败");
    }

    @Override
    public boolean getUploading() {
        return isUploading;
    }

    @Override
    public boolean getUploadFailure() {
        return isFailure;
    }

    /**
     * @return the url
     */
    public String getImageUrl() {
        return mUrl;
    }

    /**
     * The setters change only the stored strings; the flags and the displayed view stay as they
     * were.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * @return the path
     */
    public String getImagePath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}
