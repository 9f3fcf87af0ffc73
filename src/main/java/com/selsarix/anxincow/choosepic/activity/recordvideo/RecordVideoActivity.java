/*
 * Records short MP4 clips from a camera at 640x480 while a circular progress bar is held, then
 * opens PlayVideoActivity for review. The surface callbacks open and release the camera preview.
 * Starting the bar reopens the camera and sets up a MediaRecorder that writes to a temp file.
 * Stopping the bar ends recording, then either launches playback when progress is above 1 or
 * deletes the file. While idle, an orientation listener rotates the switch icon and picks the
 * orientation hint for the next recording; the recording flag freezes it and also blocks camera
 * switching and back navigation. A confirmed clip comes back through onActivityResult and is
 * forwarded as a "video" extra.
 */
package com.selsarix.anxincow.choosepic.activity.recordvideo;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowdeal.SupplyIssueActivity;
import com.selsarix.anxincow.choosepic.widget.CircleProgressBar;
import com.selsarix.anxincow.util.AudioRecordTester;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.anxincow.widget.CommonSinglePop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;

public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Used both as the recorder's output size and as the aspect ratio for stretching the preview
     * surface.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private SurfaceHolder surfaceHolder;
    private SurfaceView cameraSurfaceView;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private CircleProgressBar recordProgressBar;
    /**
     * Set true only after mediaRecorder.start succeeds; cleared first thing in stopRecording.
     */
    private boolean recording = false;
    /**
     * Camera index passed to Camera.open. It starts at the back-facing constant, and switchCamera
     * replaces it with whichever index it finds.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    // facing to look for on the next camera switch
    private int nextFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Both are filled by computeDisplayRotation. cameraOrientation also feeds the recording hint
     * when cameraId is 1.
     */
    private int displayOrientation;
    private int cameraOrientation;
    private File videoFile;
    private ImageView cameraSwitchView;
    private OrientationEventListener orientationListener;
    private View recordHintView;
    /**
     * One dialog is shared by the camera and audio prompts; it is created once and its text is
     * replaced on each show.
     */
    private CommonSinglePop permissionDialog;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_record_video_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        cameraSwitchView = (ImageView) findViewById(R.id.switch_camera);
        cameraSwitchView.setOnClickListener(this);
        recordProgressBar = (CircleProgressBar) findViewById(R.id.cpb_start_record);
        recordHintView = findViewById(R.id.tv_record_hint);
        cameraSurfaceView = (SurfaceView) findViewById(R.id.camera_show_view);

        // Runs before the holder callback is added, so the surface is created at its stretched
        // size.
        adjustPreviewSize();
        SurfaceHolder holder = cameraSurfaceView.getHolder();
        holder.addCallback(this);
        // Push-buffer type is the surface type the legacy Camera preview expects.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        initOrientationListener();

        recordProgressBar.setProgressChangeListener(new CircleProgressBar.ProgressListener() {
            @Override
            public void onStart() {
                startRecording();
            }

            @Override
            public void onStop(int currentProgress) {
                stopRecording();
                // Example: progress 20 is reported as 15 seconds, and progress 1 or less deletes
                // the clip without review.
                if (currentProgress > 1 && videoFile != null) {
                    int time = currentProgress > 15 ? 15 : currentProgress;
                    Intent intent = new Intent(RecordVideoActivity.this, PlayVideoActivity.class);
                    intent.putExtra("uri", videoFile.getAbsolutePath());
                    intent.putExtra("time", time);
                    startActivityForResult(intent, 0x43, R.anim.fab_in, R.anim.fab_out);
                } else if (videoFile != null) {
                    videoFile.delete();
                }
            }
        });

        // Hides the recording hint 2 s after the layout is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordHintView.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    private void adjustPreviewSize() {
        int width = ScreenMetrics.getScreenWidth();
        int height = ScreenMetrics.getScreenHeight();
        ViewGroup.LayoutParams params = cameraSurfaceView.getLayoutParams();
        if (params != null) {
            // Width is scaled by 640/480 while height stays at the screen height. Example: a 1080
            // px wide screen gives a 1440 px surface, so the preview is wider than the screen.
            params.width = width * VIDEO_WIDTH / VIDEO_HEIGHT;
            params.height = height;
            cameraSurfaceView.setLayoutParams(params);
        }
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                onBackPressed();
                break;
            case R.id.switch_camera:
                // Switching is refused mid-recording because the recorder holds the current
                // camera.
                if (!recording) {
                    switchCamera();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while recording. Otherwise it deletes any clip that was never sent for
        // review before leaving.
        if (!recording) {
            if (videoFile != null) {
                videoFile.delete();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops a recording in progress when the screen leaves the foreground.
            if (recording) {
                stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * orientationHint is the back camera's recording hint: 90 portrait, 0 landscape, 180 reverse
     * landscape. lastOrientation is the icon angle, 0, 90 or 270, and avoids repeating the
     * animation.
     */
    private int orientationHint = 90;
    private int lastOrientation = 0;

    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!recording) {
                    // Bands: 0-30 and 330 and above count as portrait, 230-310 as landscape, 31-94
                    // as reverse landscape. Angles in 95-229 or 311-329, and the unknown value -1,
                    // leave the state as it is.
                    if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                        //竖屏拍摄时，明显角度变化，改变高宽比适应。
                        if (lastOrientation != 0) {
                            animateSwitchRotation(lastOrientation, 0);
                            orientationHint = 90;
                            lastOrientation = 0;
                        }
                    } else if (orientation >= 230 && orientation <= 310) {
                        //横屏拍摄时，明显角度变化，改变高宽比适应。
                        if (lastOrientation != 90) {
                            animateSwitchRotation(lastOrientation, 90);
                            orientationHint = 0;
                            lastOrientation = 90;
                        }
                    } else {
                        if (orientation > 30 && orientation < 95 && lastOrientation != 270) {
                            //反向横屏拍摄时，明显角度变化，改变高宽比适应。
                            animateSwitchRotation(lastOrientation, 270);
                            orientationHint = 180;
                            lastOrientation = 270;
                        }
                    }
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Animates the switch icon's rotation between two angles over 300 ms. Example: going 0 to 270
     * sweeps through 90 and 180 instead of turning back 90.
     */
    private void animateSwitchRotation(int start, int end){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int)valueAnimator.getAnimatedValue();
                cameraSwitchView.setRotation(value);
            }
        });
        valueAnimator.start();
    }

    private boolean startRecording() {
        // The camera is reopened for each recording, which first releases any instance already
        // held.
        openCamera(cameraId);
        if (mediaRecorder != null) {
            stopRecording();
        }

        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // 15 fps at 900 * 1024 = 921600 bits per second.
            mediaRecorder.setVideoFrameRate(15);
            mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoEncodingBitRate(900 * 1024);
            int hint;
            // The computed hint is used only when cameraId is 1; other cameras use orientationHint
            // directly. Example with cameraOrientation 270: landscape gives 270 - 270 = 0,
            // portrait gives 270, and reverse landscape stays 180.
            if (orientationHint == 180) {//是对称角度，不需要调整。
                hint = 180;
            } else if (orientationHint == 0) {//90--> 270
                hint = 270 - cameraOrientation;
            } else {
                hint = cameraOrientation;
            }
            mediaRecorder.setOrientationHint(cameraId == 1 ? hint : orientationHint);
            // Keeps the preview drawing on the same surface while recording.
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

            // The outcome is read from the videoFile field; a null there means no file could be
            // made, and the recorder is torn down.
            createVideoFile();
            if (videoFile != null) {
                mediaRecorder.setOutputFile(videoFile.getPath());
                mediaRecorder.prepare();
                mediaRecorder.start();
                // Freezes orientation tracking so the hint and icon cannot change mid-clip;
                // stopRecording enables it again.
                orientationListener.disable();
                recording = true;
            } else {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if(videoFile != null) {
                videoFile.delete();
                videoFile = null;
            }
            return false;
        }
    }

    /**
     * The parameter shadows the field, and the rotation branch below reads the field. The camera
     * is locked for configuration and unlocked at the end so MediaRecorder.setCamera can take it.
     */
    private void openCamera(int cameraId){
        if(camera != null){
            releaseCamera();
        }
        try{
            camera = Camera.open(cameraId);
            // A null camera skips configuration and goes straight to the permission prompt.
            if(camera == null){
                checkCameraPermission();
                return;
            }
            camera.lock();
            Camera.Parameters parameters = camera.getParameters();
            // Index 0 gets a 640x480 preview and continuous focus; other indices keep their
            // default parameters.
            if (cameraId == 0) {
                parameters.setPreviewSize(640, 480);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.cancelAutoFocus();
            }
            camera.setParameters(parameters);
            if (this.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                computeDisplayRotation();
                camera.setDisplayOrientation(displayOrientation);
            } else {
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            camera.unlock();
        } catch (Exception e){
            e.printStackTrace();
            releaseCamera();
        }

        // Runs after every open attempt, successful or not, and always goes on to the audio check.
        checkCameraPermission();
    }

    private void checkCameraPermission(){
        // Shows the prompt when the permission is denied or no camera was obtained; confirming it
        // closes the screen.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                || camera == null){
            if(permissionDialog == null){
                permissionDialog = new CommonSinglePop(this, false);
            }
            permissionDialog.setText("请在手机设置里开启相机权限", "确定");
            permissionDialog.show(getWindow().getDecorView(), new CommonSinglePop.OnConfirmClickListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
        checkAudioPermission();
    }

    private boolean checkAudioPermission(){
        boolean granted = true;
        // If both checks fail, the audio text replaces the camera text on the shared dialog.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED
                || !AudioRecordTester.canRecordAudio()){
            if(permissionDialog == null){
                permissionDialog = new CommonSinglePop(this, false);
            }
            permissionDialog.setText("请在手机设置里开启录音权限", "确定");
            permissionDialog.show(getWindow().getDecorView(), new CommonSinglePop.OnConfirmClickListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            granted = false;
        }
        return granted;
    }

    /**
     * The camera is locked before release to take it back from MediaRecorder. Errors are printed
     * and swallowed so callers carry on.
     */
    private void releaseCamera() {
        try {
            if(camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans camera indices for the first one facing nextFacing and starts it. The front camera
     * uses the computed display orientation and the back camera a fixed 90. If no index matches,
     * nothing changes.
     */
    public void switchCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCam = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCam; i++) {
            try {
                Camera.getCameraInfo(i, cameraInfo);
                if (nextFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        computeDisplayRotation();
                        startCamera(i, Camera.CameraInfo.CAMERA_FACING_BACK, displayOrientation);
                        break;
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        startCamera(i, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Opens the given index, points its preview at the surface, stores the facing to look for on
     * the next switch and the index for recording, then unlocks it for MediaRecorder.
     */
    private void startCamera(int cameraId, int facing, int orientation){
        if (camera != null) {
            camera.lock();
        }

        releaseCamera();

        camera = Camera.open(cameraId);

        try {
            camera.setDisplayOrientation(orientation);
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        nextFacing = facing;

        camera.startPreview();
        this.cameraId = cameraId;

        camera.unlock();
    }

    /**
     * Queries camera info for index CAMERA_FACING_FRONT. For a front camera the sum is negated to
     * undo the mirror. Example: sensor 270 and rotation 0 give (270 + 0) % 360 = 270, then (360 -
     * 270) % 360 = 90.
     */
    private void computeDisplayRotation() {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);

        int rotation = getDisplayRotation(this);
        int degrees = rotation;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        cameraOrientation = info.orientation;
        displayOrientation = result;
    }

    /**
     * Turns the Surface.ROTATION_* constant into degrees: 0, 90, 180 or 270.
     */
    private int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: {
                rotation = 0;
                break;
            }
            case Surface.ROTATION_90: {
                rotation = 90;
                break;
            }
            case Surface.ROTATION_180: {
                rotation = 180;
                break;
            }
            case Surface.ROTATION_270: {
                rotation = 270;
                break;
            }
        }
        return rotation;
    }

    private void stopRecording() {
        if (recording) {
            // Cleared first, so a second call does nothing. The orientation listener resumes even
            // if stop fails.
            recording = false;
            try {
                if(mediaRecorder != null){
                    mediaRecorder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reset then release frees the recorder whether or not stop succeeded.
                if(mediaRecorder != null){
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                orientationListener.enable();
            }
        }
    }

    /**
     * Makes sure a "videorecord" folder exists under external storage, then creates a uniquely
     * named temp .mp4 in it, prefixed with the current time in ms. The caller reads videoFile
     * rather than the return value.
     */
    public String createVideoFile(){
        File tempFilePath = new File(Environment.getExternalStorageDirectory().getPath() + "/videorecord/");
        if(!tempFilePath.exists()){
            tempFilePath.mkdirs();
        }
        try {
            videoFile = File.createTempFile(System.currentTimeMillis() + "", ".mp4", tempFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            videoFile = null;
        }

        return null;
    }

    /**
     * The preview can only start once a surface exists, so the camera is first opened here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera(cameraId);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder reference is kept; the camera is not restarted on size changes.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes away.
        releaseCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed clip returns with data. Its path is passed on as "video" in an Intent for
        // SupplyIssueActivity via setResultForAnimation with 0x4d.
        if(data != null && requestCode == 0x43){
            Intent intent = new Intent(this, SupplyIssueActivity.class);
            intent.putExtra("video", data.getStringExtra("uri"));
            setResultForAnimation(intent, 0x4d);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, stops any recording and detaches the orientation listener from the
        // sensor.
        super.onDestroy();
        releaseCamera();
        stopRecording();
        orientationListener.disable();
    }
}
