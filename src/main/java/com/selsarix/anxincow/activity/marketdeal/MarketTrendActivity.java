/*
 * Shows market price trends as a row of radio-button tabs, one per MarketTabInfo received in the
 * "tab" extra, each backed by its own MarketTrendFragment. initTab builds the tabs and sizes a
 * slide line under them to one tab. Checking a tab animates the line, swaps the visible fragment
 * through switchFragment and scrolls the tab strip. The "position" extra picks the tab shown
 * first. Each radio button's view id equals its tab index, which lets the check listener use
 * checkedId directly as an index into mFragments.
 */
package com.selsarix.anxincow.activity.marketdeal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.fragment.BaseFragment;
import com.selsarix.anxincow.fragment.MarketTrendFragment;
import com.selsarix.anxincow.model.MarketTabInfo;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 市场行情走势
 */
public class MarketTrendActivity extends BaseActivity {
    /**
     * Kept in the same order as the tabs, so index i holds the fragment for radio button id i.
     */
    private ArrayList<BaseFragment> mFragments;
    private int mTabWidth;
    private ImageView mIvSlideLine;
    private BaseFragment mLastFragment;
    private RadioGroup mRgLabel;


    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_market_trend_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("行情走势");
        final HorizontalScrollView hsvSlide = (HorizontalScrollView) findViewById(R.id.hsv_slide);
        mRgLabel = (RadioGroup) findViewById(R.id.rg_label);
        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);

        Intent intent = getIntent();
        ArrayList<MarketTabInfo> lists = (ArrayList<MarketTabInfo>) intent.getSerializableExtra("tab");
        // Set before any tab is checked, so the first animation starts and ends at the same
        // offset; position 2 animates from 2w to 2w.
        currntPosition = intent.getIntExtra("position", 0);


        ArrayList<String> tabLable = new ArrayList<String>();
        mFragments = new ArrayList<BaseFragment>();

        for (MarketTabInfo list : lists) {
            tabLable.add(list.getTradeTypeDisplay());

            MarketTrendFragment instance = new MarketTrendFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its whole tab info under "type" in its arguments.
            bundle.putSerializable("type", list);
            instance.setArguments(bundle);
            mFragments.add(instance);
        }

        initTab(tabLable);
        mRgLabel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                VdsAgent.onCheckedChanged(this, radioGroup, checkedId);
                // checkedId is the tab index set in initRadioButton; the null check skips ids that
                // have no matching child.
                if (mRgLabel.getChildAt(checkedId) != null) {
                    // Moves the line from the old tab's x offset to the new one, and fill-after
                    // keeps it at the end point. With tab width 270, going from tab 1 to tab 3
                    // moves it from 270 to 810.
                    TranslateAnimation animation = new TranslateAnimation(currntPosition * mTabWidth, mTabWidth * checkedId, 0, 0);
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    mIvSlideLine.startAnimation(animation);
                    currntPosition = checkedId;

                    switchFragment(mFragments.get(currntPosition));
                    // The scroll target is the checked tab's left edge minus the second tab's, so
                    // one tab stays visible to its left. Tabs 0 and 1 aim at or before the start
                    // of the strip.
                    hsvSlide.smoothScrollTo(((checkedId > 1) ? ((RadioButton) mRgLabel.getChildAt(checkedId)).getLeft() : 0)
                            - (mRgLabel.getChildCount() > 1 ? ((RadioButton) mRgLabel.getChildAt(1)).getLeft() : 0), 0);
                }
            }
        });
        // Clicking the starting tab checks it, which runs the listener above and shows its
        // fragment. A position past the last tab leaves no tab checked and no fragment shown.
        if (mRgLabel.getChildCount() > currntPosition) {
            ((RadioButton) mRgLabel.getChildAt(currntPosition)).performClick();
        }
    }

    private int currntPosition;


    public void switchFragment(BaseFragment fragment) {
        try {
            if (fragment == null) {
                fragment = mFragments.get(0);
            }
            // Re-selecting the fragment already shown commits nothing.
            if (!fragment.equals(mLastFragment)) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fl_content, fragment);
                } else {
                    transaction.show(fragment);
                    // A fragment that was only hidden gets onResume called directly, since hide
                    // and show do not resume it.
                    fragment.onResume();
                }
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recorded even when the transaction throws, so the next switch hides this fragment.
            mLastFragment = fragment;
        }
    }

    /**
     * 初始化tab
     *
     * @param lists
     */
    private void initTab(ArrayList<String> lists) {
        mRgLabel.removeAllViews();
        if (lists != null && lists.size() > 0) {
            int size = lists.size();

            // Up to four tabs share the screen width; with more, each tab is 1/4.5 of it so part
            // of a fifth shows. A 1080 px screen gives 270 px for 4 tabs and 240 px for 6.
            if (size <= 4) {
                mTabWidth = ScreenMetrics.getScreenWidth() / size;
            } else {
                mTabWidth = (int) (ScreenMetrics.getScreenWidth() / 4.5f);
            }
            for (int i = 0; i < size; i++) {
                mRgLabel.addView(initRadioButton(lists.get(i), i, mTabWidth));
            }

            // 初始化顶部滑线的大小
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_line);
            int bitmapWidth = bitmap.getWidth();

            // Centres the line bitmap inside one tab; a 240 px tab with an 80 px bitmap shifts it
            // by 80 px.
            int offSet = (mTabWidth - bitmapWidth) / 2;
            Matrix matrix = new Matrix();
            matrix.postTranslate(offSet, 0);

            mIvSlideLine.setImageMatrix(matrix);
            // The view is one tab wide and 4 dp high, pinned to the parent's bottom.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(mTabWidth, DensityUtils.dp2px(AnxincowApp.getInstance(), 4.0F));
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mIvSlideLine.setLayoutParams(rl);
        }
    }

    private RadioButton initRadioButton(String lable, int tabIndex, int width) {
        LayoutInflater inflater = getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.market_trend_tab_view, null);
        RadioButton radioButton = (RadioButton) view;
        // The view id doubles as the tab index read by the check listener.
        radioButton.setId(tabIndex);
        radioButton.setText(lable);
        radioButton.setLayoutParams(new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT));


        return radioButton;
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
