/*
 * Robolectric tests of the picture and video pickers, the preview screens and the forms that
 * receive and upload what is picked. A fake media store provider, registered under the MediaStore
 * authority, answers the pickers' queries from two static row lists. Helpers fill those lists,
 * newest first, while writing real files under external storage. Picked items return as a
 * "refresh" broadcast: the test's own receiver records each one, while the forms' receivers upload
 * the files, and the tests download the uploaded URLs to compare bytes. Every activity opened
 * through start() is recorded and torn down after the test, since the forms' receivers live as
 * long as the forms.
 */
package com.selsarix.anxincow.choosepic;

import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.loggedOut;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForRequests;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdeal.SupplyIssueActivity;
import com.selsarix.anxincow.activity.cowdoctor.MyWantQuestionActivity;
import com.selsarix.anxincow.choosepic.activity.ImageFolderListActivity;
import com.selsarix.anxincow.choosepic.activity.ImageGridActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewCheckActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewDelActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewSettingActivity;
import com.selsarix.anxincow.choosepic.activity.ImageVideoPreviewSettingActivity;
import com.selsarix.anxincow.choosepic.activity.ImageVideoPreviewActivity;
import com.selsarix.anxincow.choosepic.activity.localvideo.VideoFolderActivity;
import com.selsarix.anxincow.choosepic.activity.localvideo.VideoGridActivity;
import com.selsarix.anxincow.choosepic.activity.localvideo.VideoPreviewActivity;
import com.selsarix.anxincow.choosepic.activity.localvideo.VideoPreviewSelectActivity;
import com.selsarix.anxincow.choosepic.activity.recordvideo.PlayVideoActivity;
import com.selsarix.anxincow.choosepic.activity.recordvideo.RecordVideoActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.choosepic.video.VideoCompressor;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.UploadMuliImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Videos come from real ffmpeg runs and uploads from real HTTP fetches, so some tests need that
 * tool and the file server.
 */
@RunWith(AnxincowTestRunner.class)
public class ChoosePicJobsTest {

