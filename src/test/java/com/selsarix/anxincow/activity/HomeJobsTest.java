/*
 * Drives the main screen, the launch screen and the farm switcher under Robolectric against the
 * test backend, checking what the config and banner replies put on screen, how a version record
 * held by AnxincowApp becomes an update popup, and how a session cookie or a picked farm ends up
 * in PrefsUtil. Each test starts logged out with no stored service phone, because PrefsUtil and
 * the cookie store outlive a single test. Steps that wait on a reply poll with
 * TestSupport.waitFor. Steps tied to the app's own delays advance the main looper's clock with
 * idleFor instead.
 */
package com.selsarix.anxincow.activity;

import static com.selsarix.anxincow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.TestSupport;
import com.selsarix.anxincow.activity.cowdeal.CowDealActivity;
import com.selsarix.anxincow.activity.user.SwitchCowFarmActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.model.VersionModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.LoopViewPager;
import com.selsarix.library.widget.PullRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The home page against the backend stand-in, the version check, the session, the farm switch. */
@RunWith(AnxincowTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Clears the user, farm and cookie that an earlier test in the same process may have left
        // behind.
        TestSupport.loggedOut();
        // Removed so that the servicePhone check in homeModulesComeFromConfigAndOpenByJumpMode
        // proves this run's config reply wrote it.
        PrefsUtil.remove("servicePhone");
    }

    /**
     * Builds MainActivity through its whole lifecycle and returns only once the module grid has at
     * least one cell, that is once the config reply has been laid out. Callers can then index the
     * cells directly.
     */
    private static MainActivity mainWithModules() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout grid = main.findViewById(R.id.gl_content);
        waitFor(() -> grid.getChildCount() > 0);
        return main;
    }

    /**
     * Assumes every cell of the grids has a tv_title TextView.
     */
    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void homeModulesComeFromConfigAndOpenByJumpMode() {
        MainActivity main = mainWithModules();
        GridLayout grid = main.findViewById(R.id.gl_content);
        // 17 modules make ceil(17 / 3) = 6 rows, which is 18 cells.
        assertEquals(18, grid.getChildCount()); // 17 modules, padded to full rows of 3
        assertEquals("我的牛场", title(grid.getChildAt(0)));
        // Index 16 is the 17th and last real module. Index 17 is the padding cell.
        assertEquals("统计报表", title(grid.getChildAt(16)));
        assertEquals("400-800-1234", PrefsUtil.getString("servicePhone"));

        grid.getChildAt(1).performClick(); // module 2, jumpMode 0
        // nextStarted pops the intent from the shadow's queue, so the later checks see only starts
        // that come after this one.
        assertEquals(CowDealActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());

        assertEquals("更多服务", ((TextView) main.findViewById(R.id.tv_module_title)).getText().toString());
        GridLayout more = main.findViewById(R.id.gl_control_content);
        more.getChildAt(0).performClick(); // jumpMode 1
        Intent web = TestSupport.nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://i.cowapp.example/v1/guide/index", web.getStringExtra("url"));
        assertEquals("养殖指南", web.getStringExtra("title"));
        more.getChildAt(1).performClick(); // jumpMode 2
        // A module of this jump mode only shows a toast and starts no screen.
        assertEquals("即将上线，敬请期待", TestSupport.latestToast());
    }

    @Test
    public void bannersOpenTheirLinkAndPullRefreshRepeatsBothCalls() {
        MainActivity main = mainWithModules();
        LoopViewPager banners = main.findViewById(R.id.rvp_guide);
        // The banner pages exist only once the banner reply has given the inner pager an adapter.
        waitFor(() -> banners.getNoScrollViewPager().getAdapter() != null);
        // The child to tap is chosen from the current item: item 0 gives child 0, and any other
        // item gives child 1. The link asserted below belongs to that page.
        View page = banners.getNoScrollViewPager().getChildAt(banners.getNoScrollViewPager().getCurrentItem() == 0 ? 0 : 1);
        page.performClick();
        Intent web = TestSupport.nextStarted(main);
        assertEquals("http://i.cowapp.example/v1/activity/spring", web.getStringExtra("url"));

        // Both cached replies are removed, so the wait at the end can only succeed if the pull
        // refresh fetched them again.
        PrefsUtil.remove("banner_info");
        PrefsUtil.remove("config_info");
        PullRefreshView pull = main.findViewById(R.id.refresh_root);
        // Every event shares the time t. The drag goes down at y 100, moves in 14 steps of 30 from
        // 110 to 500, and goes up at 500, a 400 px pull.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 500; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        // The gesture itself sets the refreshing state, before any request has answered.
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing() && !PrefsUtil.getString("banner_info").isEmpty()
                && !PrefsUtil.getString("config_info").isEmpty());
    }

    @Test
    public void newerServerVersionOffersTheUpdateWhichDownloadsAndInstalls() {
        // Stored version and launched flag send LaunchActivity straight to MainActivity, as
        // laterRunsGoStraightToMain in StartJobsTest shows.
        PrefsUtil.putString("version", "163");
        PrefsUtil.putBoolean("launched", true);
        // Clears the version record on the application singleton, so the wait below only passes
        // once this launch's own check has answered.
        AnxincowApp.getInstance().saveVersion(null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> AnxincowApp.getInstance().getVersionData() != null);
        // 2100 ms runs past the launch screen's 2000 ms delay, after which it starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        MainActivity main = TestSupport.launch(TestSupport.nextStarted(launch));

        // The popup comes from the application's shadow, so it is whichever PopupWindow was shown
        // last in the process.
        PopupWindow pop = StartJobsTest.latestPopup();
        assertTrue(pop.isShowing());
        assertEquals("发现新版本 1.6.4", ((TextView) pop.getContentView().findViewById(R.id.tv_title)).getText().toString());
        StartJobsTest.clickText(pop.getContentView(), R.id.tv_confirm, "立即更新");
        // The download runs off the main thread. The intent is peeked, not popped, so nextStarted
        // can still take it on the next line.
        waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = TestSupport.nextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the app's own copy through the file provider; shared storage holds none.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "示例应用.apk").exists());
        // A row with the file name and a positive size shows that the content URI really serves
        // the downloaded file.
        try (Cursor apk = main.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals("示例应用.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    /** Saves a forced update to 2.0.0, its file at the stand-in's /app/ + apk. */
    private static void forcedUpdate(String apk) {
        // Called before any screen is built, so the record saved here is the one that screen sees.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // keeps the stand-in's version from replacing this one
        // The saved record sets focusUpdate. The apk argument only changes the file name in the
        // download link, which the next two tests use for a file that exists and one that does
        // not.
        AnxincowApp.getInstance().saveVersion(JsonUtil.fromJson("{\"data\":{\"focusUpdate\":true,\"android\":\"http://api.farm-service.example/app/" + apk + "\","
                + "\"intro\":\"必须更新\",\"version\":\"2.0.0\",\"title\":\"重要更新\"}}", VersionModel.class).getData());
    }

    @Test
    public void forcedUpdatePopupShowsOnEveryScreenButLaunchAndCannotBeDismissed() {
        forcedUpdate("anxincow.apk");

        Robolectric.buildActivity(LaunchActivity.class).setup();
        // 700 ms is enough for SwitchCowFarmActivity below to show the popup, so null here means
        // LaunchActivity shows none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(null, StartJobsTest.latestPopup());
        // Nor on a screen closed before its delay is up.
        Robolectric.buildActivity(SwitchCowFarmActivity.class).setup().get().finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(null, StartJobsTest.latestPopup());

        // A fresh screen that stays open for the whole delay.
        Robolectric.buildActivity(SwitchCowFarmActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        PopupWindow pop = StartJobsTest.latestPopup();
        assertTrue(pop.isShowing());
        assertEquals("立即更新", ((TextView) pop.getContentView().findViewById(R.id.tv_confirm)).getText().toString());
        pop.getContentView().findViewById(R.id.out_above).performClick(); // a tap outside the dialog
        // The popup is still showing: with focusUpdate set, an outside tap does not close it.
        assertTrue(pop.isShowing());
    }

    @Test
    public void anUpdateTheServerCannotFindClosesItsDialogAndInstallsNothing() {
        forcedUpdate("gone.apk");
        SwitchCowFarmActivity screen = Robolectric.buildActivity(SwitchCowFarmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Confirming starts the download of a file the server does not have.
        StartJobsTest.clickText(StartJobsTest.latestPopup().getContentView(), R.id.tv_confirm, "立即更新");
        // The progress dialog is the newest Dialog right after the tap.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The failed download closes the dialog.
        waitFor(() -> !progress.isShowing());
        // Peeked so that an empty queue means no install intent was ever started.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void validSessionCookieRestoresTheUserAtStart() {
        // Logging in gives the client a session cookie. The three lines below then wipe everything
        // else, leaving only that cookie.
        TestSupport.loggedInAs("13800000001", "abc123");
        PrefsUtil.remove("user");
        PrefsUtil.remove("farmAddress");
        PrefsUtil.putBoolean("LOGIN_STATE", false);

        Robolectric.buildActivity(LaunchActivity.class).setup();
        // LaunchActivity restores the user from the cookie and sets LOGIN_STATE true again.
        waitFor(() -> PrefsUtil.getBoolean("LOGIN_STATE"));
        assertTrue(PrefsUtil.getString("user").contains("\"mobile\":\"13800000001\""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView address = main.findViewById(R.id.tv_address);
        // The address view turns visible only once the farm name is known.
        waitFor(() -> address.getVisibility() == View.VISIBLE);
        assertEquals("科尔沁一号牛场", address.getText().toString());
    }

    @Test
    public void switchFarmMakesThePickedFarmCurrent() {
        TestSupport.loggedInAs("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View skip = main.findViewById(R.id.tv_address_skip);
        // The farm switch link appears only for a logged-in user.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        SwitchCowFarmActivity switcher = TestSupport.launch(TestSupport.nextStarted(main));
        ListView list = switcher.findViewById(R.id.id_lv);
        // This account has two farms.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is the second farm. Its id and name are in PrefsUtil right after the click, before
        // any screen restarts.
        shadowOf(list).performItemClick(1);
        assertEquals("2002", PrefsUtil.getString("farmId"));
        assertEquals("科尔沁二号牛场", PrefsUtil.getString("farmAddress"));
        // The old main screen finishes, and the switcher starts a new one, which is built below
        // from its intent.
        assertTrue(main.isFinishing());

        MainActivity again = TestSupport.launch(TestSupport.nextStarted(switcher));
        TextView address = again.findViewById(R.id.tv_address);
        waitFor(() -> address.getVisibility() == View.VISIBLE);
        assertEquals("科尔沁二号牛场", address.getText().toString());
    }
}
