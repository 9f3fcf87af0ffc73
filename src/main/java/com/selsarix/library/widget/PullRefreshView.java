/*
 * Vertical layout that puts a pull-down refresh header above a content child at index 1, read as a
 * ListView or ScrollView. onInterceptTouchEvent takes a vertical drag once that child is at its
 * top, and onTouchEvent then moves the header by changing its top margin. On release the header
 * either slides fully into view and reports onRefresh, or slides back out of sight. Margin
 * animations run through a Scroller that computeScroll applies frame by frame, and the caller ends
 * a refresh with refreshComplete.
 */
package com.selsarix.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.selsarix.library.R;
import com.selsarix.library.util.DensityUtils;

/**
 * 下拉刷新控件.header view MUST be RelativeLayout!
 */
public class PullRefreshView extends LinearLayout {

	private Status status = Status.NORMAL;
	/**
	 * Header height negated; the margin that hides the header, and the floor computeScroll clamps
	 * to.
	 */
	private int hiddenTopMargin;
	private Scroller scroller;
	/** 上一次触摸的x坐标 */
	private int lastX;
	/** 上一次触摸的y坐标 */
	private int lastY;
	/** 拉动的阈值，大于这个值即认为是在拉动 */
	private static final float DRAG_THRESHOLD = 8.0f;
	private RelativeLayout headerView;
	private ImageView arrowImage;
	private TextView hintText;
	private ImageView progressBar;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	private Animation loadingAnimation;
	/** 刷新监听器 */
	private RefreshListener refreshListener;
	/** 滑动监听器 */
	private MovementListener movementListener;

	public PullRefreshView(Context context) {
		this(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The header is 60dp tall; at density 2 this gives -120px, and the header's layout height
		// is the positive 120px.
		hiddenTopMargin = -DensityUtils.dp2px(context, 60.0f);
		//加载中的动画
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim_icon);

		// 箭头向上的动画
		rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(180);
		rotateUpAnimation.setFillAfter(true);
		// 箭头向下的动画
		rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(180);
		rotateDownAnimation.setFillAfter(true);
		scroller = new Scroller(context);

		//添加headerView
		headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.refresh_header_view, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.iv_arrow);
		hintText = (TextView) headerView.findViewById(R.id.tv_hint_txt);
		progressBar = (ImageView) headerView.findViewById(R.id.progress_bar);

		// A top margin of minus the height keeps the header just above the top edge until a drag
		// raises the margin toward 0.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, -hiddenTopMargin);
		lp.topMargin = hiddenTopMargin;
		lp.gravity = Gravity.CENTER;

		addView(headerView, lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Raw screen coordinates go into lastX and lastY, which onInterceptTouchEvent also writes,
		// so once it takes a drag the next move is measured from the last point it saw.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onRelease();
			break;
		case MotionEvent.ACTION_MOVE:
			//移动时的偏移量
			int offsetY = y - lastY;
			int offsetX = x - lastX;
			// Only mostly vertical steps move the header; the last position is updated either way,
			// so each offset is just the latest step.
			if (Math.abs(offsetY) > Math.abs(offsetX))
				moveHeader(offsetY);
			lastY = y;
			lastX = x;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean dragViewVertical;
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			//移动时的偏移量
			int offsetY = y - lastY;
			int offsetX = x - lastX;
			lastY = y;
			lastX = x;
			// Take the gesture when the content is at its top and the finger moves down more than
			// 8px in one step, or moves up more than 8px during a refresh so the shown header can
			// be pushed back.
			dragViewVertical = Math.abs(offsetY) > Math.abs(offsetX);
			if ((dragViewVertical && offsetY > DRAG_THRESHOLD && isListAtTop())
					|| (dragViewVertical && (offsetY < -DRAG_THRESHOLD) && isListAtTop() && status == Status.REFRESHING)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 是否正处于刷新状态
	 */
	public boolean isRefreshing() {
		return status == Status.REFRESHING;
	}

	/**
	 * 当松开手指，手抬起来时调用，检查下拉的距离以及表头状态
	 */
	private void onRelease() {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		// With a -120px hidden margin the limit is -80px, but READY is only set when the last move
		// left the margin above 0, so that is what decides the refresh.
		if (lp.topMargin > hiddenTopMargin * 2 / 3 && status == Status.READY) {
			startRefresh();
		} else {
			resetHeader();
		}
	}

	/**
	 * 结束刷新状态，重置表头状态，使它恢复到刚开始的那个隐藏的位置
	 */
	private void resetHeader() {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		int topMargin = lp.topMargin;
		// Distance back to hidden; e.g. margin 30 with hidden -120 gives a scroll of -150.
		int height = hiddenTopMargin - topMargin;

		scroller.startScroll(0, topMargin, 0, height);
		status = Status.NORMAL;
		postInvalidate();
	}

	/**
	 * 进入刷新状态，完全地显示表头，并回调refreshListener的onRefresh()方法，进行耗时操作
	 */
	private void startRefresh() {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		int topMargin = lp.topMargin;

		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		progressBar.startAnimation(loadingAnimation);

		hintText.setText(R.string.listview_header_hint_loading);
		// Scroll the margin to 0 so the header sits fully visible while refreshing.
		scroller.startScroll(0, topMargin, 0, 0 - topMargin);
		status = Status.REFRESHING;
		postInvalidateDelayed(10);

		// The listener runs during the release handling, right after the scroll starts; the
		// refreshing state lasts until refreshComplete or another drag.
		if (refreshListener != null)
			refreshListener.onRefresh(this);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int curY = scroller.getCurrY();
			LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
			// The clamp keeps the margin from animating below the hidden position; each
			// postInvalidate brings another call until the Scroller finishes.
			lp.topMargin = Math.max(curY, hiddenTopMargin);
			headerView.setLayoutParams(lp);
			postInvalidate();
		}
	}

	/**
	 * 通过改变表头的topMargin刷新拉动状态
	 */
	private void moveHeader(int offset) {
		status = Status.SLIDING;

		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		// Only 30% of the finger's movement is applied, e.g. a 50px step moves the header 15px; no
		// clamp is applied here.
		lp.topMargin = (int) (lp.topMargin + offset * 0.3f);
		headerView.setLayoutParams(lp);
		headerView.postInvalidate();
		postInvalidateDelayed(10);

		// Any move, even during a refresh, stops and hides the spinner and leaves status READY or
		// NORMAL.
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
		arrowImage.setVisibility(View.VISIBLE);
		// A positive margin means the header is fully shown with extra pulled below it, so
		// releasing now starts a refresh.
		if (lp.topMargin > 0) {
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateDownAnimation);
			hintText.setText(R.string.listview_header_hint_ready);
			status = Status.READY;
		} else {
			hintText.setText(R.string.listview_header_hint_normal);
			status = Status.NORMAL;
		}

		if (movementListener != null)
			movementListener.onMove(offset);
	}

