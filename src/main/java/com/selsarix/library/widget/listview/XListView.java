package com.selsarix.library.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsarix.library.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is always the first
 * header view, so item positions start at 1. Pulling the header down past its full height and
 * releasing starts a refresh; tapping the footer, or pulling up at the end of the list, starts
 * loading more. Each runs until stopRefresh() / stopLoadMore() (or setFooterHint) is called.
 */
public class XListView extends ListView {

    /** The drag is slowed down by this factor while it moves the header. */
    private static final float DRAG_RATE = 1.8f;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private int mHeaderHeight;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    private boolean mIsFooterReady;
    private int mPullLoadDelta;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    private float mLastY = -1;
    private float mPullUpDistance;

    private OnXListViewListener mListener;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        mPullLoadDelta = getResources().getDimensionPixelSize(R.dimen.xlistview_pull_load_delta);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        // A list measures a header row of height 0 as unspecified (the whole 60dp), so the header
        // sits in a holder that wraps it and its height is set inside that holder.
        LinearLayout headerHolder = new LinearLayout(context);
        headerHolder.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerHolder, null, false);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, here, so that it stays below every other footer.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * true shows the footer with its normal hint; false hides it and stops load-more.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        if (enable) {
            showFooterHint(R.string.xlistview_footer_hint_normal);
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
            showHeaderState(R.string.listview_header_hint_normal, false);
        }
    }

    public void stopLoadMore() {
        mPullLoading = false;
        showFooterHint(R.string.xlistview_footer_hint_normal);
    }

    /**
     * Ends a running load-more and shows the given text in the footer, e.g. that there is no
     * more to load.
     */
    public void setFooterHint(int resId) {
        mPullLoading = false;
        showFooterHint(resId);
    }

    private void showFooterHint(int resId) {
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText(resId);
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText(R.string.listview_header_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderVisibleHeight(mHeaderHeight);
        showHeaderState(R.string.listview_header_hint_loading, true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        params.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(params);
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void showHeaderState(int hintRes, boolean loading) {
        mHeaderHint.setText(hintRes);
        mHeaderArrow.setVisibility(loading ? View.GONE : View.VISIBLE);
        mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / DRAG_RATE));
                    if (getHeaderVisibleHeight() > mHeaderHeight) {
                        showHeaderState(R.string.listview_header_hint_ready, false);
                    } else {
                        showHeaderState(R.string.listview_header_hint_normal, false);
                    }
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    mPullUpDistance -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                if (mPullUpDistance > mPullLoadDelta && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Called on the UI thread when the user asks for a refresh or for the next page.
     */
    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface XListViewListener extends OnXListViewListener {
    }
}
