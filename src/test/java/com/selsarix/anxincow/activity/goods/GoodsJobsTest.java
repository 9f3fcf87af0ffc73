/*
 * Checks, as a logged-out user, that each of the four purchase tiles on the goods screen only
 * shows the coming-soon toast and opens no other screen.
 */
package com.selsarix.anxincow.activity.goods;

import static com.selsarix.anxincow.TestSupport.latestToast;
import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Goods purchase: every tile says it is coming soon. */
@RunWith(AnxincowTestRunner.class)
public class GoodsJobsTest {

    @Test
    public void everyTileIsComingSoon() {
        loggedOut();
        GoodsPurchaseActivity activity = launch(GoodsPurchaseActivity.class);
        // Each tile is clicked in turn, and latestToast must show the same text after every click.
        for (int id : new int[]{R.id.ll_siliao, R.id.ll_yimiao, R.id.ll_shouyao, R.id.ll_shebei}) {
            activity.findViewById(id).performClick();
            assertEquals("即将上线，敬请期待", latestToast());
        }
        // After all four clicks no activity start may be queued, so a tile that also navigated
        // would fail here.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
