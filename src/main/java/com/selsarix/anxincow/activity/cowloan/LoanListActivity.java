/*
 * Shows the user's loans in an XListView. initLayoutView sets the empty-state text and attaches a
 * LoanListAdapter. requestNetData then passes the list view, adapter and empty view to
 * LoanListPresenter. The back button finishes the screen.
 */
package com.selsarix.anxincow.activity.cowloan;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.LoanListAdapter;
import com.selsarix.anxincow.presenter.LoanListPresenter;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LoanListActivity extends BaseActivity {
  private XListView mLv;
  private EmptyView mEmpty;
  private LoanListPresenter mPresenter;
  private LoanListAdapter mAdapter;

  @Override
  public void beforeViewData() {
  }

  @Override
  public void initLayoutView() {
    setContentView(R.layout.activity_loan_list_layout);

    initView();
    initData();
    initListener();
  }

  private void initView() {
    mLv = (XListView) findViewById(R.id.lv_loan);
    mEmpty = (EmptyView) findViewById(R.id.ev_hint);
  }

  private void initData() {
    TextView mid = (TextView) findViewById(R.id.title_middle_text);
    mid.setText("我的贷款");
    mEmpty = (EmptyView) findViewById(R.id.ev_hint);
    mEmpty.setEmptyText("暂无我的贷款");

    mAdapter = new LoanListAdapter(this);
    mLv.setAdapter(mAdapter);
  }

  private void initListener() {
    findViewById(R.id.title_left_btn).setOnClickListener(this);
    // Pull-to-refresh is turned off, so the list is filled only by the presenter run in
    // requestNetData.
    mLv.setPullRefreshEnable(false);
  }

  @Override
  public void requestNetData() {
    // The presenter receives views that initLayoutView created, so this must run after it.
    mPresenter = new LoanListPresenter(this).setListView(mLv).setListAdapter(mAdapter).setEmptyView(mEmpty).execute();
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
