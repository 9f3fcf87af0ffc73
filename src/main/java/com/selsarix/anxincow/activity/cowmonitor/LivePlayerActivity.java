/*
 * Shows live video from one camera in a list of cameras passed in by Intent as JSON, and lets the
 * user swipe sideways between cameras, rotate to full screen and save still pictures. Each start
 * creates an EZPlayer on a background thread, then hands it to the main thread, which attaches the
 * surface and the handler. Play results come back as messages to mHandler. mStatus, together with
 * mPlayToken, decides whether a start may run and whether a newly created player is kept.
 * mOrientation, changed only in onConfigurationChanged, drives the layout, the valid swipe band
 * and whether sensor rotation is on.
 */
package com.selsarix.anxincow.activity.cowmonitor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.model.CowMonitorListModel;
import com.selsarix.anxincow.tools.BackgroundExecutor;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.storage.ImageStorageUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.widget.video.ScreenOrientationHelper;
import com.selsarix.anxincow.widget.video.VideoLoadingView;
import com.selsarix.library.util.DensityUtils;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.widget.CheckTextButton;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerActivity extends BaseActivity implements SurfaceHolder.Callback {
    private TextView mTvTitle;
    private TextView mTvError;
    private TextView mTvLandscapeText;
    private SurfaceView mSvRealPlayer;
    private CheckTextButton mCtbLandscape;
    private CheckTextButton mCtbFull;
    private VideoLoadingView mVlvLoading;
    private LinearLayout mLlBtn;
    private RelativeLayout mRlTitle;
    private RelativeLayout mRlLandscapeTitle;
    private View mLlCanTouch;
    // 播放状态：0 初始化，1 正在开始，2 已停止，3 播放中
    private int mStatus = 0;
    // Changes on every stop, so a player created for an earlier start is not started.
    private int mPlayToken = 0;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. A player started before the surface
     * exists gets null here, and surfaceCreated attaches the surface later.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Replaced only on the main thread, with the old player released first. It is stopped, not
     * released, by stopRealPlay, and released for good in onDestroy.
     */
    private EZPlayer mEZPlayer;
    private EZOpenSDK mEZOpenSDK = EZOpenSDK.getInstance();
    private LocalInfo mLocalInfo;
    /**
     * Set before a capture task is queued, so taps on the capture button do nothing while a
     * capture is running.
     */
    private boolean mIsCaptureScreen = false;
    private ScreenOrientationHelper mSoHelper;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Every camera from the Intent JSON. It stays empty when no JSON was passed, and it is null
     * when the parsed model has no list.
     */
    private List<CameraInfo> mCameraInfos;
    private CameraInfo mCameraInfo;
    /**
     * Index of mCameraInfo in mCameraInfos. It defaults to 0 when the Intent has no "position"
     * extra and is clamped back into range after each swipe.
     */
    private int mPosition;

    /**
     * Screen coordinates of the last ACTION_DOWN on the video surface. They are read again at
     * ACTION_UP to measure the swipe.
     */
    float rawX = 0;
    float rawY = 0;

    @Override
    public void beforeViewData() {
        mLocalInfo = LocalInfo.getInstance();
        mCameraInfos = new ArrayList<>();

        Intent intent = getIntent();
        mPosition = intent.getIntExtra("position", 0);
        String json = intent.getStringExtra("json");

        if (!TextUtils.isEmpty(json)) {
            CowMonitorListModel cowMonitorListModel = JsonUtil.fromJson(json, CowMonitorListModel.class);
            mCameraInfos = cowMonitorListModel.getData().getList();
            if (mCameraInfos != null && mCameraInfos.size() > 0)
                mCameraInfo = mCameraInfos.get(mPosition);
        }
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_live_player_layout);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTitleView();

        mCtbFull = (CheckTextButton) findViewById(R.id.ctb_full);
        mSoHelper = new ScreenOrientationHelper(this, mCtbFull, mCtbLandscape);

        mLlCanTouch = findViewById(R.id.ll_can_touch);
        mLlCanTouch.setOnClickListener((this));
        // Once the touch hint has been dismissed, the stored flag keeps it hidden on later visits.
        if (PrefsUtil.getBoolean("touchHint"))
            mLlCanTouch.setVisibility(View.GONE);
        else
            mLlCanTouch.setVisibility(View.VISIBLE);

        mLlBtn = (LinearLayout) findViewById(R.id.ll_btn);
        mSvRealPlayer = (SurfaceView) findViewById(R.id.sv_player);
        setPlayerWidthHeight();
        mVlvLoading = (VideoLoadingView) findViewById(R.id.vlv_loading);
        mTvError = (TextView) findViewById(R.id.tv_error);


        findViewById(R.id.btn_cut).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
    }

    private void initTitleView() {
        // setPageTitle at the end leaves both titles unchanged while mCameraInfo is null.
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);

        View backBtn = findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        TextView Btn = (TextView) findViewById(R.id.title_right_btn);
        Btn.setOnClickListener(this);
        Btn.setText("设置");
        mRlLandscapeTitle = (RelativeLayout) findViewById(R.id.rl_landscape_title);
        mCtbLandscape = (CheckTextButton) findViewById(R.id.ctb_landscape);
        mTvLandscapeText = (TextView) findViewById(R.id.landscape_title_text);
        setPageTitle(mCameraInfo);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_can_touch:
                if (mLlCanTouch.getVisibility() == View.VISIBLE) {
                    mLlCanTouch.setVisibility(View.GONE);
                    PrefsUtil.putBoolean("touchHint", true);
                }
                break;

            case R.id.btn_cut:
                captureScreen();
                break;
            case R.id.btn_video:
                if (mCameraInfo != null) {
                    Intent intent0 = new Intent(this, TimeLineActivity.class);
                    intent0.putExtra("cameraInfo", mCameraInfo);
                    startActivity(intent0);
                    stopRealPlay();
                }
                break;
            case R.id.title_left_btn:
                goBack();
                break;
            case R.id.title_right_btn:
                if (mCameraInfo != null) {
                    Intent intent = new Intent(this, AlterCameraNameSettingActivity.class);
                    intent.putExtra("cameraInfo", mCameraInfo);
                    startActivityForResult(intent, 100);
                    stopRealPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Status 3 makes updateOrientation turn sensor rotation on. The full-screen button shows only
     * in portrait, because landscape is already full screen.
     */
    private void handlePlaySuccess() {
        mStatus = 3;
        mVlvLoading.setVisibility(View.GONE);
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mCtbFull.setVisibility(View.VISIBLE);
        } else {
            mCtbFull.setVisibility(View.INVISIBLE);
        }
        updateOrientation();
    }

    /**
     * 切换到列表中指定位置的摄像头并播放
     */
    private void startRealPlay(int position) {
        if (mCameraInfos != null && mCameraInfos.size() > 0) {
            if (position < 0) {
                showShortToast("前面木有啦");
            } else if (position >= mCameraInfos.size()) {
                showShortToast("后面木有啦");
            } else {
                if (mStatus != 2) {
                    stopRealPlay();
                }
                mCameraInfo = mCameraInfos.get(position);
                setPageTitle(mCameraInfo);
                if (!"1".equals(mCameraInfo.getStatus())) {
                    setRealPlayFailUI("设备不在线");
                } else {
                    startRealPlay(mCameraInfo);
                }
            }
        }
    }

    /**
     * Does nothing while starting or playing (status 1 or 3). A missing network shows a message
     * and leaves the status as it was. Otherwise the status becomes 1 and the loading view shows
     * until mHandler reports success or failure.
     */
    private void startRealPlay(final CameraInfo cameraInfo) {
        if (mStatus == 1 || mStatus == 3) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            setRealPlayFailUI("网络不给力");
            return;
        }
        mStatus = 1;
        setRealPlayLoadingUI();

        if (cameraInfo != null) {
            final String cameraId = cameraInfo.getCameraId();
            // The token is captured now and compared on the main thread. For example, a start
            // taken at token 4 is followed by a swipe whose stop raises it to 5, so the player
            // from the first start is released unused.
            final int token = mPlayToken;
            Logger.logMessage("cameraId------>>>" + cameraId);
            // Creating the player happens off the main thread; it is started on the main thread.
            // Results come back as messages to mHandler.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // 创建播放器
                    final EZPlayer player = mEZOpenSDK.createPlayer(LivePlayerActivity.this, cameraId);

                    if (player != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A stop since this request makes the new player unused.
                                if (token != mPlayToken || mStatus != 1 || isFinishing()) {
                                    player.release();
                                    return;
                                }
                                // Releasing the earlier player first means only one player at a
                                // time holds the surface and the handler.
                                if (mEZPlayer != null) {
                                    mEZPlayer.release();
                                }
                                mEZPlayer = player;
                                // 数据返回对应的handler
                                mEZPlayer.setHandler(mHandler);
                                // 播放
                                mEZPlayer.setSurfaceHold(mSurfaceHolder);

                                // Play starts even when mSurfaceHolder is still null.
                                // surfaceCreated supplies the surface when it appears.
                                mEZPlayer.startRealPlay();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread. Messages are dropped once the activity is finishing. Only 102
     * (success) and 103 (failure, error code in arg1) change state; the other codes are only
     * logged. It always returns false.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 102:

                    handlePlaySuccess();

                    Logger.logMessage("MSG_REALPLAY_PLAY_SUCCESS");
                    break;
                case 103:
                    handlePlayFail(msg.arg1);
                    Logger.logMessage("msg------>>> " + msg.arg1 + " ----- " + msg.arg2);
                    break;
                case 125:
                    Logger.logMessage("MSG_REALPLAY_PLAY_START");
                    break;
                case 126:
                    Logger.logMessage("MSG_REALPLAY_CONNECTION_START");
                    break;
                case 127:
                    Logger.logMessage("MSG_REALPLAY_CONNECTION_SUCCESS");
                    break;
                case 100:
                    Logger.logMessage("MSG_GET_CAMERA_INFO_SUCCESS");
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    private void handlePlayFail(int error) {
        // Stopping first sets the status to 2 and advances the token, so the failed attempt cannot
        // be reused and a later swipe or onResume can start again. Listed codes map to short
        // messages. Any other code is shown as a number: for example, 12345 gives "播放失败，错误码12345".
        String errorStr;
        updateOrientation();
        stopRealPlay();

        switch (error) {
            case 2003:
            case 340404:
            case 380121:
            case 400003:
                errorStr = "设备不在线";
                break;
            case 2009:
                errorStr = "播放失败，连接设备异常";
                break;
            case 330005:
            case 330426:
            case 340005:
            case 340410:
            case 380045:
                errorStr = "设备连接数过大，停止其他连接后再试试吧";
                break;
            case 330409:
            case 340409:
                errorStr = "视频播放失败，设备已开启隐私保护";
                break;
            case 340544:
                errorStr = "没有视频源";
                break;
            case 120031:
                errorStr = "请在萤石客户端关闭终端绑定";
                break;
            default:
                errorStr = "播放失败，错误码" + error;

                break;
        }

        setRealPlayFailUI(errorStr);

    }

    /**
     * Shows only the spinner and hides the error text and the full-screen button until a result
     * arrives.
     */
    private void setRealPlayLoadingUI() {
        mVlvLoading.setVisibility(View.VISIBLE);
        mTvError.setVisibility(View.GONE);
        mCtbFull.setVisibility(View.GONE);
    }

    /**
     * mCtbFull is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setRealPlayFailUI(String errorStr) {
        mCtbFull.setVisibility(View.INVISIBLE);
        mVlvLoading.setVisibility(View.GONE);
        mTvError.setVisibility(View.VISIBLE);
        mTvError.setText(errorStr);
    }

    /**
     * The portrait and landscape titles are both set, so a rotation never shows a stale name.
     */
    private void setPageTitle(CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            mTvTitle.setText(cameraInfo.getShowName());
            mTvLandscapeText.setText(cameraInfo.getShowName());
        }
    }


    /**
     * Raising mPlayToken makes any player still being created be released when it reaches the main
     * thread. The current player is only stopped and kept; it is released when a newer player
     * replaces it or in onDestroy. With status 2, updateOrientation locks portrait if the screen
     * is in portrait.
     */
    private void stopRealPlay() {
        mStatus = 2;
        mPlayToken++;
        if (mEZPlayer != null)
            mEZPlayer.stopRealPlay();
        mVlvLoading.setVisibility(View.GONE);
        mTvError.setVisibility(View.GONE);
        mCtbFull.setVisibility(View.GONE);
        updateOrientation();
    }

    /**
     * Called from initLayoutView and onConfigurationChanged. Portrait gives a 16:9 player: a 1080
     * px screen width gives 1080*9/16 = 607 px height with integer division. Landscape fills the
     * screen and hides the portrait controls.
     */
    private void setPlayerWidthHeight() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
            updateOrientation();

            mRlTitle.setVisibility(View.VISIBLE);
            mRlLandscapeTitle.setVisibility(View.GONE);
            mLlBtn.setVisibility(View.VISIBLE);
            mCtbFull.setVisibility(View.VISIBLE);

            int screenWidth = ScreenMetrics.getScreenWidth();
            int screenHeigth = screenWidth * 9 / 16;
            android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeigth);
            mSvRealPlayer.setLayoutParams(param);
        } else {
            setFullScreen(true);

            mRlTitle.setVisibility(View.GONE);
            // The landscape title starts hidden and is toggled by clicks on the surface.
            mRlLandscapeTitle.setVisibility(View.INVISIBLE);
            mLlBtn.setVisibility(View.INVISIBLE);
            mCtbFull.setVisibility(View.INVISIBLE);

            android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mSvRealPlayer.setLayoutParams(param);
        }

        mSvRealPlayer.getHolder().addCallback(this);

        // Returns false, so the click listener below still gets the same taps.
        mSvRealPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // When the hint is showing, the first lift of a finger only dismisses it
                        // and does not count as a swipe.
                        if (mLlCanTouch.getVisibility() == View.VISIBLE) {
                            mLlCanTouch.setVisibility(View.GONE);
                            PrefsUtil.putBoolean("touchHint", true);
                        } else {
                            float x = event.getRawX() - rawX;
                            float y = event.getRawY() - rawY;

                            // Both the start and the end of the gesture must lie in the valid
                            // band. Only mostly horizontal moves longer than 8 px switch cameras.
                            if (touchRect(rawY) && touchRect(event.getRawY())) {
                                if (Math.abs(x) > Math.abs(y)) {   //左右滑动
                                    // A rightward swipe goes to the previous camera. At position 0
                                    // this tries -1, which only shows a toast, and the index is
                                    // then clamped back to 0. A leftward swipe past the end is
                                    // clamped back to size - 1 the same way.
                                    if (x > 8) {
                                        mPosition--;
                                        startRealPlay(mPosition);
                                        if (mPosition <= 0)
                                            mPosition = 0;
                                    } else if (x < -8) {
                                        mPosition++;
                                        startRealPlay(mPosition);
                                        if (mPosition >= mCameraInfos.size())
                                            mPosition = mCameraInfos.size() - 1;
                                    }
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        mSvRealPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In portrait a click does nothing here. In landscape it shows or hides the
                // overlay title.
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mRlLandscapeTitle.getVisibility() != View.VISIBLE) {
                        mRlLandscapeTitle.setVisibility(View.VISIBLE);
                    } else {
                        mRlLandscapeTitle.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 识别触摸区域
     *
     * @param t1
     * @return true 触摸到屏幕的有效区域
     * false 触摸到屏幕的无效区域
     */
    private boolean touchRect(float t1) {
        // In landscape, valid Y values lie between 50 dp and the screen width.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {//全屏状态
            if (t1 > DensityUtils.dp2px(AnxincowApp.getInstance(), 50) && t1 < ScreenMetrics.getScreenWidth()) {
                return true;
            } else {
                return false;
            }
        } else {//非全屏，即小屏
            // In portrait, the band runs from 100 dp down to the player height plus 50 dp. For
            // example, a 1080 px width at 3x density gives d0 = 150 and the band (300, 757).
            int screenWidth = ScreenMetrics.getScreenWidth();
            int screenHeigth = screenWidth * 9 / 16;

            int d0 = DensityUtils.dp2px(AnxincowApp.getInstance(), 50);
            if (t1 > (d0 * 2) && t1 < (screenHeigth + d0)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sensor rotation is on while playing. When not playing, portrait is locked only if the screen
     * is already portrait; in landscape the sensor stays on so the user can turn back.
     */
    private void updateOrientation() {
        if (mStatus == 3) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Only SCREEN_ORIENTATION_SENSOR turns the helper's sensor on; any other value turns it off.
     */
    private void setOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mSoHelper.enableSensorOrientation();
        } else {
            mSoHelper.disableSensorOrientation();
        }
    }

    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            // FLAG_FULLSCREEN is set through the window attributes, while FLAG_LAYOUT_NO_LIMITS is
            // added directly. The else branch undoes both.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Assigned before the relayout because setPlayerWidthHeight and touchRect read
        // mOrientation.
        mOrientation = newConfig.orientation;
        setPlayerWidthHeight();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped in landscape. An offline camera is stopped if needed and shows its message.
        // Otherwise a start is attempted only from status 0 or 2 (or 5), so a start already
        // running or playing is left alone.
        if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (mCameraInfo != null && !"1".equals(mCameraInfo.getStatus())) {
                if (mStatus != 2) {
                    stopRealPlay();

                }
                setRealPlayFailUI("设备不在线");

            } else {
                if (mStatus == 0 || mStatus == 2
                        || mStatus == 5) {
                    startRealPlay(mCameraInfo);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Paired with postOnStop in onStop, so the helper's sensor work follows the activity's
        // visibility.
        mSoHelper.postOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always stops play, and onResume then restarts it from status 2.
        mSoHelper.postOnStop();
        if (mStatus != 2) {
            stopRealPlay();
        }
    }

    private void goBack() {
        // In landscape, back first returns to portrait. A back press in portrait stops play and
        // closes the activity.
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
            mSoHelper.portrait();
        } else {
            if (mStatus != 2) {
                stopRealPlay();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void captureScreen() {
        // Storage space and the SD card are checked on the main thread. Capture and saving run in
        // the background.
        if (!SDCardUtil.isSDCardUseable()) {
            showShortToast("SD卡不可用");
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            showShortToast("存储空间已满");
            return;
        }
        // mIsCaptureScreen prevents overlapping captures. It is cleared after a save, when no
        // picture or path is available, or in the catch block.
        if (mEZPlayer != null && !mIsCaptureScreen) {
            mIsCaptureScreen = true;
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the mEZPlayer field when the task runs, not when it was queued.
                    Bitmap bitmap = LivePlayerActivity.this.mEZPlayer.capturePicture();
                    if (bitmap != null) {
                        try {
                            String filePath = ImageStorageUtil.buildFilePath(mLocalInfo.getFilePath(), mCameraInfo.getCameraId(), mCameraInfo.getDeviceSerial());
                            String fileName = ImageStorageUtil.buildFileName(filePath);
                            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
                                mIsCaptureScreen = false;
                                return;
                            }
                            // ".jpg" is added to both the path and the name after the emptiness
                            // check.
                            filePath += ".jpg";
                            fileName += ".jpg";
                            ImageStorageUtil.saveBitmap(filePath, fileName, bitmap);
                            // Scanning the file lets the system gallery list the new picture.
                            new MediaScanner(LivePlayerActivity.this).scanFile(filePath, "jpg");
                            LivePlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast("已保存至相册");
                                    mIsCaptureScreen = false;
                                }
                            });
                        } catch (InnerException e) {
                            mIsCaptureScreen = false;
                            e.printStackTrace();
                            LivePlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast("截图保存失败");
                                }
                            });
                        } finally {
                            // The bitmap is recycled after both a save and a failure. It is not
                            // used again after this task.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    } else {
                        mIsCaptureScreen = false;
                    }
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(surfaceHolder);
        }
        mSurfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mSurfaceHolder = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed before onStart, onStop never stopped the orientation listener.
        mSoHelper.postOnStop();
        mSoHelper = null;
        // Release happens only here or when a newer player replaces this one.
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mEZPlayer = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            mCameraInfo.setShowName(data.getStringExtra("data"));
            setPageTitle(mCameraInfo);
            mCameraInfos.get(mPosition).setShowName(mCameraInfo.getShowName());
        }
    }

}
