/*
 * Wraps a CommonBottomPop that shows album, camera and cancel buttons, with this object as the
 * click handler for all three. Album and camera taps go to an OnPicSelectListener, and cancel
 * dismisses the popup. The listener comes from show or setOnBtnClickListener, whichever ran last.
 * Until one is set, album and camera taps do nothing.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description: 选择图片对话框
 */
public class SelectPicPop implements View.OnClickListener {
    private CommonBottomPop mCommonBottomDialog;
    private Button mTvPhoto;
    private Button mTvCamera;
    private Button mTvCancel;
    private OnPicSelectListener listener;//按钮点击事件


    public SelectPicPop(Context context, boolean outsideClickable) {
        initView(context, outsideClickable);
    }

    private void initView(Context context, boolean outsideClickable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout is built standalone and then handed to
        // CommonBottomPop as its content.
        View view = inflater.inflate(R.layout.select_pic_layout, null);
        mTvPhoto = (Button) view.findViewById(R.id.tv_photo);
        mTvCamera = (Button) view.findViewById(R.id.tv_camera);
        mTvCancel = (Button) view.findViewById(R.id.tv_cancel);

        mTvCancel.setOnClickListener(this);
        mTvPhoto.setOnClickListener(this);
        mTvCamera.setOnClickListener(this);

        mCommonBottomDialog = new CommonBottomPop(context,view);
        // The flag comes straight from the constructor and is not changed afterwards.
        mCommonBottomDialog.setOutsideClickable(outsideClickable);
    }

    /**
     * 取消显示
     */
    public void dismiss(){
        mCommonBottomDialog.dismiss();
    }

    /**
     * 显示弹窗并设置监听
     * @param parent
     * @param listener
     */
    public void show(View parent, OnPicSelectListener listener) {
        mCommonBottomDialog.show(parent);
        // Each show replaces the listener, so a listener from setOnBtnClickListener is lost, and
        // passing null turns off the album and camera buttons.
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Album and camera taps leave the popup open, so the caller decides when to call
            // dismiss.
            case R.id.tv_photo://点击相册按钮
                if(listener != null){
                    listener.onPhotoClick();
                }
                break;
            case R.id.tv_camera://点击拍照按钮
                if(listener != null){
                    listener.onCameraClick();
                }
                break;
            case R.id.tv_cancel://取消
                // Dismisses only while showing, so a late cancel tap on a closed popup does
                // nothing.
                if(mCommonBottomDialog.isShowing()){
                    dismiss();
                }
                break;
        }
    }

    /**
     * Has the same effect as the listener argument of show. A later show call overwrites it.
     */
    public void setOnBtnClickListener(SelectPicPop.OnPicSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPicSelectListener{
        void onPhotoClick();
        void onCameraClick();
    }
}
