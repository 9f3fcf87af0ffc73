/*
 * Drives the cow monitoring screens under Robolectric: the camera list and live view, renaming a
 * camera, a day's recordings, ear tag counts and environment packs. setUp logs in and clears the
 * camera SDK's token, so each test waits for the token the camera list fetches itself. cameraList
 * and liveView walk the menu, then the list, then the live player, waiting for the token and for
 * playback. Results between screens are handed over by hand with receiveResult. The texts helper
 * flattens the visible text of a view tree for content checks.
 */
package com.selsarix.anxincow.activity.cowmonitor;

import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.TestSupport;
import com.selsarix.anxincow.activity.cowmonitordata.CheckDetailActivity;
import com.selsarix.anxincow.activity.cowmonitordata.ConditionCheckDetailActivity;
import com.selsarix.anxincow.activity.cowmonitordata.CowCheckActivity;
import com.selsarix.anxincow.activity.cowmonitordata.CowMonitorActivity;
import com.selsarix.anxincow.activity.cowmonitordata.EnvironmentMonitorActivity;
import com.selsarix.anxincow.activity.cowmonitordata.RecordDetailActivity;
import com.selsarix.anxincow.cache.ImageCache;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.model.DeviceRecordFile;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.library.util.DensityUtils;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Cow monitoring: one test per job, as home module 8 (CowMonitorActivity) opens them,
 * then the rules the jobs rest on. The stand-in's records: farm 2001 has three cameras (the third
 * offline), eight ear tags of which two went silent, and two environment packs; farm 2002 has no
 * camera, three working tags and one cold pack; farm 2003 has nothing.
 */
@RunWith(AnxincowTestRunner.class)
public class CowMonitorJobsTest {

    @Before
    public void setUp() {
        loggedInAs("13800000001", "abc123");
        PrefsUtil.putBoolean("touchHint", true);
        // Clearing the SDK singleton's token keeps one test's token from satisfying tokenSet in
        // the next; every test must wait for a token fetched during its own run.
        EZOpenSDK.getInstance().setAccessToken(null);
    }

    @Test
    public void theCameraListWithItsSnapshots() {
        CowMonitorListActivity list = cameraList();
        GridView grid = list.findViewById(R.id.id_gv);
        // All three cameras of farm 2001 are listed, the offline third one included.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("饲料库", ((CameraInfo) grid.getAdapter().getItem(2)).getShowName());
        // Each online camera's snapshot URL comes from the SDK and is kept in the image cache.
        waitFor(() -> ImageCache.getInstance().getImageUrl("D301200111").startsWith("file:")
                && ImageCache.getInstance().getImageUrl("D301200121").startsWith("file:"));
        // The offline camera gets no snapshot, so the cache returns an empty string for it.
        assertEquals("", ImageCache.getInstance().getImageUrl("D301200131"));

        // The farm is read from preferences at launch; farm 2002 has no camera, so the list shows
        // its empty hint.
        PrefsUtil.putString("farmId", "2002");
        CowMonitorListActivity none = launch(CowMonitorListActivity.class);
        waitFor(() -> texts(none.getWindow().getDecorView()).contains("暂无牛场监控"));
    }

    @Test
    public void liveViewSwipesBetweenCamerasAndSavesAScreenshot() throws Exception {
        LivePlayerActivity live = liveView(0);
        // A positive dx swipes toward the previous camera; at the first camera this only shows a
        // toast.
        swipe(live, 200);
        waitForToast("前面木有啦");
        // A negative dx moves to the next camera, which must reload and play before the title
        // check passes.
        swipe(live, -200);
        waitFor(() -> "二号牛舍".equals(text(live, R.id.title_middle_text)) && playing(live));
        // The third camera is offline, so instead of playing the player shows the not-online error
        // text.
        swipe(live, -200);
        assertEquals("饲料库", text(live, R.id.title_middle_text));
        assertEquals("设备不在线", text(live, R.id.tv_error));
        swipe(live, -200);
        waitForToast("后面木有啦");
        swipe(live, 200);
        waitFor(() -> "二号牛舍".equals(text(live, R.id.title_middle_text)) && playing(live));

        // External storage is mounted and StatFs stats are registered for it, so the screenshot
        // has a storage directory with free space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        live.findViewById(R.id.btn_cut).performClick();
        waitForToast("已保存至相册");
        // The test looks for the screenshot in a folder under the storage root named after the
        // second camera.
        File[] shots = new File(storage, "EZOpenSDK/CapturePicture/D30120012_cam-2001-02").listFiles();
        // Exactly one file is expected, so a single click must save a single JPEG.
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
    }