	/**
	 * 通过setRefreshListener(RefreshListener)设置刷新监听器，
	 * 进入刷新状态时，便会调用该监听器完成响应的动作，比如刷新列表中的数据
	 */
	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 通过该方法设置布局的移动监听器
	 */
	public void setMovementListener(MovementListener movementListener) {
		this.movementListener = movementListener;
	}

	/**
	 * 刷新已经完成
	 */
	public void refreshComplete() {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		int topMargin = lp.topMargin;

		arrowImage.setVisibility(View.VISIBLE);
		// An arrow left turned by the down rotation is turned back; after a refresh its leftover
		// animation is cleared instead.
		if (status == Status.READY)
			arrowImage.startAnimation(rotateUpAnimation);
		else if (status == Status.REFRESHING)
			arrowImage.clearAnimation();

		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);

		hintText.setText(R.string.listview_header_hint_normal);
		int height = hiddenTopMargin - topMargin;
		scroller.startScroll(0, topMargin, 0, height);
		status = Status.NORMAL;
		postInvalidate();
	}

	/**
	 * 判断作为拉动刷新的控件是否在顶部
	 */
	private boolean isListAtTop() {
		boolean isTop = true;
		//第0个子View是表头，第1个是列表
		if (getChildCount() > 1) {
			//把孩子View转换为列表类型（listView或者ScrollView）
			View childListView = getChildAt(1);
			// Content of any other type counts as at top, so any qualifying downward drag is
			// taken.
			if (childListView instanceof ListView) {
				View firstItem = ((ListView) childListView).getChildAt(0);
				if (firstItem == null) {
					//列表为空时视为在顶部
					isTop = true;
				} else {
					//判断第一个条目的顶部是否与列表的paddingTop对齐，允许3以内的偏移
					int top = firstItem.getTop();
					int pTop = ((ListView) childListView).getListPaddingTop();
					// E.g. top 10 with padding 8 passes (difference 2) but top 11 does not, and
					// the first visible row must also be position 0.
					if (Math.abs(top - pTop) < 3 && ((ListView) childListView).getFirstVisiblePosition() == 0) {
						isTop = true;
					} else {
						isTop = false;
					}
				}
			} else if (childListView instanceof ScrollView) {
				if (((ScrollView) childListView).getScrollY() == 0) {
					isTop = true;
				} else {
					isTop = false;
				}
			}

		} else {
			// With no content child this gives false, so onInterceptTouchEvent never takes a drag.
			isTop = false;
		}
		return isTop;
	}

	/**
	 * 回调接口
	 */
	public interface RefreshListener {

		/**
		 * 通知外界刷新
		 */
		public void onRefresh(PullRefreshView view);
	}


	public interface MovementListener {

		/**
		 * 通知外界布局已经移动
		 */
		public void onMove(int offsetY);
	}

	/**
	 * NORMAL and READY follow the margin during drags; REFRESHING holds from startRefresh until
	 * refreshComplete or a new drag.
	 */
	private enum Status {

		NORMAL, READY, SLIDING, REFRESHING
	}

}
