/*
 * Shows a camera's recorded clips for one day in a pinned-header list and lets the user pick
 * another day from a date popup. beforeViewData reads the camera from the intent and fixes today's
 * date. initLayoutView binds the views, builds the popup and fills mListDates with the fifteen
 * days before today plus today. requestNetData then starts a single-day query for today and a
 * date-range query on QueryPlayBackLocalListAsyncTask. Both answer through queryLocalSucess or
 * queryLocalNoData, which tell the answers apart by the filterDates and isTodayRecData flags and
 * the mDayQueryPending field. Tapping a clip opens BackPlayerActivity with the converted clip
 * list.
 */
package com.selsarix.anxincow.activity.cowmonitor;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.StandardArrayAdapter;
import com.selsarix.anxincow.adapter.TimeLineAdapter;
import com.selsarix.anxincow.manager.asynctask.QueryPlayBackLocalListAsyncTask;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.model.ClickedListItem;
import com.selsarix.anxincow.model.CloudPartInfoFileEx;
import com.selsarix.anxincow.model.DeviceRecordFile;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.anxincow.widget.TitlePopup;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.videogo.device.DeviceInfoEx;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.EZOpenSDKUtils;
import com.videogo.util.Utils;
import com.videogo.widget.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 云存贮列表
 */
public class TimeLineActivity extends BaseActivity implements View.OnTouchListener, StandardArrayAdapter.AdapterChangeListener, TimeLineAdapter.ItemClickCallback, QueryPlayBackLocalListAsyncTask.QueryPlayBackListTaskCallback {
    /**
     * Toggled only by isExpand(), which picks the arrow drawable. It starts true, but initListener
     * toggles it once, so after setup it is false and the expand arrow shows.
     */
    boolean isExpand = true;
    // 上部TitleBar
    private RelativeLayout mRlTitleLayout;
    private CheckedTextView mCkTextView;
    // Data库list adapter
    private TimeLineAdapter mSectionAdapterForLocal;
    private StandardArrayAdapter mArrayAdapterForLocal;
    // list view
    private PinnedHeaderListView mPinnedHeaderListViewForLocal;
    // 时间和日期
    private Date mToday;
    private Calendar mCalendar;
    private SimpleDateFormat mSdf;
    /**
     * Today as yyyy-MM-dd. filterEmptyData later strips its dashes, and it stays in yyyyMMdd form
     * from then on.
     */
    private String mCurrData;
    // 日期列表
    private List<String> mListDates;
    // popwindow
    private TitlePopup mTitlePopup;
    // 空视图
    private EmptyView mEmptyView;
    private CameraInfo mCameraInfo;
    private DeviceInfoEx deviceInfoEx;
    /**
     * Clips handed to the player. It is rebuilt on each single-day success and set to null on a
     * single-day no-data answer.
     */
    private ArrayList<DeviceRecordFile> mListFile;
    // True from a single-day query until its result arrives.
    private boolean mDayQueryPending;

