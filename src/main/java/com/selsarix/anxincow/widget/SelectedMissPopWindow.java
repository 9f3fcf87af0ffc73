/*
 * Full-screen popup that lists selected items from a caller-supplied adapter, with a mask behind
 * the list and a bottom bar with a count and a confirm button. The context must be a
 * ChooseMissCowActivity. The popup registers itself as that activity's SelectionListener, so the
 * activity pushes the selected count and the enabled state into the bottom bar. After the first
 * layout, the list height is capped at 360 dp and the list slides up while the mask fades in.
 * Every dismiss plays the reverse animation and closes the window only when that animation ends.
 * Item taps and the confirm button go to a MissSelectListener, and taps on the mask or bottom bar
 * dismiss.
 */
package com.selsarix.anxincow.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowsell.cowtake.ChooseMissCowActivity;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelectedMissPopWindow extends PopupWindow implements View.OnClickListener,ChooseMissCowActivity.SelectionListener{

    private Context mContext;
    private MissSelectListener onItemClickListener;
    private final View masker;
    private RelativeLayout mRlBottom;
    private LinearLayout mLlChoose;
    private TextView btnChoose;
    private TextView btnNum;
    private Button btnSure;
    private ListView listView;
    private int marginPx;
    private ChooseMissCowActivity activity;


    /**
     * 选中列表
     *
     * @param context
     */
    public SelectedMissPopWindow(Context context, BaseAdapter adapter) {
        super(context);
        mContext = context;
        // Throws ClassCastException for any other context, so this popup can only be built from
        // ChooseMissCowActivity.
        activity = (ChooseMissCowActivity)context;
        // From here on, the activity calls onSelectedNum and onBtnClickEnable on this popup.
        activity.setChooseInterface(this);


        final View view = View.inflate(context, R.layout.pop_selected_view, null);
        masker = view.findViewById(R.id.masker);
        masker.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        mRlBottom = (RelativeLayout)view.findViewById(R.id.id_rl_bottom);
        mLlChoose = (LinearLayout)view.findViewById(R.id.id_ll_choose);
        btnChoose = (TextView)view.findViewById(R.id.id_btn_choosed);
        btnNum = (TextView)view.findViewById(R.id.id_btn_num);

        btnSure = (Button)view.findViewById(R.id.id_btn_sure);
        btnSure .setOnClickListener(this);

        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Matching the parent in both directions lets the mask cover the whole screen, so any tap
        // outside the list lands on it.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // With a non-null, fully transparent background, the popup can handle back presses and
        // outside touches. Both go through the overridden dismiss and so play the exit animation.
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Style 0 turns off the window's own animation, so only the ObjectAnimators below run.
        this.setAnimationStyle(0);

        // Heights are only known after layout, so the cap and the enter animation wait for this
        // callback.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //布局完成后限制列表高度并执行入场动画
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int maxHeight = DensityUtils.dp2px(AnxincowApp.getContext(),360);
                //要显示的view的实际高度
                int realHeight = listView.getHeight();
                //超过最大高度就取最大高度
                ViewGroup.LayoutParams laps = listView.getLayoutParams();
                // At a density of 2, maxHeight is 720 px, so a list measured at 900 px is cut to
                // 720 and one at 500 px stays at 500.
                laps.height = realHeight > maxHeight ? maxHeight : realHeight;
                Logger.logMessage("realHeight---->" + realHeight + "   maxHeight--->"+ maxHeight);
                listView.setLayoutParams(laps);

                // Started from inside the layout callback, so listView.getHeight() is already
                // measured when the slide distance is read.
                enterAnimator();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (onItemClickListener != null) {
                    // With no listener set, item taps are ignored.
                    onItemClickListener.onItemClick2(parent,view, position, id);
                }
            }
        });

        // The bottom bar starts enabled and clickable until the activity calls
        // onBtnClickEnable(false).
        setRlClickListener();

    }
    /**
     * Sets the height to 90 dp per item only when there are 4 items or fewer. For example, 3 items
     * give 270 dp and 0 items give 0. With more than 4 items the current height is kept.
     */
    public void measureListViewHeight() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            int adapterCount = adapter.getCount();
            if(adapterCount <= 4 ){
               layoutParams.height = adapterCount * DensityUtils.dp2px(AnxincowApp.getContext(),90);
            }
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 进入动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enterAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(masker, "alpha", 0f, 1f);
        // The list starts one full list height below its place and slides up to 0 while the mask
        // fades from clear to opaque, both over 400 ms.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(listView, "translationY", listView.getHeight(), 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

    }

    /**
     * 重写dismiss()方法, 先执行退场动画
     */
    @Override
    public void dismiss() {
        // Does not close the window at once. The close happens in the exit animation's end
        // callback, so the last frames stay visible.
        exitAnimator();

    }

    /**
     * 退场动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void exitAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(masker, "alpha", 1f, 0f);
        // Reverses the entry animation: the list slides down by its own height and the mask fades
        // out, over 300 ms.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(listView, "translationY", 0f, listView.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        //动画监听, 结束后真正关闭弹窗
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Makes sure the list is visible as the slide begins.
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls PopupWindow's own dismiss. Calling dismiss() here would run the override
                // and start the exit animation again.
                SelectedMissPopWindow.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    public interface MissSelectListener{
        void onSureClick();
        void onItemClick2(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * 设置监听
     * @param onItemClickListener
     */
    public void setOnItemClickListener(MissSelectListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 选中指定位置的item
     * @param position
     */
    public void setSelection(int position){
        listView.setSelection(position);
    }

    public void setMargin(int marginPx){
        this.marginPx = marginPx;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Any id other than the confirm button's, such as the mask or the bottom bar, also ends in
        // dismiss.
        if (id == R.id.id_ll_choose ) {
            dismiss();
        }else if(id == R.id.id_btn_sure ){
            // Confirm only notifies the listener and does not close the popup.
            onItemClickListener.onSureClick();
        }else {
            dismiss();
        }

    }

    @Override
    public void onBtnClickEnable(boolean isShow) {
        if(isShow){
            setRlClickListener();
        }else{
            setRlClickListenerNull();
        }
    }

    @Override
    public void onSelectedNum(int chooseNum,int total) {
        // For example, chooseNum 3 and total 10 give "(3头/可选10头)".
        btnNum.setText("("+chooseNum+"头/可选"+total+"头)");
    }

    private void setRlClickListener(){
        btnChoose.setEnabled(true);
        btnNum.setEnabled(true);
        btnSure.setEnabled(true);
        // A tap on the bottom bar reaches onClick and falls to the dismiss branch.
        mRlBottom.setOnClickListener(this);
    }
    private void setRlClickListenerNull(){
        btnChoose.setEnabled(false);
        btnNum.setEnabled(false);
        btnSure.setEnabled(false);
        // Removing the listener also makes the bar non-clickable again, so taps on it no longer
        // reach onClick.
        mRlBottom.setOnClickListener(null);
    }
}
