/*
 * Walks the trading-market screens as a logged-out visitor: the market list, one market's quotes
 * and cattle on sale, the per-type trend charts, and a seller's detail with its call action. Tests
 * launch a screen, poll with waitFor for its reply, then find rows by their text and click them.
 * Each checks the intent a click starts before launching it in turn. Rows are built straight from
 * each list's adapter with getView, so checks do not depend on which rows are on screen.
 * positionOf, row, hasText and text are package-visible so other tests in the package can use
 * them.
 */
package com.selsarix.anxincow.activity.marketdeal;

import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedOut;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.DealDetailModel;
import com.selsarix.anxincow.model.MarketTabInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Trading markets: the list, a market's quotes, the trend charts, a seller. */
@RunWith(AnxincowTestRunner.class)
public class MarketJobsTest {

    @Before
    public void setUp() {
        loggedOut();
    }

    @Test
    public void listMarketsWithTheirDailyVolume() {
        DealMarketListActivity activity = launch(DealMarketListActivity.class);
        ListView list = activity.findViewById(R.id.id_lv);
        // The list fills asynchronously, so the test polls until the wanted row exists before
        // looking up its position.
        waitFor(() -> positionOf(list, "南阳宛城牛市") >= 0);
        View nanyang = row(list, positionOf(list, "南阳宛城牛市"));
        // 231 head over the market's 7 trade days.
        assertEquals("日成交量：33头", text(nanyang, R.id.id_tv_deal_count));
        assertEquals("交易种类：育肥牛、架子牛、犊牛", text(nanyang, R.id.id_tv_deal_type));
        assertTrue(positionOf(list, "郑州中牟牛市") >= 0);

        // The click passes the built row and its position; the intent carries the id and name of
        // that row's market.
        list.performItemClick(nanyang, positionOf(list, "南阳宛城牛市"), 0);
        Intent detail = nextStarted(activity);
        assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("marketId"));
        assertEquals("南阳宛城牛市", detail.getStringExtra("marketName"));
    }

    @Test
    public void marketDetailShowsQuotesAndCattleOnSale() {
        DealDetailActivity activity = openMarket("5001");
        // text takes a root view, so the decor view is passed to search the whole window.
        assertEquals("市场行情（2026-12-05）", text(activity.getWindow().getDecorView(), R.id.id_tv_deal));
        assertEquals("市场在售（共32头）", text(activity.getWindow().getDecorView(), R.id.id_tv_total_sell));
        ListView quotes = activity.findViewById(R.id.id_lv_top);
        // 育肥牛 on 12-05: 28 head at 15.99 per jin, 0.20 above 11-30; 犊牛 had no trade.
        View fattening = row(quotes, positionOf(quotes, "育肥牛"));
        assertEquals("15.99", text(fattening, R.id.id_tv_avar_price));
        assertEquals("0.20", text(fattening, R.id.id_tv_add));
        assertEquals("28", text(fattening, R.id.id_tv_deal_count));
        // A type with no trade shows the placeholder "--" instead of a price.
        assertEquals("--", text(row(quotes, positionOf(quotes, "犊牛")), R.id.id_tv_avar_price));
        ListView sellers = activity.findViewById(R.id.id_lv_bottom);
        assertTrue(positionOf(sellers, "供应方：刘长青") >= 0);

        // Clicking quote position 0 opens the trend screen on the first tab; the intent carries
        // that position and all three tabs as a serializable list.
        quotes.performItemClick(fattening, 0, 0);
        Intent trend = nextStarted(activity);
        assertEquals(MarketTrendActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals(0, trend.getIntExtra("position", -1));
        ArrayList<MarketTabInfo> tabs = (ArrayList<MarketTabInfo>) trend.getSerializableExtra("tab");
        assertEquals(3, tabs.size());
        assertEquals("2", tabs.get(1).getTradeType());
    }

    @Test
    public void marketWithoutTradesShowsEmptySections() {
        // A market with no trades and no stock: both sections show their empty layouts, and the
        // sale count reads zero.
        DealDetailActivity activity = openMarket("5003");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_top_empty_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_bottom_empty_layout).getVisibility());
        assertEquals("市场在售（共0头）", text(activity.getWindow().getDecorView(), R.id.id_tv_total_sell));
    }

    @Test
    public void trendChartsPerTradeType() {
        DealDetailActivity market = openMarket("5001");
        ListView quotes = market.findViewById(R.id.id_lv_top);
        quotes.performItemClick(row(quotes, 0), 0, 0);
        MarketTrendActivity trend = launch(nextStarted(market));
        LineChart price = trend.findViewById(R.id.lc_price_market);
        // Chart data is set only after the trend reply, so the test polls for it.
        waitFor(() -> price.getData() != null);
        // Trade days inside the 30 days up to 12-05: 11-10 to 12-05, every fifth day.
        assertEquals(6, price.getData().getDataSets().get(0).getEntryCount());
        // Index 5 is the sixth and latest point, whose price and volume match the quote row
        // checked in the previous test.
        assertEquals(15.99f, price.getData().getDataSets().get(0).getEntryForIndex(5).getY(), 0.001f);
        LineChart volume = trend.findViewById(R.id.lc_num_market);
        assertEquals(28f, volume.getData().getDataSets().get(0).getEntryForIndex(5).getY(), 0.001f);
        ListView days = trend.findViewById(R.id.lvfs_detail);
        // The day list holds all seven trade days, one more than the six the chart keeps in its
        // 30-day window; row 0 is the newest.
        assertEquals(7, days.getAdapter().getCount());
        assertEquals("2026-12-05", text(days.getAdapter().getView(0, null, days), R.id.tv_date));

        // The 犊牛 tab: no trade at all, so the empty hint replaces the charts.
        trend.findViewById(2).performClick();
        // The tab clicked above is found by the numeric view id 2, so the trend screen must give
        // its tab views such ids.
        waitFor(() -> visibleHint(trend));
    }

    @Test
    public void sellerDetailAndCall() {
        DealDetailActivity market = openMarket("5001");
        ListView sellers = market.findViewById(R.id.id_lv_bottom);
        int seller = positionOf(sellers, "供应方：王建国");
        // The seller's row is found by its text and clicked with its own position.
        sellers.performItemClick(row(sellers, seller), seller, 0);
        Intent intent = nextStarted(market);
        // The seller travels to the detail screen as a serializable list item.
        assertEquals("王建国", ((DealDetailModel.SellList) intent.getSerializableExtra("sellInfo")).getSeller());

        SupplyDetailInfoActivity detail = launch(intent);
        // Polls until the contact value view exists and holds the phone number; the null check
        // covers the time before that view is inflated.
        waitFor(() -> "13700000021".equals(detail.findViewById(R.id.id_ctv_value) == null ? null
                : ((TextView) detail.findViewById(R.id.id_ctv_value)).getText().toString()));
        View root = detail.getWindow().getDecorView();
        assertTrue(hasText(root, "西门塔尔育肥牛12头，均重1250斤"));
        // hasText compares whole texts, so a view must show exactly "12"; the 12 inside the
        // description line does not count.
        assertTrue(hasText(root, "12"));

        // Tapping the number opens a confirmation popup titled with it; confirming starts
        // ACTION_DIAL, which opens the dialer with the number rather than placing the call.
        detail.findViewById(R.id.id_ctv_value).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("13700000021", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
        pop.findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000021", dial.getDataString());
    }

    // ---------------------------------------------------------------- helpers

    private static DealDetailActivity openMarket(String id) {
        DealDetailActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class)
                .putExtra("marketId", id).putExtra("marketName", "市场"));
        // Ready once the sale total is no longer zero or the empty layout shows, so the helper
        // serves markets with and without cattle.
        waitFor(() -> !text(activity.getWindow().getDecorView(), R.id.id_tv_total_sell).equals("市场在售（共0头）")
                || activity.findViewById(R.id.id_bottom_empty_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static boolean visibleHint(MarketTrendActivity trend) {
        // Reads the hint from the fragment manager's second fragment, so the check depends on that
        // fragment order.
        View hint = trend.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ev_hint);
        return hint.getVisibility() == View.VISIBLE;
    }

    /** The position of the list's first row (headers included) holding text, or -1. */
    static int positionOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hasText(row(list, i), text)) {
                return i;
            }
        }
        return -1;
    }

    /** The row at position as the list's adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A TextView matches only on its whole text; groups are searched child by child, stopping at
     * the first match, and visibility is not checked.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
