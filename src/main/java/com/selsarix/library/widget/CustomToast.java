/*
 * Builds centred toasts from custom layouts, one kind for ordinary messages and one for network
 * errors. Each kind keeps its latest toast in a static field, and creating a new one cancels the
 * previous toast of that kind, so repeated calls replace the message instead of queuing behind it.
 * Only the application context is used, so the static fields hold no Activity.
 */
package com.selsarix.library.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selsarix.library.R;

/**
 * Toast 封装
 *
 */
public class CustomToast extends Toast {

	private static Toast defaultToast;

	private static Toast networkErrorToast;

	private CustomToast(Context context) {
		super(context);
	}

	/**
	 * 替代默认的Toast.makeText(context, text, duration)
	 */
	public static Toast makeNetworkErrorToast(Context context, CharSequence text, int duration) {
		// Cancel first so the old toast leaves the screen instead of staying queued ahead of the
		// new one.
		if (networkErrorToast != null) {
			networkErrorToast.cancel();
			networkErrorToast = null;
		}
		networkErrorToast = new Toast(context.getApplicationContext());
		// Inflated with no parent, this layout becomes the toast's whole view; the caller still
		// has to call show() on the returned toast.
		View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.common_toast_net_error_layout, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		networkErrorToast.setView(toastRoot);
		networkErrorToast.setGravity(Gravity.CENTER, 0, 0);
		networkErrorToast.setDuration(duration);
		return networkErrorToast;
	}

	/**
	 * 替代默认的Toast.makeText(context, text, duration)
	 */
	public static Toast makeToast(Context context, CharSequence text, int duration) {
		if (defaultToast != null) {
			defaultToast.cancel();
			defaultToast = null;
		}
		defaultToast = new Toast(context.getApplicationContext());
		View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.common_toast_layout, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		defaultToast.setView(toastRoot);
		defaultToast.setGravity(Gravity.CENTER, 0, 0);
		defaultToast.setDuration(duration);
		return defaultToast;
	}

}
