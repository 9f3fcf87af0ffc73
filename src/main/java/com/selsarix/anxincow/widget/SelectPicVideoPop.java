/*
 * Uses the same CommonBottomPop pattern as the picture-only popup, but with five buttons: album,
 * camera, record video, pick video and cancel. This object is the click handler for all five and
 * dispatches on the view id. Four of them forward to an OnPicVideoSelectListener, and cancel
 * dismisses the popup. The listener is whichever one show or setOnBtnClickListener set last, and
 * it may be null.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description: 选择图片/视频对话框
 */
public class SelectPicVideoPop implements View.OnClickListener {

    private CommonBottomPop mCommonBottomDialog;
    private OnPicVideoSelectListener listener;//按钮点击事件


    public SelectPicVideoPop(Context context, boolean outsideClickable) {
        initView(context, outsideClickable);
    }

    private void initView(Context context, boolean outsideClickable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_pic_video_layout, null);
        // The buttons are not stored in fields, because onClick needs only their ids to tell them
        // apart.
        view.findViewById(R.id.tv_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_camera_video).setOnClickListener(this);
        view.findViewById(R.id.tv_select_video).setOnClickListener(this);


        mCommonBottomDialog = new CommonBottomPop(context,view);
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
    public void show(View parent, OnPicVideoSelectListener listener) {
        mCommonBottomDialog.show(parent);
        // Set after the popup is shown. Passing null here makes the four action buttons do nothing
        // on the next taps.
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Ids that match none of the cases are ignored.
        switch (v.getId()){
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
            // Cancel is the only button that dismisses. The other four leave the popup open for
            // the caller to close.
            case R.id.tv_cancel://取消
                if(mCommonBottomDialog.isShowing()){
                    dismiss();
                }
                break;
            case  R.id.tv_camera_video://视频录制
                if(listener != null){
                    listener.onCameraVideoClick();
                }
                break;
            case  R.id.tv_select_video://选择视频
                if(listener != null){
                    listener.onSelectVideoClick();
                }
                break;
        }
    }

    /**
     * Replaces the listener given to show, and the next show call replaces it again.
     */
    public void setOnBtnClickListener(SelectPicVideoPop.OnPicVideoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * An implementer must handle all four actions. Cancel is handled inside the popup and never
     * reaches the listener.
     */
    public interface OnPicVideoSelectListener{
        void onPhotoClick();
        void onCameraClick();
        void onCameraVideoClick();//录制视频
        void onSelectVideoClick();//选择视频
    }

}
