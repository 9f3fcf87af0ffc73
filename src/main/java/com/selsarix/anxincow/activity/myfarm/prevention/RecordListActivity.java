/*
 * Hosts a two-page pager of record lists, with a radio group acting as tabs and an underline image
 * that slides under the selected tab. Tab clicks and page swipes feed each other: the radio
 * listener sets the pager page, and the page listener animates the underline, stores the page and
 * checks the matching radio button, so the two stay in step. The starting tab is chosen from the
 * skip_type extra only after both listeners are in place.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.FragmentAdapter;
import com.selsarix.anxincow.fragment.RecordListFragment;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 登记档案列表
 */

public class RecordListActivity extends BaseActivity {

    private ImageView mIvSlideLine;
    private RadioButton mRbCowVaccine;
    private RadioButton mRbCowSterilize;
    private ViewPager mVpSlideView;

    /**
     * Fragment 集合 用于ViewPager滑动
     */
    private ArrayList<Fragment> mFragmentsList;
    /**
     * Index of the last selected page; it starts at 0 and is the origin of the next underline
     * animation, so it is updated only after that animation is built.
     */
    private int currentPosition;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_record_list_layout);

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("登记档案");

        initTab();

        //RadioButton
        mRbCowVaccine = (RadioButton) findViewById(R.id.rb_cow_vaccine);
        mRbCowSterilize = (RadioButton) findViewById(R.id.rb_cow_sterilize);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_btn);
        // The listener reads mVpSlideView, which is assigned below; this works because the
        // callback only runs on a later check change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                if (R.id.rb_cow_vaccine == checkedId) {
                    mVpSlideView.setCurrentItem(0);
                } else if (R.id.rb_cow_sterilize == checkedId) {
                    mVpSlideView.setCurrentItem(1);
                }
            }
        });

        mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
        mFragmentsList = new ArrayList<>();

        // Argument 1 fills page 0 and argument 2 fills page 1; the order of the adds must match
        // the radio ids mapped in the listener above.
        mFragmentsList.add(RecordListFragment.newFragmentInstance(1));
        mFragmentsList.add(RecordListFragment.newFragmentInstance(2));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpSlideView.setAdapter(adapter);
        mVpSlideView.setCurrentItem(currentPosition);
        mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab is half the screen wide, so the line moves from currentPosition * width
                // / 2 to position * width / 2; on a 1080-pixel screen, going from page 0 to 1
                // animates x from 0 to 540.
                TranslateAnimation ta = new TranslateAnimation(ScreenMetrics.getScreenWidth() * currentPosition / 2, ScreenMetrics.getScreenWidth() * position / 2, 0, 0);
                ta.setDuration(100);
                ta.setFillAfter(true);
                mIvSlideLine.startAnimation(ta);
                currentPosition = position;
                switch (position) {
                    case 0:
                        mRbCowVaccine.setChecked(true);
                        break;
                    case 1:
                        mRbCowSterilize.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //跳转传入的页签类型
        int skipType = getIntent().getIntExtra("skip_type", 0);
        // Only the value 2 switches tabs; 0, the default when the extra is missing, or any other
        // value keeps the first tab. Checking the button runs the radio listener, which moves the
        // pager to page 1.
        if (skipType == 2) {
            mRbCowSterilize.setChecked(true);
        }
    }

    /**
     * 初始化下划线位置
     */
    private void initTab() {
        mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);
        Bitmap slideLineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_line);
        // Centres the line inside the first tab: with a 1080-pixel screen and a 200-pixel bitmap,
        // offset = (540 - 200) / 2 = 170. The page animation then shifts the whole view in
        // half-screen steps.
        int offset = (ScreenMetrics.getScreenWidth() / 2 - slideLineBitmap.getWidth()) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mIvSlideLine.setImageMatrix(matrix);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