    @Test
    public void renameACamera() {
        LivePlayerActivity live = liveView(0);
        live.findViewById(R.id.title_right_btn).performClick();
        Intent toSettings = nextStarted(live);
        AlterCameraNameSettingActivity settings = launch(toSettings);
        settings.findViewById(R.id.id_comm_camera).performClick();
        Intent toRename = nextStarted(settings);
        // The settings screen passes the camera's cid, 1 here, to the rename screen.
        assertEquals(1, toRename.getIntExtra("cid", -1));
        AlterCameraNameActivity rename = launch(toRename);
        EditText name = rename.findViewById(R.id.id_et_alter_name);
        // The rename field starts out holding the name the live view shows.
        assertEquals(text(live, R.id.title_middle_text), name.getText().toString());
        // Empty and whitespace-only names both keep the finish button disabled.
        name.setText("");
        assertFalse(rename.findViewById(R.id.id_btn_finish).isEnabled());
        name.setText("   ");
        assertFalse(rename.findViewById(R.id.id_btn_finish).isEnabled());
        // The suffix comes from uptime so repeated runs pick a new name; for example uptime 123456
        // gives suffix 456.
        String newName = "东区牛舍" + SystemClock.uptimeMillis() % 1000;
        // The name is padded with spaces, and the result extra must carry it trimmed.
        name.setText(" " + newName + " ");
        rename.findViewById(R.id.id_btn_finish).performClick();
        waitForToast("修改成功");
        assertEquals(newName, shadowOf(rename).getResultIntent().getStringExtra("data"));

        // Robolectric does not deliver activity results by itself, so the rename result is passed
        // to settings, and then settings' result to the live view.
        shadowOf(settings).receiveResult(toRename, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        // The back button must finish settings with a result carrying the new name, which is
        // handed on to the live view.
        settings.findViewById(R.id.title_left_btn).performClick();
        shadowOf(live).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals(newName, text(live, R.id.title_middle_text));
        // The stand-in keeps it: the list shows the new name.
        GridView grid = cameraList().findViewById(R.id.id_gv);
        // A freshly loaded list returns the new name at position 0, so the rename was kept beyond
        // the screens.
        assertEquals(newName, ((CameraInfo) grid.getAdapter().getItem(0)).getShowName());
    }

    @Test
    public void recordingsOfADayAndPlayingOne() {
        LivePlayerActivity live = liveView(0);
        // The recordings button starts the time line screen for the camera shown.
        live.findViewById(R.id.btn_video).performClick();
        TimeLineActivity timeLine = launch(nextStarted(live));

        // The date list: today and the days the SD card holds (the last seven). The list fills when
        // the search of those days comes back; the popup shows what it has when it opens.
        ListView[] dates = new ListView[1];
        // The popup shows only what the list held when it opened, so each poll reopens it and
        // dismisses it until it has 8 entries: today plus seven days.
        waitFor(() -> {
            timeLine.findViewById(R.id.check_text_view_title).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            dates[0] = popup.getContentView().findViewById(R.id.lvGroup);
            if (dates[0].getAdapter().getCount() == 8) {
                return true;
            }
            popup.dismiss();
            return false;
        });
        String threeDaysAgo = day(-3);
        // Entries run newest first from today at index 0, so index 3 is three days ago.
        assertEquals(threeDaysAgo, dates[0].getAdapter().getItem(3));
        dates[0].performItemClick(null, 3, 0);

        // A whole day: two clips every third hour, one row per hour.
        ListView hours = timeLine.findViewById(R.id.listView_device);
        // Clips come every third hour, so a day has 24 / 3 = 8 hour rows, and the title must
        // switch to the chosen day.
        waitFor(() -> hours.getAdapter() != null && hours.getAdapter().getCount() == 8
                && threeDaysAgo.equals(text(timeLine, R.id.check_text_view_title)));
        // Hour rows start at 0:00, 3:00, 6:00, 9:00, 12:00, so row 4 is the 12:00 hour.
        View row = hours.getAdapter().getView(4, null, hours);
        assertEquals("12:00", ((TextView) row.findViewById(R.id.header)).getText().toString());
        assertEquals("12:30", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        // Clicks the row's second clip, the one at 12:30.
        row.findViewById(R.id.image2).performClick();

        Intent toPlayer = nextStarted(timeLine);
        // Two clips per row put row 4's clips at indexes 8 and 9 of the day's list, so the second
        // clip is position 9.
        assertEquals(9, toPlayer.getIntExtra("position", -1));
        assertEquals(threeDaysAgo, toPlayer.getStringExtra("date"));
        @SuppressWarnings("unchecked")
        ArrayList<DeviceRecordFile> files = (ArrayList<DeviceRecordFile>) toPlayer.getSerializableExtra("file");
        // The whole day is passed to the player: 8 hours × 2 clips = 16 files.
        assertEquals(16, files.size());
        BackPlayerActivity player = launch(toPlayer);
        assertEquals("12:30:00 - 12:40:00", text(player, R.id.tv_time));
        // Playback of the clip counts as started once the loading view is gone and no error is
        // shown.
        waitFor(() -> player.findViewById(R.id.vlv_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, player.findViewById(R.id.tv_error).getVisibility());
    }

    @Test
    public void earTagCountItsDifferenceAndItsRecords() {
        CowCheckActivity check = launch(CowCheckActivity.class);
        // Farm 2001 has 8 registered tags and 6 heard, so the difference shown is 8 − 6 = 2.
        waitFor(() -> "8头".equals(text(check, R.id.tv_cow_num)));
        assertEquals("6头", text(check, R.id.tv_check_num));
        assertEquals("2", text(check, R.id.tv_diff_num));
        // The record-detail button is enabled only later, after its data arrives.
        waitFor(() -> check.findViewById(R.id.btn_record_detail).isEnabled());

        check.findViewById(R.id.rl_diff_num).performClick();
        CheckDetailActivity diff = launch(nextStarted(check));
        ListView silent = diff.findViewById(R.id.id_lv_save_detail);
        // Three rows are expected; the test reads the first silent tag at position 1.
        waitFor(() -> silent.getAdapter() != null && silent.getAdapter().getCount() == 3);
        List<String> first = texts(silent.getAdapter().getView(1, null, silent));
        assertEquals("15000101", first.get(0));
        // The third text is a minute count with its unit; stripping the unit must leave at least
        // 150.
        assertTrue(Integer.parseInt(first.get(2).replace("分钟", "")) >= 150);

        check.findViewById(R.id.btn_record_detail).performClick();
        RecordDetailActivity records = launch(nextStarted(check));
        ListView hours = records.findViewById(R.id.id_lv_save_detail);
        // 25 rows are expected; the latest hour is read at position 1, formatted like the current
        // hour below.
        waitFor(() -> hours.getAdapter() != null && hours.getAdapter().getCount() == 25);
        // Latest hour first: six tags heard, two missing.
        List<String> latest = texts(hours.getAdapter().getView(1, null, hours));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:00").format(Calendar.getInstance().getTime()), latest.get(0));
        assertEquals("6", latest.get(1));
        assertEquals("2", latest.get(2));
    }

    @Test
    public void environmentPacksAndThePackDetail() {
        EnvironmentMonitorActivity packs = launch(EnvironmentMonitorActivity.class);
        ListView list = packs.findViewById(R.id.lv_environment);
        // Farm 2001 has two environment packs.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("一号牛舍环境包", ((TextView) first.findViewById(R.id.id_tv_title)).getText().toString());
        // The third visible text inside the temperature view is the temperature figure.
        assertEquals("26", texts(first.findViewById(R.id.id_temp_view)).get(2));

        list.performItemClick(null, 0, 0);
        ConditionCheckDetailActivity hot = launch(nextStarted(packs));
        waitFor(() -> "26℃".equals(text(hot, R.id.tv_tem_value)));
        // Status and hint are joined because they sit in separate views.
        assertEquals("偏高(请注意防暑)", text(hot, R.id.tv_tem_status) + text(hot, R.id.tv_tem_hint));
        assertEquals(View.VISIBLE, hot.findViewById(R.id.ll_chart).getVisibility());

        // The packs list stays usable after opening a detail, so the second pack is opened from
        // the same list.
        list.performItemClick(null, 1, 0);
        ConditionCheckDetailActivity mild = launch(nextStarted(packs));
        waitFor(() -> "14℃".equals(text(mild, R.id.tv_tem_value)));
        assertEquals("适宜", text(mild, R.id.tv_tem_status));

        // The farm is switched before the detail is launched straight from pack 8003, the cold
        // pack of farm 2002.
        PrefsUtil.putString("farmId", "2002");
        ConditionCheckDetailActivity cold = launch(new Intent(RuntimeEnvironment.getApplication(),
                ConditionCheckDetailActivity.class).putExtra("packId", "8003"));
        waitFor(() -> "3℃".equals(text(cold, R.id.tv_tem_value)));
        assertEquals("偏低(请注意御寒)", text(cold, R.id.tv_tem_status) + text(cold, R.id.tv_tem_hint));
    }

    @Test
    public void aFarmWithoutTagsOrPacksShowsNoData() {
        // This second user's farm has no tags or packs, so each screen below shows its no-data
        // state.
        loggedInAs("13800000002", "abc123");
        EnvironmentMonitorActivity packs = launch(EnvironmentMonitorActivity.class);
        waitFor(() -> texts(packs.getWindow().getDecorView()).contains("暂无监测数据"));

        CowCheckActivity check = launch(CowCheckActivity.class);
        waitFor(() -> check.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE
                && "0头".equals(text(check, R.id.tv_cow_num)));
        // With nothing counted, the record-detail button stays disabled.
        assertFalse(check.findViewById(R.id.btn_record_detail).isEnabled());
        RecordDetailActivity records = launch(RecordDetailActivity.class);
        waitFor(() -> texts(records.getWindow().getDecorView()).contains("暂无明细"));
    }

    @Test
    public void withoutTheCameraTokenNothingPlaysAndNoRecordingIsFound() {
        // Logged out, the backend gives no token for the camera SDK.
        TestSupport.loggedOut();
        // The farm id is set explicitly, since no login supplied one.
        PrefsUtil.putString("farmId", "2001");
        CowMonitorListActivity list = launch(CowMonitorListActivity.class);
        GridView grid = list.findViewById(R.id.id_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        LivePlayerActivity live = launch(nextStarted(list));
        // With no SDK token, playing fails and the error text starts with the error-code prefix.
        waitFor(() -> text(live, R.id.tv_error).startsWith("播放失败，错误码"));

        live.findViewById(R.id.btn_video).performClick();
        TimeLineActivity timeLine = launch(nextStarted(live));
        // No token also means the recording search finds nothing, so the time line shows its empty
        // hint.
        waitFor(() -> texts(timeLine.getWindow().getDecorView()).contains("暂无历史录像"));
    }

    // ---------------------------------------------------------------- helpers

    /** The camera list of farm 2001, opened from the monitoring menu. */
    private static CowMonitorListActivity cameraList() {
        // The menu item is clicked and its started intent launched, as a user would reach the
        // list.
        CowMonitorActivity menu = launch(CowMonitorActivity.class);
        menu.findViewById(R.id.civ_item).performClick();
        CowMonitorListActivity list = launch(nextStarted(menu));
        GridView grid = list.findViewById(R.id.id_gv);
        // The token the list asks for in parallel must be in the SDK before a camera plays.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && tokenSet());
        return list;
    }

    /** The live view of the list's camera at position, once it plays. */
    private static LivePlayerActivity liveView(int position) {
        CowMonitorListActivity list = cameraList();
        ((GridView) list.findViewById(R.id.id_gv)).performItemClick(null, position, 0);
        LivePlayerActivity live = launch(nextStarted(list));
        // Waits until playback starts, so callers begin with a playing camera.
        waitFor(() -> playing(live));
        return live;
    }

    private static boolean tokenSet() {
        try {
            // The SDK's token is read from its private accessToken field by reflection; a missing
            // field is rethrown as IllegalStateException.
            java.lang.reflect.Field token = EZOpenSDK.class.getDeclaredField("accessToken");
            token.setAccessible(true);
            return token.get(EZOpenSDK.getInstance()) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean playing(LivePlayerActivity live) {
        // Playing means the loading view is gone and the full-screen button is visible.
        return live.findViewById(R.id.vlv_loading).getVisibility() == View.GONE
                && live.findViewById(R.id.ctb_full).getVisibility() == View.VISIBLE;
    }

    /** A horizontal swipe of dx pixels across the video. */
    private static void swipe(LivePlayerActivity live, float dx) {
        View video = live.findViewById(R.id.sv_player);
        // For example at a density of 1, dp2px gives 50, so y = 50 × 2 + 20 = 120 px.
        float y = DensityUtils.dp2px(live, 50) * 2 + 20;
        long now = SystemClock.uptimeMillis();
        // Only a down and an up event are sent, 50 ms apart, moving from x = 300 to 300 + dx with
        // no move events between.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300 + dx, y, 0));
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so negative offsets stay valid dates.
        day.add(Calendar.DAY_OF_YEAR, offset);
        // Uses the same yyyy-MM-dd form as the date list and title the tests compare against.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visible TextViews with non-empty text are added; a hidden ViewGroup skips its whole
        // subtree.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        // Throws if the activity has no view with this id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
