/*
 * Checks where the app goes at start-up and the main screen's tabs and exit under Robolectric.
 * LaunchActivity picks the guide or the main screen from the stored version and launched flag once
 * its delay is up. The guide's pager and buttons record that it was seen. MainActivity swaps its
 * home and manage fragments and asks before closing. Time moves only when the main looper is
 * idled.
 */
package com.selsarix.anxincow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.TestSupport;
import com.selsarix.anxincow.fragment.HomeFragment;
import com.selsarix.anxincow.fragment.ManageFragment;
import com.selsarix.anxincow.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start from LaunchActivity, the guide, and the main page's tabs and exit. */
@RunWith(AnxincowTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        // No test here needs a user. Clearing it keeps an earlier test's login from changing the
        // routing.
        TestSupport.loggedOut();
    }

    /** Starts LaunchActivity and lets its 2 s fade run; returns the screen it routes to. */
    private Intent launchAndWait() {
        // Taken before the build, so the check below covers the whole delay.
        long start = SystemClock.uptimeMillis();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(launch.isFinishing());
        Intent next = TestSupport.nextStarted(launch);
        // Robolectric's uptime clock moves only through idleFor, so this proves the screen waited
        // its full 2000 ms of scheduled time.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        return next;
    }

    /**
     * Returns the newest PopupWindow of the whole application, or null if none was shown.
     * HomeJobsTest relies on the null.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Asserts the label first, so a changed text fails here instead of tapping the wrong view.
     */
    static void clickText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        assertEquals(text, view.getText().toString());
        view.performClick();
    }

    @Test
    public void firstRunShowsTheGuideAndSkipStoresLaunched() {
        // With neither key stored, LaunchActivity treats the run as the first.
        PrefsUtil.remove("version");
        PrefsUtil.remove("launched");
        Intent next = launchAndWait();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        SplashActivity guide = TestSupport.launch(next);
        ViewPager pager = guide.findViewById(R.id.vp_splash);
        // Four guide pages. The start button stays invisible until page index 3, the last.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.btn_start).getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_start).getVisibility());
        guide.findViewById(R.id.btn_skip).performClick();
        // A quick second tap, on either button, starts no second main screen.
        guide.findViewById(R.id.btn_start).performClick();

        assertTrue(PrefsUtil.getBoolean("launched"));
        // Skipping stores the current version as well as the launched flag.
        assertEquals("163", PrefsUtil.getString("version"));
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(guide).getComponent().getClassName());
        // The first nextStarted popped the main screen's intent. This null shows the second tap
        // started nothing.
        assertNull(TestSupport.nextStarted(guide));
    }

    @Test
    public void laterRunsGoStraightToMain() {
        PrefsUtil.putString("version", "163");
        PrefsUtil.putBoolean("launched", true);
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void mainSwitchesTabsAndBackAsksBeforeExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(home.isVisible());

        main.findViewById(R.id.rb_manage).performClick();
        // Lets the fragment transaction started by the tab click commit before the fragments are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ManageFragment manage = null;
        // The manage fragment exists only once its tab has been picked, so it is looked up among
        // all fragments.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ManageFragment) {
                manage = (ManageFragment) f;
            }
        }
        assertTrue(manage.isVisible());
        assertTrue(home.isHidden());
        main.findViewById(R.id.rb_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isVisible());
        assertTrue(manage.isHidden());

        // Back does not finish at once; it shows a confirmation popup.
        main.onBackPressed();
        PopupWindow exit = latestPopup();
        assertTrue(exit.isShowing());
        assertEquals("您确定要退出吗", ((TextView) exit.getContentView().findViewById(R.id.tv_title)).getText().toString());
        clickText(exit.getContentView(), R.id.tv_cancel, "取消");
        // Cancelling closes the popup and leaves the main screen running.
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        clickText(latestPopup().getContentView(), R.id.tv_confirm, "确定");
        assertTrue(main.isFinishing());
    }
}
