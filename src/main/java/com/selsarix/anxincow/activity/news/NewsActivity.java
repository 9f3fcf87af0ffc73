/*
 * Hosts three news lists as pages of a ViewPager, with three radio buttons above acting as tabs.
 * Each page is a NewsFragment told its category through a "type" argument of "1", "2" or "3". Tab
 * and page stay in step through two listeners: checking a radio button moves the pager to its
 * index, and selecting a page redraws each tab's underline, checks the matching button and calls
 * onResume on that page's fragment. Both paths share currentPosition, which starts at 0, so the
 * news tab and first page are shown first.
 */
package com.selsarix.anxincow.activity.news;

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
import com.selsarix.anxincow.fragment.NewsFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity {

    private RadioButton mRbNews;
    private RadioButton mRbPrice;
    private RadioButton mRbPolicy;
    private ViewPager mVpSlideView;
    private ArrayList<Fragment> mFragmentsList;
    /**
     * Index of the chosen page: 0 news, 1 price, 2 policy, matching the order in which the
     * fragments are added to the list.
     */
    private int currentPosition = 0;
    private String mIdNum;


    @Override
    public void beforeViewData() {
        mIdNum = getIntent().getStringExtra("idno");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_news_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("新闻资讯");

        mRbNews = (RadioButton) findViewById(R.id.id_rb_news);
        mRbPrice = (RadioButton) findViewById(R.id.id_rb_price);
        mRbPolicy = (RadioButton) findViewById(R.id.id_rb_policy);

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_btn);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Maps the checked button id to a page index; an id matching none of the three
                // leaves the page unchanged.
                if (R.id.id_rb_news == checkedId){
                    currentPosition = 0;
                    mVpSlideView.setCurrentItem(currentPosition);
                }else if(R.id.id_rb_price == checkedId){
                    currentPosition = 1;
                    mVpSlideView.setCurrentItem(currentPosition);
                }else if (R.id.id_rb_policy == checkedId){
                    currentPosition = 2;
                    mVpSlideView.setCurrentItem(currentPosition);
                }
            }
        });
        // List order fixes the page indices, so f1, f2 and f3 must stay in the same order as the
        // position cases in both listeners.
        mFragmentsList = new ArrayList<>();
        final NewsFragment f1 = new NewsFragment();
        Bundle args1 = new Bundle();
        args1.putString("type","1");
        f1.setArguments(args1);
        final NewsFragment f2 = new NewsFragment();
        Bundle args2 = new Bundle();
        args2.putString("type","2");
        f2.setArguments(args2);
        final NewsFragment f3 = new NewsFragment();
        Bundle args3 = new Bundle();
        args3.putString("type","3");
        f3.setArguments(args3);

        mFragmentsList.add(f1);
        mFragmentsList.add(f2);
        mFragmentsList.add(f3);

        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpSlideView.setAdapter(adapter);

        mVpSlideView.setCurrentItem(currentPosition);

        // The page listener is registered only after this, so the first underline state is set by
        // hand to mark the news tab.
        changeTab(true,mRbNews);
        changeTab(false,mRbPrice);
        changeTab(false,mRbPolicy);

        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        changeTab(true,mRbNews);
                        changeTab(false,mRbPrice);
                        changeTab(false,mRbPolicy);
                        // Checking the button fires the radio listener, which calls setCurrentItem
                        // with the page already showing; ViewPager treats that as a no-op, so the
                        // two listeners do not loop.
                        mRbNews.setChecked(true);
                        // onResume is called directly on the fragment each time its page is
                        // selected, on top of any lifecycle calls the system makes.
                        f1.onResume();
                        break;
                    case 1:
                        changeTab(true,mRbPrice);
                        changeTab(false,mRbNews);
                        changeTab(false,mRbPolicy);
                        mRbPrice.setChecked(true);
                        f2.onResume();
                        break;
                    case 2:
                        changeTab(true,mRbPolicy);
                        changeTab(false,mRbNews);
                        changeTab(false,mRbPrice);
                        mRbPolicy.setChecked(true);
                        f3.onResume();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void changeTab(boolean flag,RadioButton radioBtn){
        Drawable drawable;
        Resources res = getResources();
        if(flag){
            // A true flag gives the fixed underline image for the active tab; false gives the
            // selector drawable used on the other tabs.
            drawable = res.getDrawable(R.mipmap.slide_line);
        }else{
            drawable = res.getDrawable(R.drawable.slide_line_selector);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum width and height; the drawable goes in the bottom slot as an underline.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioBtn.setCompoundDrawables(null, null, null, drawable);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the title back button is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