    @Override
    public void beforeViewData() {
        // Read from the intent key "cameraInfo". Its camera id is used by every query this screen
        // starts.
        mCameraInfo = (CameraInfo) getIntent().getSerializableExtra("cameraInfo");
        mSdf = new SimpleDateFormat("yyyy-MM-dd");
        mCalendar = Calendar.getInstance();
        // Captured before getCurrentBefore15Day moves mCalendar back fifteen days, so mToday still
        // holds today.
        mToday = mCalendar.getTime();
        mCurrData = mSdf.format(mToday);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_time_line_layout);
        findView();
        initListener();
    }

    /**
     * 初始化界面
     */
    private void findView() {
        mRlTitleLayout = (RelativeLayout) findViewById(R.id.time_layout);
        mCkTextView = (CheckedTextView) findViewById(R.id.check_text_view_title);
        mPinnedHeaderListViewForLocal = (PinnedHeaderListView) findViewById(R.id.listView_device);

        initPopWindow();
    }

    /**
     * 获取系统版本号
     */
    private int getAndroidOSVersion() {
        int osVersion;
        try {
            osVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            osVersion = 0;
        }
        return osVersion;
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        checkTextViewClick();
        mCkTextView.setText(mCurrData);
        // Flips isExpand from true to false and shows the expand arrow before the popup has ever
        // opened.
        isExpand();
        itemClickListener();
        // Must run before requestNetData, because deleteEmptyData reads its range from mListDates.
        getCurrentBefore15Day();
    }


    /**
     * 获取当前时间的15天之前日期
     */
    private List<String> getCurrentBefore15Day() {
        // Each pass moves the shared calendar back one day before formatting. Index 0 is
        // yesterday, index 14 is fifteen days back, and today is appended at index 15. mCalendar
        // is left fifteen days in the past.
        mListDates = new ArrayList<String>();
        for (int i = 0; i < 15; i++) {
            mCalendar.add(Calendar.DAY_OF_YEAR, -1);
            Date date = mCalendar.getTime();
            mListDates.add(mSdf.format(date));
        }
        mListDates.add(mCurrData);
        return mListDates;
    }

    /**
     * 时间信息控件点击事件
     */
    public void checkTextViewClick() {
        mCkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Toggles the arrow as the popup opens, and onDismissed toggles it back, so the
                // arrow follows the popup's state.
                isExpand();
                mTitlePopup.showPop(mRlTitleLayout);
            }
        });
    }

    private void isExpand() {
        if (!isExpand) {
            changeArrow(R.drawable.cowmonitor_colles_selector);
            isExpand = true;
        } else {
            changeArrow(R.drawable.cowmonitor_expand_selector);
            isExpand = false;
        }
    }

    /**
     * 初始化POPWindow
     */
    private void initPopWindow() {
        // Full width, with a height of 350dp converted to pixels.
        mTitlePopup = new TitlePopup(this, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 350.0F));
    }

    /**
     * 时间PopWindow监听事件
     */
    private void itemClickListener() {
        mTitlePopup.setItemOnClickListener(new TitlePopup.PopupActionListener() {

            @Override
            public void onItemSelected(String date, int position) {
                // The title is set before the query because onHikItemClickListener sends the title
                // text to the player as the date.
                mCkTextView.setText(date);
                Date d = DateUtils.parseDate(date);
                loadDate(d);
            }

            @Override
            public void onDismissed() {
                isExpand();
            }
        });
    }

    /**
     * 时间控件按钮改变背景
     */
    private void changeArrow(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCkTextView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void requestNetData() {
        // Seeds the popup with today alone so it has an entry before the range query answers. The
        // two queries are asynchronous, and their answers may arrive in either order.
        ArrayList<String> mList = new ArrayList<>();
        mList.add(mCurrData);
        mTitlePopup.addDates(mList);
        showLoadingView();
        loadDate(mToday);
        deleteEmptyData();
    }


    /**
     * 过滤有录像的日期
     */
    private void deleteEmptyData() {
        if (deviceInfoEx == null) {
            deviceInfoEx = EZOpenSDKUtils.getDeviceInfoExFromCameraId(mCameraInfo.getCameraId());
        }
        // Uses index size-2 (fifteen days back, because the last entry is today) and index 0
        // (yesterday). This relies on mListDates still holding the list built by
        // getCurrentBefore15Day.
        QueryPlayBackLocalListAsyncTask task = new QueryPlayBackLocalListAsyncTask(mCameraInfo.getCameraId(), DateUtils.parseDate(mListDates.get(mListDates.size() - 2)), DateUtils.parseDate(mListDates.get(0)), this, deviceInfoEx, true);
        task.execute(new String[]{String.valueOf(0)});
    }

    private void loadDate(Date d) {
        if (deviceInfoEx == null) {
            deviceInfoEx = EZOpenSDKUtils.getDeviceInfoExFromCameraId(mCameraInfo.getCameraId());
        }
        // Marks the single-day query as outstanding, so that queryLocalNoData can tell its empty
        // answer from the range query's.
        mDayQueryPending = true;
        QueryPlayBackLocalListAsyncTask task = new QueryPlayBackLocalListAsyncTask(mCameraInfo.getCameraId(), d, this, deviceInfoEx, true);
        task.execute(new String[]{String.valueOf(0)});
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed.
        return false;
    }

    /**
     * 整体布局控件点击事件
     */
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

    /**
     * 查询返回状态回调
     *
     * @param filterList     过滤后的tList
     * @param tList          未过滤的tList
     * @param filterDates    过滤
     * @param isTodayRecData
     */

    @Override
    public void queryLocalSucess(List<CloudPartInfoFileEx> filterList, List<CloudPartInfoFile> tList, boolean filterDates, boolean isTodayRecData) {
        dismissLoadingView();
        // Answers flagged filterDates rebuild the popup's dates from the unfiltered tList.
        if (filterDates) {
            filterEmptyData(tList);
        }
        // The list shows filterList, while mListFile below is built from tList in the same order,
        // one DeviceRecordFile per entry. The clicked item's getPosition() indexes that list.
        if (isTodayRecData) {
            mDayQueryPending = false;
            singleDateData(filterList);
        }

        if (isTodayRecData) {
            mListFile = new ArrayList<>();
            if (tList != null && tList.size() > 0) {
                for (CloudPartInfoFile deviceFile : tList) {
                    mListFile.add(convertCloudFile2DeviceRecordFile(deviceFile));
                }
            }
        }
    }

    private void setLvEmptyView(ListView mListView) {
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(this);
        }
        // The view is removed before being added because addView throws IllegalStateException for
        // a child that already has a parent. Without the removal, a second no-data answer would
        // crash.
        mEmptyView.setEmptyText("暂无历史录像");
        ((ViewGroup) mListView.getParent()).removeView(mEmptyView);
        ((ViewGroup) mListView.getParent()).addView(mEmptyView);
        mListView.setEmptyView(mEmptyView);
    }

    /**
     * 单日云存储数据
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void singleDateData(List<CloudPartInfoFileEx> fileList) {
        // Fresh adapters are built on every call. TimeLineAdapter wraps the array adapter, acts as
        // the scroll listener for the pinned headers, and routes clicks to onHikItemClickListener.
        mArrayAdapterForLocal = new StandardArrayAdapter(this, R.id.layout, fileList);
        mArrayAdapterForLocal.setAdapterChangeListener(TimeLineActivity.this);
        mSectionAdapterForLocal = new TimeLineAdapter(getLayoutInflater(), mArrayAdapterForLocal, deviceInfoEx);
        mPinnedHeaderListViewForLocal.setAdapter(mSectionAdapterForLocal);
        mPinnedHeaderListViewForLocal.setOnScrollListener(mSectionAdapterForLocal);
        mPinnedHeaderListViewForLocal.startAnimation();
        mSectionAdapterForLocal.setItemClickCallback(this);
    }

    /**
     * 过滤
     */
    private void filterEmptyData(List<CloudPartInfoFile> filterList) {
        // Keeps the first eight characters of each end time as a yyyyMMdd key. After the reverse,
        // today is put first and repeats are dropped. Example: with today T and keys A, B, B, the
        // reversed list B, B, A becomes T, B, A.
        mListDates.clear();
        for (int i = 0; i < filterList.size(); i++) {
            String endTime = filterList.get(i).getEndTime();
            String date = endTime.substring(0, 8);
            mListDates.add(date);
        }

        Collections.reverse(mListDates);
        List<String> listToday = new ArrayList<>();
        // Dashes are removed so that today matches the yyyyMMdd keys. Running replace on an
        // already stripped value changes nothing.
        mCurrData = mCurrData.replace("-", "");
        listToday.add(mCurrData);
        for (int i = 0; i < mListDates.size(); i++) {
            if (!listToday.contains(mListDates.get(i))) {
                listToday.add(mListDates.get(i));
            }
        }
        mListDates.clear();
        for (int i = 0; i < listToday.size(); i++) {
            String date = listToday.get(i);
            // Each key is rejoined in the yyyy-MM-dd form that mSdf produces, which is what the
            // popup hands back to DateUtils.parseDate.
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);
            mListDates.add(year + "-" + month + "-" + day);
        }
        mTitlePopup.addDates(mListDates);

    }

    @Override
    public void queryLocalException() {
        // Only the loading view is hidden here; the list and the popup keep their current
        // contents.
        dismissLoadingView();
    }

    @Override
    public void queryLocalNoData() {
        dismissLoadingView();
        // An empty single-day answer replaces the list with an empty adapter and clears mListFile,
        // so the previous day's clips neither show nor play.
        if (mDayQueryPending) {
            mDayQueryPending = false;
            mListFile = null;
            singleDateData(new ArrayList<CloudPartInfoFileEx>());
        }
        // The empty view is attached on every no-data answer, including the range query's.
        setLvEmptyView(mPinnedHeaderListViewForLocal);
    }

    @Override
    public void onDeleteCloudFileCompleteListener(boolean isDeleted) {
    }

    @Override
    public void onHikItemClickListener(CloudPartInfoFile fileInfo, ClickedListItem clickedTimeItem) {
        // Clicks are ignored while mListFile is null or empty.
        if (mListFile != null && mListFile.size() > 0) {
            int position = fileInfo.getPosition();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putSerializable("file", mListFile);
            bundle.putSerializable("camera", mCameraInfo);
            bundle.putString("date", mCkTextView.getText().toString().trim());
            intentTo(BackPlayerActivity.class, bundle);
        }
    }

    /**
     * 转换CloudPartInfoFile与DeviceRecordFile类型
     */
    private DeviceRecordFile convertCloudFile2DeviceRecordFile(CloudPartInfoFile cloudFile) {
        // Only the start and end times are copied, each converted from its time string by
        // Utils.convert14Calender.
        DeviceRecordFile file = new DeviceRecordFile();
        file.setStartCalendar(Utils.convert14Calender(cloudFile.getStartTime()));
        file.setEndCalendar(Utils.convert14Calender(cloudFile.getEndTime()));
        return file;
    }
}