    /** The phone's media store: the rows of the pictures and videos the test puts on the phone. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are {path, date_added in seconds} for pictures and {path, size, duration in ms,
         * date_added} for videos, matching the column arrays in query().
         */
        static final List<Object[]> images = new ArrayList<>();
        /**
         * The lists are static because Robolectric creates the provider instance itself, so
         * helpers can only reach the rows through the class.
         */
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The table is picked by a "video" path segment, as in the media store's video URI,
            // external/video/media.
            boolean video = uri.getPathSegments().contains("video");
            // Projection, selection and sort order are ignored, so every row comes back in list
            // order, and the helpers keep that order newest first.
            MatrixCursor cursor = new MatrixCursor(video
                    ? new String[]{"_data", "_size", "duration", "date_added"} : new String[]{"_data", "date_added"});
            for (Object[] row : video ? videos : images) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The "refresh" intents the test receiver has seen, in arrival order; tests wait on its size
     * to know when a picker has answered.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    /**
     * The controllers of every screen start() opened, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        loggedOut();
        // The pickers run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The static rows outlive a test, so they are emptied before each one.
        MediaStoreProvider.images.clear();
        MediaStoreProvider.videos.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The test listens for the same "refresh" action the pickers send their choices with.
        BroadcastHelper.registerReceiver(refresh, new IntentFilter("refresh"));
    }

    /** Closes this test's screens: the forms' receivers of "refresh" live as long as they do. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy run in lifecycle order, so each form's "refresh" receiver
            // ends with the test.
            controller.pause().stop().destroy();
        }
        // Unregistering stops this instance's list from recording broadcasts sent by later tests.
        BroadcastHelper.unregisterReceiver(refresh);
    }

    @Test
    public void picksGalleryPicturesIntoTheQuestionFormWhichUploadsThem() throws Exception {
        loggedInAs("13800000001", "abc123");
        File a = photo("DCIM/Camera/a.jpg");
        photo("DCIM/Camera/b.jpg");
        File c = photo("Pictures/farm/c.jpg");
        MyWantQuestionActivity form = start(new Intent(app(), MyWantQuestionActivity.class).putExtra("type", 1));
        form.findViewById(R.id.id_iv_click).performClick();
        popup().findViewById(R.id.tv_photo).performClick();
        // The photo option starts the grid for a result; the picked items themselves come back by
        // broadcast.
        Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), next.getComponent().getClassName());
        // The question form caps the pick at 3 before it opens the grid.
        assertEquals(3, ImagePicker.getInstance().getSelectLimit());

        ImageGridActivity grid = start(next);
        GridView gridView = grid.findViewById(R.id.gridview);
        // A count of 4 is the camera tile plus the 3 pictures.
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 4);
        // position 0 is the camera tile; the newest picture comes first
        assertEquals(c.getPath(), ((ImageItem) gridView.getAdapter().getItem(1)).path);
        assertFalse(grid.findViewById(R.id.btn_ok).isEnabled());
        check(gridView, 1);
        // Positions 1 and 3 are c and a, so the selection count reads 2.
        check(gridView, 3);
        assertEquals("2", ((TextView) grid.findViewById(R.id.tv_sel_num)).getText().toString());
        grid.findViewById(R.id.btn_ok).performClick();
        // OK sends exactly one broadcast and closes the grid.
        waitFor(() -> broadcasts.size() == 1);
        assertTrue(grid.isFinishing());

        List<ImageItem> picked = items(broadcasts.get(0));
        // The broadcast keeps the selection in grid order, c before a.
        assertEquals(c.getPath(), picked.get(0).path);
        assertEquals(a.getPath(), picked.get(1).path);
        // the form takes them into its slots and uploads each to the file server
        UploadMuliImageView first = form.findViewById(R.id.id_upload1);
        UploadMuliImageView second = form.findViewById(R.id.id_upload2);
        // Uploads run in the background, and both slots must finish before their URLs are read.
        waitFor(() -> !first.getUploading() && !second.getUploading());
        assertTrue(first.getImageUrl().startsWith("http://"));
        // The downloaded bytes equal the file's bytes, so the picture reached the server
        // unchanged.
        assertArrayEquals(Files.readAllBytes(c.toPath()), fetch(first.getImageUrl()));
        assertArrayEquals(Files.readAllBytes(a.toPath()), fetch(second.getImageUrl()));
        // Only two pictures were picked, so the third slot stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.id_upload3).getVisibility());
    }

    @Test
    public void theSelectLimitHolds() throws Exception {
        photo("DCIM/Camera/a.jpg");
        photo("DCIM/Camera/b.jpg");
        // The limit is set straight on the shared picker, because no form opens the grid here.
        ImagePicker.getInstance().setSelectLimit(1);
        ImageGridActivity grid = start(ImageGridActivity.class);
        GridView gridView = grid.findViewById(R.id.gridview);
        // 3 is the camera tile plus the 2 pictures.
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 3);
        check(gridView, 1);
        // The second tick is refused: a toast names the limit, the box stays unchecked and the
        // count stays 1.
        View second = check(gridView, 2);
        waitForToast("最多选择1张图片");
        assertFalse(((android.widget.CheckBox) second.findViewById(R.id.cb_check)).isChecked());
        assertEquals(1, ImagePicker.getInstance().getSelectImageCount());
    }

    @Test
    public void browsesByFolder() throws Exception {
        photo("DCIM/Camera/a.jpg");
        File farm = photo("Pictures/farm/c.jpg");
        ImageGridActivity grid = start(ImageGridActivity.class);
        GridView gridView = grid.findViewById(R.id.gridview);
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 3);
        // Back in the grid opens the folder list instead of closing the grid.
        grid.findViewById(R.id.btn_back).performClick();
        Intent toFolders = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageFolderListActivity.class.getName(), toFolders.getComponent().getClassName());

        ImageFolderListActivity folders = start(toFolders);
        ListView list = folders.findViewById(R.id.id__img_folder_listview);
        // Three rows for the two folders; row 1 is the farm folder.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // A fresh row view is built from the adapter so its label can be read and the row passed
        // to performItemClick.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("farm", ((TextView) row.findViewById(R.id.tv_folder_name)).getText().toString());
        list.performItemClick(row, 1, 1);
        ImageGridActivity farmGrid = start(shadowOf(folders).getNextStartedActivity());
        GridView farmView = farmGrid.findViewById(R.id.gridview);
        // 2 is the camera tile plus the farm folder's one picture.
        waitFor(() -> farmView.getAdapter() != null && farmView.getAdapter().getCount() == 2);
        // The folder grid shows the folder's name as its title.
        assertEquals("farm", ((TextView) farmGrid.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(farm.getPath(), ((ImageItem) farmView.getAdapter().getItem(1)).path);
    }

    @Test
    public void aFailedUploadOffersToUploadAgain() throws Exception {
        loggedInAs("13800000001", "abc123");
        File gone = photo("DCIM/Camera/gone.jpg");
        // The form is opened first so its receiver already exists when the grid broadcasts.
        MyWantQuestionActivity form = start(MyWantQuestionActivity.class);
        ImageGridActivity grid = start(ImageGridActivity.class);
        GridView gridView = grid.findViewById(R.id.gridview);
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 2);
        check(gridView, 1);
        // the picture is deleted from the phone before it is sent
        byte[] bytes = Files.readAllBytes(gone.toPath());
        gone.delete();
        grid.findViewById(R.id.btn_ok).performClick();

        // The retry popup states how many pictures failed.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && "有1张图片上传失败，\n是否重新上传？".equals(text(popup(), R.id.tv_title)));
        UploadMuliImageView slot = form.findViewById(R.id.id_upload1);
        assertEquals("上传失败", text(slot, R.id.id_tv_progress));
        // it is back: 是 uploads it again into the same slot
        Files.write(gone.toPath(), bytes);
        popup().findViewById(R.id.tv_confirm).performClick();
        // An empty URL means the slot has no upload yet, so polling waits for a non-empty one.
        waitFor(() -> !slot.getUploading() && !slot.getImageUrl().isEmpty());
        assertArrayEquals(Files.readAllBytes(gone.toPath()), fetch(slot.getImageUrl()));
    }

    @Test
    public void aPhotoTakenInTheGridReachesTheFormWhichUploadsIt() throws Exception {
        loggedInAs("13800000001", "abc123");
        MyWantQuestionActivity form = start(MyWantQuestionActivity.class);
        ImageGridActivity grid = start(ImageGridActivity.class);
        GridView gridView = grid.findViewById(R.id.gridview);
        // With no pictures, the grid holds only the camera tile.
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 1);
        gridView.getAdapter().getView(0, null, gridView).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 1001 is the request code the grid uses for the camera.
        assertEquals(1001, camera.requestCode);
        // the camera writes the picture into the file it was given
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test plays the camera by writing a JPEG into that file.
        writeJpeg(shot);
        // The result carries no data intent, because the grid reads the photo from the path it
        // chose.
        shadowOf(grid).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // the photo is handed on as the OK button's selection is, and the form uploads it
        waitFor(() -> broadcasts.size() == 1);
        assertEquals(shot.getPath(), items(broadcasts.get(0)).get(0).path);
        assertTrue(grid.isFinishing());
        // The grid also asks the media scanner to index the new photo's file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(shot.getPath(), scan.getData().getPath());
        UploadMuliImageView slot = form.findViewById(R.id.id_upload1);
        waitFor(() -> !slot.getUploading() && !slot.getImageUrl().isEmpty());
        assertArrayEquals(Files.readAllBytes(shot.toPath()), fetch(slot.getImageUrl()));
    }

    @Test
    public void previewWhilePickingSelectsAndReturnsTheSelection() throws Exception {
        photo("DCIM/Camera/a.jpg");
        File b = photo("DCIM/Camera/b.jpg");
        ImagePicker.getInstance().setSelectLimit(1);
        ImageGridActivity grid = start(ImageGridActivity.class);
        GridView gridView = grid.findViewById(R.id.gridview);
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 3);
        // Tapping the thumbnail, not the box, opens the preview for result 1003.
        gridView.getAdapter().getView(1, null, gridView).findViewById(R.id.iv_thumb).performClick();
        ShadowActivity.IntentForResult open = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(1003, open.requestCode);

        ImagePreviewActivity preview = start(open.intent);
        // "1/2" means the preview opened on the first of the two pictures, b, the newest.
        assertEquals("1/2", text(preview.getWindow().getDecorView(), R.id.tv_des));
        // The first tap ticks b; with a limit of 1, the tick on the second page is refused.
        preview.findViewById(R.id.cb_check).performClick();
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", text(preview.getWindow().getDecorView(), R.id.tv_des));
        preview.findViewById(R.id.cb_check).performClick();
        waitForToast("最多选择1张图片");
        preview.findViewById(R.id.btn_ok).performClick();
        // OK ends the preview with result code 1004.
        assertEquals(1004, shadowOf(preview).getResultCode());

        // the grid hands the preview's choice on to the form and closes
        shadowOf(grid).receiveResult(open.intent, 1004, shadowOf(preview).getResultIntent());
        waitFor(() -> broadcasts.size() == 1);
        // The broadcast carries b, the picture ticked in the preview.
        assertEquals(b.getPath(), items(broadcasts.get(0)).get(0).path);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void previewDeletesAfterConfirmingAndReturnsBothLists() throws Exception {
        // The pictures and their upload URLs travel as two parallel lists, and the preview opens
        // on index 1, b.
        ImagePreviewDelActivity preview = start(new Intent(app(), ImagePreviewDelActivity.class)
                .putExtra("extra_image_items", pictures("a", "b", "c"))
                .putExtra("extra_result_items", new ArrayList<>(Arrays.asList("ua", "ub", "uc")))
                .putExtra("selected_image_position", 1));
        assertEquals("2/3", text(preview.getWindow().getDecorView(), R.id.tv_des));
        preview.findViewById(R.id.btn_del).performClick();
        assertEquals("确定要删除吗?", text(popup(), R.id.tv_title));
        // Cancel closes the confirm popup without deleting.
        popup().findViewById(R.id.tv_cancel).performClick();
        preview.findViewById(R.id.btn_del).performClick();
        // Confirm removes b, and the preview then stands on c, the last of two.
        popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("2/2", text(preview.getWindow().getDecorView(), R.id.tv_des));
        // Back ends the screen with result 1005 and the lists as they now stand.
        preview.findViewById(R.id.btn_back).performClick();

        assertEquals(1005, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals(Arrays.asList("a", "c"), paths(result));
        // The URL list loses the same index as the picture list, so the two stay parallel.
        assertEquals(Arrays.asList("ua", "uc"), result.getSerializableExtra("extra_result_items"));
    }

    @Test
    public void previewSetsTheCoverAndKeepsItAcrossADelete() throws Exception {
        // Picture a is the cover and the preview opens on c.
        ImagePreviewSettingActivity preview = start(new Intent(app(), ImagePreviewSettingActivity.class)
                .putExtra("extra_image_items", pictures("a", "b", "c"))
                .putExtra("extra_result_items", new ArrayList<>(Arrays.asList("ua", "ub", "uc")))
                .putExtra("cover", 0)
                .putExtra("selected_image_position", 2));
        TextView cover = preview.findViewById(R.id.btn_ok);
        assertEquals("设置为封面", cover.getText().toString());
        cover.performClick();
        assertEquals("封面图", cover.getText().toString());
        // Once c is the cover, the button shows the cover label and is disabled on that page.
        assertFalse(cover.isEnabled());
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Going to page 0 and deleting removes a, the old cover.
        preview.findViewById(R.id.btn_del).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        // The system back key returns the same result as the back button.
        preview.onBackPressed();

        Intent result = shadowOf(preview).getResultIntent();
        assertEquals(1005, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList("b", "c"), paths(result));
        // c moves from index 2 to 1 once a is removed, and the cover index follows it: 2 - 1 = 1.
        assertEquals(1, result.getIntExtra("cover", -9));
        assertEquals(Arrays.asList("ub", "uc"), result.getSerializableExtra("extra_result_items"));
    }

    @Test
    public void readOnlyPreviewsShowPicturesAndPlayVideos() throws Exception {
        // The read-only preview takes remote URLs and local paths alike.
        ImagePreviewCheckActivity check = start(new Intent(app(), ImagePreviewCheckActivity.class)
                .putExtra("extra_image_items", pictures("http://api.farm-service.example/static/a.png", "b"))
                .putExtra("selected_image_position", 0));
        assertEquals("1/2", text(check.getWindow().getDecorView(), R.id.tv_des));
        check.findViewById(R.id.btn_back).performClick();
        assertTrue(check.isFinishing());

        ArrayList<ImageItem> mixed = pictures("a");
        ImageItem clip = new ImageItem();
        // Type 2 marks the item as a video; its page shows a play icon and uses the thumbnail URL.
        clip.type = 2;
        clip.path = "http://api.farm-service.example/files/clip.mp4";
        clip.thumbnail = "http://api.farm-service.example/static/clip.png";
        mixed.add(clip);
        ImageVideoPreviewActivity preview = start(new Intent(app(), ImageVideoPreviewActivity.class)
                .putExtra("extra_image_items", mixed).putExtra("selected_image_position", 1));
        ViewPager pager = preview.findViewById(R.id.viewpager);
        // The pager builds its pages after setup, so they are waited for.
        waitFor(() -> pager.getChildCount() == 2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the video page shows the play icon, so only that page gets clicked.
            if (page.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
                page.performClick();
            }
        }
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.path, play.getStringExtra("video_path"));
        VideoPreviewActivity player = start(play);
        // The player starts playback as soon as it is set up.
        assertTrue(((VideoView) player.findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void picksAShortLocalVideoForTheSupplyFormWhichUploadsItWithItsThumbnail() throws Exception {
        loggedInAs("13800000001", "abc123");
        File clip = video("DCIM/Camera/short.mp4", 10000);
        // The long clip is newer, so the grid lists it at 0 and the short one at 1; the video grid
        // has no camera tile.
        video("DCIM/Camera/long.mp4", 20000);
        SupplyIssueActivity form = start(SupplyIssueActivity.class);
        form.findViewById(R.id.id_iv_click).performClick();
        popup().findViewById(R.id.tv_select_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // 0x57 is the request code the supply form uses for a video pick.
        assertEquals(0x57, pick.requestCode);

        VideoGridActivity grid = start(pick.intent);
        GridView gridView = grid.findViewById(R.id.id_gridview);
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 2);
        // OK stays disabled until a video is ticked.
        assertFalse(grid.findViewById(R.id.btn_ok).isEnabled());
        check(gridView, 1);
        grid.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> broadcasts.size() == 1);
        assertEquals(clip.getPath(), broadcasts.get(0).getStringExtra("video"));
        // The size travels as the file's byte length written as a string.
        assertEquals(String.valueOf(clip.length()), broadcasts.get(0).getStringExtra("videoSize"));

        // an mp4 under 8 MiB passes the compressor unchanged; video and thumbnail are uploaded
        ImageAddDeleteView slot = form.findViewById(R.id.id_img_first);
        // Once processing ends, the slot's image path is the video's .jpg thumbnail.
        waitFor(() -> !slot.getUploading() && slot.getImagePath().endsWith(".jpg"));
        // The video icon marks the slot as holding a video.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.iv_video_icon).getVisibility());
        // The thumbnail uploaded to the server matches the local .jpg byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(slot.getImagePath()).toPath()), fetch(slot.getImageUrl()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void picksA3gpClipForTheSupplyFormWhichBecomesAnMp4ThatUploadsAndPlays() throws Exception {
        loggedInAs("13800000001", "abc123");
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.3gp");
        clip.getParentFile().mkdirs();
        // ffmpeg makes a real 2-second 176x144 clip at 10 fps from its built-in test source, so
        // the later conversion has real input; its output is discarded.
        Process maker = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=176x144:rate=10",
                clip.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, maker.waitFor());
        // The clip is listed with its true length of 2000 ms.
        listed(clip, 2000);
        SupplyIssueActivity form = start(SupplyIssueActivity.class);
        form.findViewById(R.id.id_iv_click).performClick();
        popup().findViewById(R.id.tv_select_video).performClick();
        VideoGridActivity grid = start(shadowOf(form).getNextStartedActivityForResult().intent);
        GridView gridView = grid.findViewById(R.id.id_gridview);
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 1);
        check(gridView, 0);
        // The form's output folder is a private static field, read by reflection; get(null) works
        // only because the field is static.
        java.lang.reflect.Field folder = SupplyIssueActivity.class.getDeclaredField("mFilePath");
        folder.setAccessible(true);
        File outDir = new File((String) folder.get(null));
        // The folder's files are noted before OK, so the single new file can be identified
        // afterwards.
        List<File> before = outDir.exists() ? Arrays.asList(outDir.listFiles()) : new ArrayList<>();
        grid.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> broadcasts.size() == 1);

        // the form has made its .mp4 and handed the clip to ffmpeg; the phone's thumbnailer knows the output's frames
        List<File> made = new ArrayList<>(Arrays.asList(outDir.listFiles()));
        // Removing the earlier files leaves only what the conversion made.
        made.removeAll(before);
        assertEquals(1, made.size());
        File mp4 = made.get(0);
        assertTrue(mp4.getName().endsWith(".mp4"));
        // The shadow retriever only knows registered paths, so the output's metadata and frame are
        // added for the thumbnailer.
        frames(mp4.getPath(), 2000);
        ImageAddDeleteView slot = form.findViewById(R.id.id_img_first);
        waitFor(() -> !slot.getUploading() && slot.getImagePath().endsWith(".jpg"));
        waitForRequests();
        // In an MP4 the first box starts with a 4-byte size and then its 4-byte type, so bytes 4
        // to 8 read "ftyp".
        assertEquals("ftyp", new String(Arrays.copyOfRange(Files.readAllBytes(mp4.toPath()), 4, 8)));

        // the preview plays the mp4, which the file server holds
        slot.performClick();
        // A tap on the slot opens the preview for result, with the slot's item in the items extra.
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        ImageItem item = ((List<ImageItem>) open.intent.getSerializableExtra("extra_image_items")).get(0);
        assertEquals(mp4.getPath(), item.path);
        // videoUrl points at the server's copy, which matches the local mp4.
        assertArrayEquals(Files.readAllBytes(mp4.toPath()), fetch(item.videoUrl));
        ImageVideoPreviewSettingActivity preview = start(open.intent);
        ViewPager pager = preview.findViewById(R.id.viewpager);
        waitFor(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(mp4.getPath(), play.getStringExtra("video_path"));
        VideoPreviewActivity player = start(play);
        assertTrue(((VideoView) player.findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void aVideoOver15SecondsIsRefusedAndNoVideosIsSaid() throws Exception {
        start(VideoGridActivity.class);
        // With no videos listed, the grid says so in a toast.
        waitForToast("还没有视频哦");

        video("DCIM/Camera/short.mp4", 3000);
        // 15001 ms is one millisecond over the 15-second limit.
        video("Movies/farm/long.mp4", 15001);
        VideoGridActivity grid = start(VideoGridActivity.class);
        // The title's left button opens the video folder list.
        grid.findViewById(R.id.title_left_btn).performClick();
        VideoFolderActivity folders = start(shadowOf(grid).getNextStartedActivity());
        ListView list = folders.findViewById(R.id.id_listview);
        // Three rows for the two folders; row 1 is the farm folder.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("farm", text(row, R.id.tv_folder_name));
        list.performItemClick(row, 1, 1);
        VideoGridActivity farm = start(shadowOf(folders).getNextStartedActivity());
        GridView gridView = farm.findViewById(R.id.id_gridview);
        waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 1);
        // A thumbnail tap opens the select preview, started without a result code.
        gridView.getAdapter().getView(0, null, gridView).findViewById(R.id.iv_thumb).performClick();
        VideoPreviewSelectActivity preview = start(shadowOf(farm).getNextStartedActivity());
        preview.findViewById(R.id.btn_ok).performClick();
        // The over-long video is refused: a toast appears, the preview stays open and nothing is
        // broadcast.
        waitForToast("单个视频上传大小为15秒以内");
        assertFalse(preview.isFinishing());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void recordsAVideoAndHandsItsPathBack() throws Exception {
        // With both permissions granted, the recorder has no reason to show its permission notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        RecordVideoActivity recorder = start(RecordVideoActivity.class);
        SurfaceView surface = recorder.findViewById(R.id.camera_show_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterating a copy keeps the loop valid if a callback adds or removes holder callbacks.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            // Reporting the surface as created is what lets the recorder open the camera.
            callback.surfaceCreated(holder);
        }
        // camera and microphone open: no permission notice
        assertTrue(latestPopup() == null || !latestPopup().isShowing());
        View button = recorder.findViewById(R.id.cpb_start_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holding the button for 4 seconds of main-looper time records a 4-second clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        ShadowActivity.IntentForResult play = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(0x43, play.requestCode);
        // The recorded length is passed as whole seconds, 4.
        assertEquals(4, play.intent.getIntExtra("time", 0));
        String path = play.intent.getStringExtra("uri");
        assertTrue(path.contains("/videorecord/") && new File(path).exists());
        PlayVideoActivity player = start(play.intent);
        assertEquals("4秒", text(player.getWindow().getDecorView(), R.id.tv_record_time));
        player.findViewById(R.id.iv_video_confrim).performClick();
        // Confirm ends the player with result code 0x43.
        assertEquals(0x43, shadowOf(player).getResultCode());

        shadowOf(recorder).receiveResult(play.intent, 0x43, shadowOf(player).getResultIntent());
        // When the recorder receives the player's 0x43, it ends with 0x4d and hands back the
        // clip's path.
        assertEquals(0x4d, shadowOf(recorder).getResultCode());
        assertEquals(path, shadowOf(recorder).getResultIntent().getStringExtra("video"));
    }

    @Test
    public void cancellingARecordedVideoDeletesIt() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "videorecord/1.mp4");
        clip.getParentFile().mkdirs();
        // Three bytes are enough, since only the file's existence is checked.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        PlayVideoActivity player = start(new Intent(app(), PlayVideoActivity.class)
                .putExtra("uri", clip.getPath()).putExtra("time", 3));
        // Cancel deletes the recorded file before finishing with RESULT_CANCELED.
        player.findViewById(R.id.iv_video_cancel).performClick();
        assertFalse(clip.exists());
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player).getResultCode());
    }

    @Test
    public void theCompressorsRules() throws Exception {
        List<String> results = new ArrayList<>();
        // Success is recorded as "ok in out" and failure as its message, so the results list shows
        // each outcome in order.
        VideoCompressor.Callback callback = new VideoCompressor.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String in, String out) {
                results.add("ok " + in + " " + out);
            }

            @Override
            public void onFailure(String in, String error) {
                results.add(error);
            }
        };
        // an mp4 over 8 MiB would be shrunk, which only SDK 23 and older do
        VideoCompressor.getInstance().compress("/sdcard/big.mp4", "/sdcard/out.mp4", 8 * 1024 * 1024 + 1, callback);
        assertEquals(Arrays.asList("该设备不支持视频缩"), results);
        results.clear();
        // a smaller mp4 passes unchanged
        VideoCompressor.getInstance().compress("/sdcard/small.mp4", "/sdcard/out.mp4", 1000, callback);
        // For a small mp4 the output path equals the input path, because nothing is written.
        assertEquals("ok /sdcard/small.mp4 /sdcard/small.mp4", results.get(0));
        // any other format is converted by ffmpeg, which fails on a clip it can't read
        VideoCompressor.getInstance().compress("/sdcard/missing.3gp", "/sdcard/out.mp4", 1000, callback);
        // The ffmpeg path answers asynchronously, so the second result is waited for.
        waitFor(() -> results.size() == 2);
        assertEquals("转码失败，请重新选择", results.get(1));
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's component, so intents captured from other
        // screens start the screen they name; setup runs create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // Every opened screen is recorded so that tearDown can destroy it.
        started.add(controller);
        return controller.get();
    }

    private <T extends Activity> T start(Class<T> cls) throws ClassNotFoundException {
        return start(new Intent(app(), cls));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A picture file on the phone's storage, listed by the media store (newest first). */
    private static File photo(String relative) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        writeJpeg(file);
        // Inserting at index 0 keeps the newest first even when files share the same second, since
        // the provider ignores sort order.
        MediaStoreProvider.images.add(0, new Object[]{file.getPath(), System.currentTimeMillis() / 1000});
        return file;
    }

    /** A video file on the phone's storage, listed by the media store, with a frame for thumbnails. */
    private static File video(String relative, long durationMs) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        // The file holds only text, not video data; its length, duration and frame come from the
        // registered metadata.
        Files.write(file.toPath(), ("clip " + relative).getBytes());
        return listed(file, durationMs);
    }

    /** Lists the video file in the media store, with a frame for thumbnails. */
    private static File listed(File file, long durationMs) {
        // The file's metadata is registered before its row is listed.
        frames(file.getPath(), durationMs);
        // The values follow the video columns: path, byte length, duration in ms and date_added in
        // seconds.
        MediaStoreProvider.videos.add(0, new Object[]{file.getPath(), file.length(), durationMs, System.currentTimeMillis() / 1000});
        return file;
    }

    /** What the phone's media framework reads of the video at path: its size, length and middle frame. */
    private static void frames(String path, long durationMs) {
        // The shadow retriever answers only for paths registered here.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // Frame times are in microseconds, so durationMs * 1000 / 2 is the middle: for 10000 ms,
        // that is 5000000 µs.
        ShadowMediaMetadataRetriever.addFrame(path, durationMs * 1000 / 2, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 40x30 bitmap compressed as JPEG at quality 90 gives a small real picture whose bytes
        // the upload checks compare.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static ArrayList<ImageItem> pictures(String... paths) {
        // The items get only a path, which is all the preview screens need here.
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.path = path;
            items.add(item);
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static List<String> paths(Intent result) {
        List<String> paths = new ArrayList<>();
        // Reads back the picture paths a preview returned, in order.
        for (ImageItem item : (List<ImageItem>) result.getSerializableExtra("extra_image_items")) {
            paths.add(item.path);
        }
        return paths;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ticks the grid cell's box, as a tap does. */
    private static View check(GridView grid, int position) {
        // A fresh cell built by the adapter; clicking its box runs the selection logic, and the
        // cell is returned so the box can be checked.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.cb_check).performClick();
        return cell;
    }

    @SuppressWarnings("unchecked")
    private static List<ImageItem> items(Intent intent) {
        // Picked pictures arrive under extra_result_items in the "refresh" broadcast.
        return (List<ImageItem>) intent.getSerializableExtra("extra_result_items");
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popup() {
        PopupWindow popup = latestPopup();
        // A missing popup fails here with a clear assertion, not with a null dereference further
        // on.
        assertNotNull(popup);
        return popup.getContentView();
    }

    private static byte[] fetch(String url) throws Exception {
        // Downloads the URL's whole body over a plain connection, so uploads can be compared byte
        // for byte.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
