/*
 * Hosts two fragment pages in a ViewPager, kept in sync with a two-button RadioGroup and an
 * animated indicator line. A receiver for the "refresh_list" action is registered in
 * beforeViewData and unregistered in onDestroy; each broadcast reloads the first page's fragment.
 * The title's right button opens the ask-question screen for a logged-in user and the login screen
 * otherwise.
 */
package com.selsarix.anxincow.activity.cowdoctor;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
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
import com.selsarix.anxincow.activity.user.LoginActivity;
import com.selsarix.anxincow.adapter.FragmentAdapter;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.fragment.BreedCowKnowledgeFragment;
import com.selsarix.anxincow.fragment.CowFriendsQuesFragment;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowDoctorActivity extends BaseActivity implements RefreshDataReceiver.DataChangeListener {

  private RadioButton mRbCowVaccine, mRbCowSterilize;
  private RadioGroup mRgBtn;
  private ViewPager mVpSlideView;
  private ImageView mIvSlideLine;
  private ArrayList<Fragment> mFragmentsList;
  /**
   * Index of the selected page, used as the start point of the indicator animation; it starts at
   * 0.
   */
  private int currentPosition;
  private RefreshDataReceiver mRefreshDataReceiver;

  @Override public void beforeViewData() {
    mRefreshDataReceiver = new RefreshDataReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("refresh_list");
    BroadcastHelper.registerReceiver(mRefreshDataReceiver,filter);
  }

  @Override public void initLayoutView() {
    setContentView(R.layout.activity_cow_doctor_layout);
    // Views must be found before initData uses the pager, and initTab must set mIvSlideLine before
    // a page change can animate it.
    findView();
    initData();
    initTab();
    initListener();
    vpListener();
  }

  private void findView() {
    findViewById(R.id.title_left_btn).setOnClickListener(this);
    ((TextView) findViewById(R.id.title_middle_text)).setText("牛大夫");
    TextView btn = (TextView) findViewById(R.id.title_right_btn);
    btn.setText("我要提问");
    btn.setOnClickListener(this);
    mRbCowVaccine = (RadioButton) findViewById(R.id.rb_cow_vaccine);
    mRbCowSterilize = (RadioButton) findViewById(R.id.rb_cow_sterilize);
    mRgBtn = (RadioGroup) findViewById(R.id.rg_btn);
    mVpSlideView = (ViewPager) findViewById(R.id.vp_slide_view);
  }

  private void initData() {
    mFragmentsList = new ArrayList<>();
    // The first page must stay a CowFriendsQuesFragment, since refreshDataChangeReceive casts
    // index 0 to that type.
    mFragmentsList.add(CowFriendsQuesFragment.newInstance());
    mFragmentsList.add(BreedCowKnowledgeFragment.newInstance());

    FragmentAdapter adapter =
        new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
    mVpSlideView.setAdapter(adapter);
    mVpSlideView.setCurrentItem(currentPosition);
  }

  private void initListener() {
    mRgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // A radio choice selects the matching page: vaccine is page 0 and sterilize is page 1.
        if (R.id.rb_cow_vaccine == checkedId) {
          mVpSlideView.setCurrentItem(0);
        } else if (R.id.rb_cow_sterilize == checkedId) {
          mVpSlideView.setCurrentItem(1);
        }
      }
    });
  }

  private void vpListener() {
    mVpSlideView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {
      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      // The line slides by half-screen steps from the old page to the new one, e.g. on a 1080 px
      // screen from 0 to 540; setFillAfter keeps it at the end point.
      @Override public void onPageSelected(int position) {
        TranslateAnimation animation =
            new TranslateAnimation(currentPosition * ScreenMetrics.getScreenWidth() / 2,
                position * ScreenMetrics.getScreenWidth() / 2, 0, 0);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mIvSlideLine.startAnimation(animation);
        currentPosition = position;

        // Swiping also updates the radio buttons so both controls show the same page.
        switch (position) {
          case 0:
            mRbCowVaccine.setChecked(true);
            break;
          case 1:
            mRbCowSterilize.setChecked(true);
            break;
        }
      }
    });
  }

  private void initTab() {
    mIvSlideLine = (ImageView) findViewById(R.id.iv_slide_line);
    Matrix matrix = new Matrix();
    // The bitmap is decoded only to read its width, and the offset centers the line under the
    // first half, e.g. (1080 / 2 - 120) / 2 = 210 px.
    int bWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_line).getWidth();
    int offset = (ScreenMetrics.getScreenWidth() / 2 - bWidth) / 2;
    matrix.postTranslate(offset, 0);
    mIvSlideLine.setImageMatrix(matrix);
  }

  @Override public void requestNetData() {
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.title_left_btn:
        finish();
        break;
      case R.id.title_right_btn:
        // The login state comes from preferences; a logged-in user opens the ask screen with type
        // 2 in the extras.
        if (PrefsUtil.getBoolean("LOGIN_STATE")) {
          Bundle type = new Bundle();
          type.putInt("type", 2);
          intentTo(MyWantQuestionActivity.class, type);
        } else {
          intentTo(LoginActivity.class);
        }
        break;
    }
  }

  @Override protected void onDestroy() {
    BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
    super.onDestroy();
  }

  /**
   * Reloads only the first fragment, and only when the list has been built.
   */
  @Override public void refreshDataChangeReceive(Intent intent) {
    if(null != mFragmentsList && mFragmentsList.size() > 0){
      CowFriendsQuesFragment fragment = (CowFriendsQuesFragment) mFragmentsList.get(0);
      fragment.loadData();
    }
  }
}
