/*
 * Shows a full-screen popup over a ChooseSaleCowActivity: a dimming masker, a slide-up list of
 * selected items, and a bottom bar whose controls the activity can turn on or off. In the
 * constructor the context is cast to ChooseSaleCowActivity, and the window hands itself to
 * setChooseInterface so the activity can call onSelectedNum to update the count text and
 * onBtnClickEnable to toggle the bar. Once the first layout completes, the list height is limited
 * to 360dp and the enter animation plays. dismiss() runs an exit animation and calls PopupWindow's
 * own dismiss only in that animation's end callback. List item clicks and the confirm button go to
 * the SelectedSalePopWindowListener set through setOnItemClickListener.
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
import com.selsarix.anxincow.activity.cowsell.cowsale.ChooseSaleCowActivity;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelectedSalePopWindow extends PopupWindow implements View.OnClickListener, ChooseSaleCowActivity.SaleChooseListener{

    /**
     * Full-screen shade under the list; it fades in on enter and out on exit, and a tap on it
     * falls through to the dismissing else branch of onClick.
     */
    private final View masker;
    private int marginPx;
    /**
     * Target for list item clicks and the confirm tap; item clicks are ignored while it is null.
     */
    private SelectedSalePopWindowListener onItemClickListener;
    private ListView listView;

    private TextView btnChoose;
    private TextView btnNum;
    private Button btnSure;
    private RelativeLayout mRlBottom;
    private LinearLayout mLlChoose;

    private Context mContext;
    private ChooseSaleCowActivity activity;

    public SelectedSalePopWindow(Context context,BaseAdapter adapter){
        super(context);
        mContext = context;
        // Requires a ChooseSaleCowActivity context, otherwise the cast throws ClassCastException;
        // the registration lets the activity drive the count text and the enable state of the bar.
        activity = (ChooseSaleCowActivity) context;
        activity.setChooseInterface(this);
        final View root = View.inflate(context, R.layout.pop_selected_view, null);

        masker = root.findViewById(R.id.masker);
        masker.setOnClickListener(this);

        listView = (ListView) root.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        mRlBottom = (RelativeLayout) root.findViewById(R.id.id_rl_bottom);

        mLlChoose = (LinearLayout) root.findViewById(R.id.id_ll_choose);
        btnChoose = (TextView) root.findViewById(R.id.id_btn_choosed);
        btnNum = (TextView) root.findViewById(R.id.id_btn_num);
        btnSure = (Button) root.findViewById(R.id.id_btn_sure);
        // The confirm button leads to onSureClick in onClick; setRlClickListener attaches the same
        // listener to the bottom bar.
        btnSure.setOnClickListener(this);

        setContentView(root);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent window background, leaving the shading to the masker; animation style 0
        // disables the window's own transition so only the ObjectAnimators animate the content.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(0);
        // Deferred until the first layout so the list has a measured height; the listener removes
        // itself first, so the cap and the enter animation happen only once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int maxHeight = DensityUtils.dp2px(AnxincowApp.getInstance(),360);
                int realHeight = listView.getHeight();

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Limits the list to 360dp; at density 3 that is 1080px, so a 1400px list is cut
                // to 1080px and a 600px list keeps 600px.
                params.height = realHeight > maxHeight ? maxHeight : realHeight;
                Logger.logMessage("realHeight---->"+realHeight+"   maxHeight--->"+maxHeight);
                listView.setLayoutParams(params);

                // The animation reads listView.getHeight() before the new params are laid out, so
                // it slides from the height measured above.
                enterAnimator();
            }
        });

        // 点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the click to VdsAgent, then passes it on unchanged to onItemClick4.
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick4(parent, view, position, id);
                }
            }
        });

        // Starts with the bottom controls enabled and the bar clickable.
        setRlClickListener();
    }


    /**
     * With 3 items or fewer the height becomes count × 90dp, e.g. 2 items at density 2 give 360px
     * and 0 items give 0; with more items the current params are set back unchanged.
     */
    public void measureListViewHeight()  {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int count = adapter.getCount();
        if (count <= 3) {
            params.height = count * DensityUtils.dp2px(AnxincowApp.getInstance(),90);
        }
        listView.setLayoutParams(params);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enterAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(masker, "alpha", 0, 1);
        // Runs for 400ms: the masker goes from transparent to opaque while the list moves up from
        // one list-height down to its resting place.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(listView, "translationY", listView.getHeight(), 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(alphaAnimator, translationYAnimator);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    @Override
    public void dismiss() {
        // Overridden so closing first plays exitAnimator; the window is actually removed when that
        // animation ends.
        exitAnimator();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void exitAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(masker, "alpha", 1, 0);
        // Reverse of the enter animation over 300ms: the masker fades out and the list slides down
        // by its own height.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(listView, "translationY", 0, listView.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(alphaAnimator, translationYAnimator);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Goes straight to PopupWindow's dismiss; calling this class's dismiss() here
                // would just start another exit animation.
                SelectedSalePopWindow.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    public void setOnItemClickListener(SelectedSalePopWindowListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface SelectedSalePopWindowListener {
        void onItemClick4(AdapterView<?> parent, View view, int position, long id);

        void onSureClick();
    }

    public void setSelection(int num){
        listView.setSelection(num);
    }


    public void setMargin(int px) {
        this.marginPx = px;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.id_ll_choose){
            dismiss();
        }else if (v.getId() == R.id.id_btn_sure) {
            // Only the confirm button reaches the listener; other views routed here (the masker,
            // the bottom bar) close the window.
            onItemClickListener.onSureClick();
        }else {
            dismiss();
        }
    }

    @Override
    public void onBtnClickEnable(boolean enable) {
        if (enable){
            setRlClickListener();
        }else {
            setRlClickListenerNull();
        }
    }

    @Override
    public void onSelectedNum(int num,int max) {
        // Displays the selected and allowed counts, e.g. num 3 and max 8 give "(3头/可选8头)".
        btnNum.setText("("+num+"头/可选"+max+"头)");
    }

    private void setRlClickListener() {
        btnChoose.setEnabled(true);
        btnNum.setEnabled(true);
        btnSure.setEnabled(true);

        // A tap on the bar then falls to onClick's else branch and closes the window.
        mRlBottom.setOnClickListener(this);
    }

    private void setRlClickListenerNull() {
        btnChoose.setEnabled(false);
        btnNum.setEnabled(false);
        btnSure.setEnabled(false);

        // Clearing the listener makes the bar ignore taps while its controls are disabled.
        mRlBottom.setOnClickListener(null);
    }


}
