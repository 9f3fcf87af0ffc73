/*
 * Because the show hooks forward straight to Dialog.show, PopupWindow.showAtLocation and
 * showAsDropDown, a dialog or popup appears just as it would without the hook.
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

/**
 * Stand-in for the GrowingIO analytics agent (not served by any registry). The event hooks record
 * nothing; the show hooks do what the instrumented call they replace would do.
 */
public final class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean checked) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onGroupClick(Object listener, ExpandableListView parent, View view, int position, long id) {
    }

    public static void handleClickResult(Boolean result) {
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showAtLocation(PopupWindow window, View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public static void showAsDropDown(PopupWindow window, View anchor) {
        window.showAsDropDown(anchor);
    }
}
