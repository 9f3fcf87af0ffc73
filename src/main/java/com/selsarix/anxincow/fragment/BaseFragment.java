/*
 * Gives the app's fragments shared helpers: short and long toasts shown through the application
 * instance, activity launches with or without a result and with optional extras, and page start
 * and end reports to MobclickAgent, named by the concrete class.
 */
package com.selsarix.anxincow.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.library.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends com.selsarix.library.base.BaseFragment {

    /*******************************************Toast********************************************/
    protected void showShortToast(String string) {
        ToastUtil.showShort(AnxincowApp.getInstance(), string);
    }

    protected void showLongToast(String string) {
        ToastUtil.showLong(AnxincowApp.getInstance(), string);
    }

    /**
     * 跳转到指定的Activity
     */
    protected void intentTo(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * 跳转到指定的Activity
     */
    protected void intentTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转到指定的Activity
     */
    protected void intentToForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    /**
     * 跳转到指定的Activity
     */
    protected void intentToForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the subclass's simple name, so each fragment type is reported on its
        // own; onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


}
