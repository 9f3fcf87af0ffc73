/*
 * Holds back a fragment's first data load until its activity has been created and it has first
 * been shown to the user, in either order, by counting those two events in initPrepare. After
 * that, later visibility changes and resumes call onUserVisible and onUserInvisible. Subclasses
 * supply the layout id, wire up their views in initViewsAndEvents once the view exists, and load
 * data in onFirstUserVisible. The library base's own layout and data hooks are left empty here.
 */
package com.selsarix.anxincow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * 懒加载Fragment的基类
 */
public abstract class BaseLazyFragment extends BaseFragment {
    /* 标记Fragment是否初始化完成 */
    private boolean isPrepared;

    /**
     * Static, so all instances share it, and each onCreate overwrites it with its own class's
     * simple name.
     */
    protected static String TAG_LOG = null;

    private boolean isFirstResume = true;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;

    protected Context mContext = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG_LOG = getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container; a layout id of 0 falls back to the library base.
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents(view);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One of the two events initPrepare waits for.
        initPrepare();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because first visibility is handled by setUserVisibleHint
        // and initPrepare; later resumes notify only while the hint is true.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            if (getUserVisibleHint()) {
                onUserVisible();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment currently marked visible is told it is leaving view.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    /******************************************************
     * 懒加载分隔线
     ***************************************************/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first true hint is the other event initPrepare counts; later true hints call
            // onUserVisible directly.
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            // The first false hint goes to the empty onFirstUserInvisible, not to onUserInvisible.
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }

    }

    /**
     * 第一次对用户不可见
     */
    private void onFirstUserInvisible() {
    }

    /**
     * 通过反射清空子FragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private mChildFragmentManager field by reflection after detach; if
            // the field is missing or cannot be set, the stack trace is printed and detach goes
            // on.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化准备
     */
    private synchronized void initPrepare() {
        // The first call only records readiness, and the second call starts the load. Example: a
        // true hint first sets isPrepared; onActivityCreated then finds it set and calls
        // onFirstUserVisible.
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    protected FragmentManager getSupportFragmentManager() {
        // Needs an attached activity; getActivity() returns null otherwise, and this throws
        // NullPointerException.
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public void beforeViewData() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void requestNetData() {

    }

    /**
     * 返回本Fragment需要的页面Id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化界面View和Event
     */
    protected abstract void initViewsAndEvents(View view);

    /**
     * 第一次对用户可见
     */
    protected abstract void onFirstUserVisible();

    /**
     * 对用户可见的时候可以加载数据
     */
    protected abstract void onUserVisible();

    /**
     * 对用户不可见的时候可以暂停加载数据
     */
    protected abstract void onUserInvisible();

}
