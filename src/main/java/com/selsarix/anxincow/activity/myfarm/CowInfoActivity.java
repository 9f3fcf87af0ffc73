/*
 * Shows one cow's record as two swipeable pages, cow info and weight file, built from the "idno"
 * intent extra that both page fragments receive as their argument. The radio group and the
 * ViewPager are kept in step in both directions. Checking a button moves the pager, and swiping a
 * page checks the matching button and swaps the underline drawables. currentPosition holds the
 * page index that both paths write.
 */
package com.selsarix.anxincow.activity.myfarm;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.FragmentAdapter;
import com.selsarix.anxincow.fragment.CowInfoFragment;
import com.selsarix.anxincow.fragment.WeightFileFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowInfoActivity extends BaseActivity{

    private RadioButton  mRbCowInfo;
    private RadioButton  mRbCowFile;

    private ViewPager mVpSlideView;
    private ArrayList<Fragment> mFragmentsList;
    /**
     * Index of the page to show: 0 is the cow info page and 1 is the weight file page, matching
     * the order the fragments are added to the list.
     */
    private int currentPosition = 0;
    private String mIdNum;

    @Override
    public void beforeViewData() {
        // initLayoutView copies mIdNum into the fragments' arguments, so this method must run
        // before it. If the extra is absent, both fragments get a null "idno".
        mIdNum = getIntent().getStringExtra("idno");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_info_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛只信息");

        mRbCowInfo = (RadioButton) findViewById(R.id.id_rb_cow_info);
        mRbCowFile = (RadioButton) findViewById(R.id.id_rb_cow_file);

        final RadioGroup group = (RadioGroup) findViewById(R.id.rg_btn);
        // The listener reads mVpSlideView, which is assigned further down in this method before
        // anything here checks a button.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Checking a button only moves the pager. The underline swap happens in
                // onPageSelected, which the page change then triggers.
                if(R.id.id_rb_cow_info == checkedId){
                    currentPosition = 0;
                    mVpSlideView.setCurrentItem(currentPosition);
                }else if(R.id.id_rb_cow_file == checkedId){
                    currentPosition = 1;
                    mVpSlideView.setCurrentItem(currentPosition);
                }
            }
        });

        mFragmentsList = new ArrayList<>();
        CowInfoFragment fragment = new CowInfoFragment();
        Bundle bundle = new Bundle();
        // One Bundle serves as the arguments of both fragments, so they see the same "idno".
        bundle.putString("idno",mIdNum);

        fragment.setArguments(bundle);
        WeightFileFragment file = new WeightFileFragment();
        file.setArguments(bundle);
        // The add order fixes the page indexes: CowInfoFragment is at 0 and WeightFileFragment at
        // 1, as the switch cases and radio ids below assume.
        mFragmentsList.add(fragment);
        mFragmentsList.add(file);

        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);

        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentsList);
        mVpSlideView.setAdapter(mAdapter);
        mVpSlideView.setCurrentItem(currentPosition);
        // The page listener is attached only after this, so the first tab's selected look is
        // applied here directly.
        changeTab(true,mRbCowInfo);
        changeTab(false,mRbCowFile);

        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 当页面状态滑动中的时候执行
            }

            @Override
            public void onPageSelected(int position) {
                // 当页面被选择的时候执行
                switch (position){
                    case 0:
                        changeTab(true,mRbCowInfo);
                        changeTab(false,mRbCowFile);
                        mRbCowInfo.setChecked(true);
                        break;
                    case 1:
                        changeTab(true,mRbCowFile);
                        changeTab(false,mRbCowInfo);
                        mRbCowFile.setChecked(true);
                        break;
                    // Only two pages exist, so no other position reaches here.
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 当页面状态改变时执行
            }
        });

    }

    @Override
    public void requestNetData() {

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            // The title bar's left button closes this screen. Other clicks do nothing.
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the drawable under a tab's text: the plain line when selected, the selector drawable
     * otherwise.
     */
    private void changeTab(boolean selected,RadioButton rbButton){
        Resources res =getResources();
        Drawable btnDrawable = null;
        if(selected){
            btnDrawable  =res.getDrawable(R.mipmap.slide_line);
        }else{
            btnDrawable  =res.getDrawable(R.drawable.slide_line_selector);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds it would
        // have zero size. The bounds use the minimum width and height, and the drawable goes in
        // the bottom slot.
        btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
        rbButton.setCompoundDrawables(null,null,null,btnDrawable);
    }


}
