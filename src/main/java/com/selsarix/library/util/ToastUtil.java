/*
 * Static helpers that build a CustomToast and show it at once: showShort and showLong differ only
 * in duration, and show uses the network-error style with the short duration.
 */
package com.selsarix.library.util;

import android.content.Context;
import android.widget.Toast;

import com.selsarix.library.widget.CustomToast;

/**
 * Shows the library's custom toasts.
 */
public class ToastUtil {

	private ToastUtil() {
	}

	public static void showShort(Context context, String text) {
		CustomToast.makeToast(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		CustomToast.makeToast(context, text, Toast.LENGTH_LONG).show();
	}

	/** The network-error toast. */
	public static void show(Context context, String text) {
		CustomToast.makeNetworkErrorToast(context, text, Toast.LENGTH_SHORT).show();
	}
}
