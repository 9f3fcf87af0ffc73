/*
 * Full-screen, focusable popup that shows a spinning loading image over a parent view. The
 * constructor sizes the window and calls init, which loads the rotation animation and the content
 * layout. show starts the animation before displaying the window at the centre, and dismiss stops
 * it before closing, so the two are expected to be called in pairs.
 */
package com.selsarix.library.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selsarix.library.R;
import com.growingio.android.sdk.agent.VdsAgent;

public class LoadingPopup extends PopupWindow {

	private ImageView loadingImage;
	private Animation loadingAnimation;

	public LoadingPopup(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(false);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		init(context);
	}

	private void init(Context context) {
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim_icon);
		RelativeLayout contentView = (RelativeLayout) View.inflate(context, R.layout.common_loading_view, null);
		loadingImage = (ImageView) contentView.findViewById(R.id.iv_loading);
		setContentView(contentView);
	}

	public void show(View parent) {
		loadingImage.startAnimation(loadingAnimation);
		if (!(this instanceof PopupWindow)) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void dismiss() {
		// Clearing the animation before closing keeps the image from animating after the popup is
		// gone.
		loadingImage.clearAnimation();
		super.dismiss();
	}

}
