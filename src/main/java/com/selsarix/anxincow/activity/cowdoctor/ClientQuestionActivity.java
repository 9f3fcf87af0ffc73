/*
 * Shows one question with its pictures, first reply, further replies, a like control and, for the
 * asker, an input bar for asking again. requestNetData posts the question id, and onSuccess
 * branches on the echoed request id (QUESTION, LIKE, ASK) to fill or update views. The image,
 * reply and input ViewStubs are each inflated at most once, guarded by boolean flags. The reply
 * list mQA and its adapter are created in showReplyView and then reused by the ASK success path,
 * so a reply view must exist before an ask can succeed. Global layout listeners keep the scroll
 * area as tall as the pull view minus the input bar.
 */
package com.selsarix.anxincow.activity.cowdoctor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.QuestionAnswerAdapter;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewCheckActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.model.ClientQuestionModel;
import com.selsarix.anxincow.model.QuestionAnswerInfo;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.selsarix.library.util.DensityUtils;
import com.selsarix.library.widget.EditTextClear;
import com.selsarix.library.widget.PullRefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClientQuestionActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

  private TextView mTvSave;
  private ScrollView mSvContent;
  private ViewStub mVsAnswer, mVsReply, mVsImage;
  /**
   * Heights seen in the previous pass of the input bar's layout listener; zero means no pass has
   * run yet.
   */
  private int mPullViewHeight, mInputViewHeight;
  private TextView mTvContent, mTvTime, mTvNum, mTvReply, mTvReplyTime;
  /**
   * mHideInput set to true blocks sending an ask; the flags ending in Inflate record which
   * ViewStub is already inflated, because a ViewStub can be inflated only once.
   */
  private boolean mHideInput, mReplyInflate, mAnswerInflate, mImageInflate;
  private View mTvEmptyHint;
  private String mQuestionId;
  private ArrayList<String> mPics;
  private PullRefreshView mPullView;
  private EditTextClear mEtcQuestion;
  private ImageView mIvLike;
  private int mCountLike;
  private QuestionAnswerAdapter mAdapter;
  private ListViewForScrollView mLfsvReplyMore;
  private LinearLayout mLlContent;
  private ClientQuestionModel.ClientQuestionBean mQuestionData;
  /**
   * Replies after the first one, shown in the list below the header reply; a successful ask
   * appends to it.
   */
  private ArrayList<QuestionAnswerInfo> mQA;

  /**
   * Request ids handed to SimpleRequest and passed back to every callback so each response can
   * pick its branch.
   */
  private static final int QUESTION = 12;
  private static final int LIKE = 13;
  private static final int ASK = 14;

  /**
   * questionId is sent unchanged in every request for this screen, including a null one if the
   * extra is absent.
   */
  @Override public void beforeViewData() {
    mQuestionId = getIntent().getStringExtra("questionId");
  }

  @Override public void initLayoutView() {
    setContentView(R.layout.activity_client_question_layout);
    findViewById(R.id.title_left_btn).setOnClickListener(this);
    ((TextView) findViewById(R.id.title_middle_text)).setText("牛友提问");
    mPullView = (PullRefreshView) findViewById(R.id.refresh_root);
    mTvContent = (TextView) findViewById(R.id.tv_content);
    mTvTime = (TextView) findViewById(R.id.tv_time);
    mVsImage = (ViewStub) findViewById(R.id.vs_image);
    mVsReply = (ViewStub) findViewById(R.id.vs_reply);
    mTvEmptyHint = findViewById(R.id.tv_empty_hint);
    mVsAnswer = (ViewStub) findViewById(R.id.vs_answer);
    mSvContent = (ScrollView) findViewById(R.id.sv_content);
    mLlContent = (LinearLayout) findViewById(R.id.ll_content);
    mPullView.setRefreshListener(new PullRefreshView.RefreshListener() {
      @Override public void onRefresh(PullRefreshView pullRefreshView) {
        requestNetData();
      }
    });
    // A positive movement delta hides the keyboard and schedules a scroll to offset 0 on the next
    // layout pass.
    mPullView.setMovementListener(new PullRefreshView.MovementListener() {
      @Override public void onMove(int delta) {
        if (delta > 0 && mSvContent != null) {
          hideKeyBoard();
          scrollToBottom(mSvContent, 0);
        }
      }
    });
  }

  /**
   * Used both for the first load and for each pull-to-refresh; the response arrives in onSuccess
   * under QUESTION.
   */
  @Override public void requestNetData() {
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("questionId", mQuestionId);
    SimpleRequest.requestPost("/v1/question/questionInfo", params, QUESTION, this);
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.title_left_btn:
        finish();
        break;
      case R.id.tv_save:
        // mHideInput is set before posting, so further taps send nothing until the text changes
        // again to two or more characters.
        if (null != mEtcQuestion && !mHideInput) {
          mHideInput = true;
          ArrayMap<String, String> params = new ArrayMap<>();
          params.put("qid", mQuestionId);
          // The field is read again in onSuccess for ASK, so the text shown locally is whatever
          // the field holds when the response arrives.
          params.put("content", mEtcQuestion.getText().toString());
          SimpleRequest.requestPost("/v1/question/askAgain", params, ASK, this);
        }
        break;
      case R.id.iv_like:
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("questionId", mQuestionId);
        SimpleRequest.requestPost("/v1/question/likes", params, LIKE, this);
        break;
      // Thumbnails 1 to 3 map to indexes 0 to 2, the same order in which showImageView fills them
      // from mPics.
      case R.id.iv_img1:
        skipImage(0);
        break;
      case R.id.iv_img2:
        skipImage(1);
        break;
      case R.id.iv_img3:
        skipImage(2);
        break;
    }
  }

  /**
   * Wraps each picture URL in an ImageItem and opens the previewer at the tapped index; with no
   * pictures an empty list is passed.
   */
  private void skipImage(int position) {
    ArrayList<ImageItem> items = new ArrayList<>();
    if (null != mPics && mPics.size() > 0) {
      for (String url : mPics) {
        ImageItem item = new ImageItem();
        item.path = url;
        items.add(item);
      }
    }
    Intent intent = new Intent(this, ImagePreviewCheckActivity.class);
    intent.putExtra("extra_image_items", items);
    intent.putExtra("selected_image_position", position);
    startActivity(intent);
  }

  /**
   * The loading view is skipped during pull-to-refresh, which has its own indicator, and for asks,
   * which update the list silently.
   */
  @Override public void onStart(String tag, int requestId) {
    if (!mPullView.isRefreshing() && ASK != requestId) {
      showLoadingView();
    }
  }

  @Override public void onSuccess(String result, int requestId) {
    if (QUESTION == requestId) {
      // If getData returns null, every view keeps its earlier content.
      mQuestionData =
          JsonUtil.fromJson(result, ClientQuestionModel.class).getData();
      if (null != mQuestionData) {
        ClientQuestionModel.QuestionInfo info = mQuestionData.getQuestionInfo();
        mTvContent.setText(info.getContent());
        mTvTime.setText(TextUtil.trimLastThreeChars(info.getCtime()));
        mPics = info.getPics();
        if (null != mPics && mPics.size() > 0) {
          showImageView(mPics);
        }
        ArrayList<QuestionAnswerInfo> qa =
            mQuestionData.getQuestionAnswer();
        // With no replies only the empty hint is shown; the input bar needs both isSelfQuestion
        // equal to "1" and at least one reply.
        if (null != qa && qa.size() > 0) {
          mTvEmptyHint.setVisibility(View.GONE);
          if ("1".equals(mQuestionData.getIsSelfQuestion())) {
            showInputView();
          }
          showReplyView(qa);
        } else {
          mTvEmptyHint.setVisibility(View.VISIBLE);
        }
      }
    } else if (LIKE == requestId) {
      // The count is raised locally rather than reloaded, e.g. 4 becomes 5, and the button is
      // disabled so it cannot be liked twice from here.
      mIvLike.setEnabled(false);
      mCountLike = mCountLike + 1;
      mTvNum.setText(mCountLike + "");
      mTvNum.setTextColor(getResources().getColor(R.color.color_red_deal));
    } else if (ASK == requestId) {
      // The new question is appended locally as type "2" with the current time instead of
      // reloading the whole question.
      QuestionAnswerInfo askInfo = new QuestionAnswerInfo();
      askInfo.setType("2");
      askInfo.setContent(mEtcQuestion.getText().toString());
      askInfo.setCtime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      if (null == mQA) {
        mQA = new ArrayList<>();
      }
      mQA.add(askInfo);

      // mAdapter and mLfsvReplyMore exist only after showReplyView has run, which the input bar's
      // visibility rule makes sure of.
      mAdapter.setData(mQA);
      if (mLfsvReplyMore.getVisibility() == View.GONE) {
        mLfsvReplyMore.setVisibility(View.VISIBLE);
      }

      mEtcQuestion.setText("");
      hideKeyBoard();
    }
  }

  @Override public void onSuccessEmpty(int status, String msg, int requestId) {
    showShortToast(msg);
  }

  @Override
  public void onFailure(int errorCode, String result, String error, int requestId) {
    showShortToast(error);
  }

  /**
   * Runs after every request, ending any refresh animation and hiding the loading view.
   */
  @Override public void onFinish(int requestId) {
    if (mPullView.isRefreshing()) {
      mPullView.refreshComplete();
    }
    dismissLoadingView();
  }

  /**
   * Images are set up only on the first inflation; later refreshes leave the thumbnails as they
   * were.
   */
  private void showImageView(ArrayList<String> picData) {
    if (null != mVsImage && !mImageInflate) {
      mVsImage.inflate();
      mImageInflate = true;

      // Three equal squares share the screen width after 54dp is taken off, e.g. 1080 px wide at
      // density 3: (1080 - 162) / 3 = 306 px each.
      int tripleWidth = (ScreenMetrics.getScreenWidth()
          - DensityUtils.dp2px(AnxincowApp.getContext(), 54.0F)) / 3;
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(tripleWidth, tripleWidth);
      ImageView imgOne = (ImageView) findViewById(R.id.iv_img1);
      imgOne.setLayoutParams(params);

      // One params object, with a 10dp left margin, is shared by the second and third image.
      LinearLayout.LayoutParams marginParams =
          new LinearLayout.LayoutParams(tripleWidth, tripleWidth);
      marginParams.leftMargin =
          DensityUtils.dp2px(AnxincowApp.getContext(), 10.0F);
      ImageView imgTwo = (ImageView) findViewById(R.id.iv_img2);
      imgTwo.setLayoutParams(marginParams);
      ImageView imgThree = (ImageView) findViewById(R.id.iv_img3);
      imgThree.setLayoutParams(marginParams);
      ImageLoader loader = ImageLoader.getInstance();
      // Only counts of one to three are handled; any other count leaves all three images empty and
      // without click listeners.
      if (picData.size() == 1) {
        loader.displayImage(picData.get(0), imgOne);
        imgOne.setOnClickListener(this);
        // INVISIBLE, not GONE, keeps the unused slots' space so the visible squares stay at their
        // computed width.
        imgTwo.setVisibility(View.INVISIBLE);
        imgThree.setVisibility(View.INVISIBLE);
      } else if (picData.size() == 2) {
        loader.displayImage(picData.get(0), imgOne);
        loader.displayImage(picData.get(1), imgTwo);
        imgOne.setOnClickListener(this);
        imgTwo.setOnClickListener(this);
        imgThree.setVisibility(View.INVISIBLE);
      } else if (picData.size() == 3) {
        loader.displayImage(picData.get(0), imgOne);
        loader.displayImage(picData.get(1), imgTwo);
        loader.displayImage(picData.get(2), imgThree);
        imgOne.setOnClickListener(this);
        imgTwo.setOnClickListener(this);
        imgThree.setOnClickListener(this);
      }
    }
  }

  /**
   * Puts the first reply in the header views and the remaining replies in the list; the caller
   * passes a non-empty list.
   */
  private void showReplyView(ArrayList<QuestionAnswerInfo> qa) {
    if (null != mVsReply && !mReplyInflate) {
      mVsReply.inflate();
      mReplyInflate = true;
      mTvReplyTime = (TextView) findViewById(R.id.tv_reply_time);
      mIvLike = (ImageView) findViewById(R.id.iv_like);
      mIvLike.setOnClickListener(this);
      mTvNum = (TextView) findViewById(R.id.tv_num);
      mTvReply = (TextView) findViewById(R.id.tv_reply);
      mLfsvReplyMore = (ListViewForScrollView) findViewById(R.id.lfsv_reply_more);
    }
    if (null != mQuestionData) {
      // Like count and liked state are read from the question data again on every refresh.
      mCountLike = mQuestionData.getCountLike();
      mTvNum.setText(mCountLike + "");
      if ("1".equals(mQuestionData.getIsMylike())) {
        mIvLike.setEnabled(false);
        mTvNum.setTextColor(getResources().getColor(R.color.color_red_deal));
      }
      QuestionAnswerInfo info = qa.get(0);
      mTvReplyTime.setText(TextUtil.trimLastThreeChars(info.getCtime()));
      mTvReply.setText(info.getContent());

      if (null == mAdapter) {
        mAdapter = new QuestionAnswerAdapter(this);
      }
      mLfsvReplyMore.setAdapter(mAdapter);
      // Clearing mQA makes a refresh replace the list instead of adding to it.
      if (null == mQA) {
        mQA = new ArrayList<>();
      } else {
        mQA.clear();
      }
      // Removes the first reply from the model's own list and copies the rest, e.g. three replies
      // give one header and two list rows.
      if (qa.remove(info)) {
        mQA.addAll(qa);
      }
      // With no further replies the list keeps its current visibility and the adapter is not
      // updated.
      if (mQA.size() > 0) {
        if (mLfsvReplyMore.getVisibility() == View.GONE) {
          mLfsvReplyMore.setVisibility(View.VISIBLE);
        }
        mAdapter.setData(mQA);
      }
    }
  }

  /**
   * Inflates the input bar once and attaches its layout listener; the text listener below is set
   * again on every call.
   */
  private void showInputView() {
    if (null != mVsAnswer && !mAnswerInflate) {
      final View answerView = mVsAnswer.inflate();
      mEtcQuestion =
          (EditTextClear) findViewById(R.id.etc_question);
      mEtcQuestion.setShowClear(false);
      mTvSave = (TextView) findViewById(R.id.tv_save);
      mTvSave.setOnClickListener(this);
      mAnswerInflate = true;
      // Resize the scroll area whenever the container or the input bar changes height
      answerView.getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The first pass only sizes the scroll area; later passes resize it and scroll to the
            // content's bottom only when the pull view or the input bar changed height, for
            // example when the keyboard shrinks the window.
            @Override public void onGlobalLayout() {
              if (mPullView != null && mSvContent != null && mLlContent != null) {
                if (mPullViewHeight == 0) {
                  setScrollViewHeight(mSvContent, mPullView.getHeight(), answerView.getHeight());
                } else {
                  if (mPullViewHeight != mPullView.getHeight()) {
                    setScrollViewHeight(mSvContent, mPullView.getHeight(), answerView.getHeight());
                    scrollToBottom(mSvContent, mLlContent.getHeight());
                  } else if (mPullViewHeight
                      == mPullView.getHeight()
                      && mInputViewHeight != answerView.getHeight()) {
                    setScrollViewHeight(mSvContent, mPullView.getHeight(), answerView.getHeight());
                    scrollToBottom(mSvContent, mLlContent.getHeight());
                  }
                }
                // Stored after each pass so the next pass can tell whether anything changed.
                mPullViewHeight = mPullView.getHeight();
                mInputViewHeight = answerView.getHeight();
              }
            }
          });
    }

    mEtcQuestion.setTextChangeListener(new EditTextClear.TextChangeListener() {
      @Override
      public void beforeTextChanged(int requestCode, CharSequence s, int start, int count,
          int after) {

      }

      @Override
      public void onTextChanged(int requestCode, CharSequence s, int start, int before,
          int count) {

      }

      @Override public void afterTextChanged(int requestCode, Editable s) {
        // Sending is enabled from two characters on, e.g. "a" keeps it disabled and "ab" enables
        // it and clears mHideInput.
        if (s.length() >= 2) {
          mTvSave.setEnabled(true);
          mHideInput = false;
        } else {
          mTvSave.setEnabled(false);
          mHideInput = true;
        }
      }
    });
  }

  /**
   * Scroll area height is the pull view height minus the input bar height, e.g. 1600 - 150 = 1450
   * px.
   */
  private void setScrollViewHeight(ScrollView sv, int pullViewHeight, int inputViewHeight) {
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            pullViewHeight - inputViewHeight);
    sv.setLayoutParams(params);
  }

  /**
   * Defers the scroll to the next layout pass, when the new height is in effect; the listener
   * removes itself so it runs only once. y is an absolute offset, so 0 means the top.
   */
  private void scrollToBottom(final ScrollView scrollView, final int y) {
    scrollView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            scrollView.scrollTo(0, y);
            Logger.logMessage("y---->>> " + y);
          }
        });
  }

  @Override protected void hideKeyBoard() {
    // Nothing is hidden when no view has focus, since the window token comes from the focused
    // view.
    View v = getCurrentFocus();
    if (null != v) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      IBinder iBinder = v.getWindowToken();
      imm.hideSoftInputFromWindow(iBinder, 0);
    }
  }
}
