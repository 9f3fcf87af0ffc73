/*
 * Drives the market and slaughterhouse administration screens under Robolectric as a logged-in
 * manager, checking each job end to end and then the rules behind them. Most tests launch a
 * screen, poll with waitFor for its asynchronous reply and read views by id. They then follow the
 * intent the screen started by launching it in turn. Results from chooser screens are handed back
 * by hand with receiveResult. setUp logs in and clears the four preference keys that hold the
 * chosen market and slaughterhouse, so a choice one test stores cannot change what the next test
 * sees first. The private helpers at the end read texts out of rows, lists and date pickers.
 */
package com.selsarix.anxincow.activity.marketadmin;

import static com.selsarix.anxincow.TestSupport.adapter;
import static com.selsarix.anxincow.TestSupport.fragmentList;
import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.FilterDataActivity;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.MakeStatisticsListActivity;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.MarketStatementDetailActivity;
import com.selsarix.anxincow.activity.marketadmin.dealquery.DealDetailActivity;
import com.selsarix.anxincow.activity.marketadmin.dealquery.DealDetailChooseActivity;
import com.selsarix.anxincow.activity.marketadmin.dealquery.DealDetailQueryActivity;
import com.selsarix.anxincow.activity.marketadmin.dealquery.DealQueryResultActivity;
import com.selsarix.anxincow.activity.slaughterhouse.ChooseMySlaughterhouseActivity;
import com.selsarix.anxincow.activity.slaughterhouse.SlaughterhouseAdminActivity;
import com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel.SlaughterExcelActivity;
import com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel.SlaughterHouseDetailActivity;
import com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel.SlaughterhouseFilterDataActivity;
import com.selsarix.anxincow.fragment.DayListFragment;
import com.selsarix.anxincow.fragment.MonthListFragment;
import com.selsarix.anxincow.fragment.SlaughterDayListFragment;
import com.selsarix.anxincow.fragment.SlaughterMonthListFragment;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.EmptyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Market and slaughterhouse administration: one test per job, as home modules 13 and 14
 * open them, then the rules the jobs rest on. The stand-in's records: user 13800000001 runs markets
 * 5001 and 5002 and slaughterhouses 6001 and 6002; 13800000002 runs none.
 */
@RunWith(AnxincowTestRunner.class)
public class AdminJobsTest {
    /**
     * Base of the report page addresses; tests append the report kind and query, then compare the
     * result with the URL the web view last loaded and with the text offered for sharing.
     */
    private static final String REPORT = "http://api.farm-service.example/report/";

    @Before
    public void setUp() {
        loggedInAs("13800000001", "abc123");
        // Removing these keys before each test means the admin screens start with no stored market
        // or slaughterhouse choice.
        for (String key : new String[]{"marketId", "marketName", "slaughterhouseID", "slaughterhouseName"}) {
            PrefsUtil.remove(key);
        }
    }

    @Test
    public void chooseMyMarketAndKeepTheChoice() {
        MarketAdminActivity admin = launch(MarketAdminActivity.class);
        // The market name is filled in after a network reply, so the test polls until it matches
        // instead of reading it right after launch.
        waitFor(() -> "科尔沁活牛交易市场".equals(text(admin, R.id.id_tv_market_name)));
        assertEquals("切换市场", text(admin, R.id.title_right_btn));

        admin.findViewById(R.id.title_right_btn).performClick();
        // The chooser intent carries the current market name under chooseName; the list it shows
        // then holds a single row, the other market.
        Intent choose = nextStarted(admin);
        assertEquals("科尔沁活牛交易市场", choose.getStringExtra("chooseName"));
        ChooseMyMarketActivity chooser = launch(choose);
        ListView markets = chooser.findViewById(R.id.id_lv);
        assertEquals(1, markets.getAdapter().getCount());
        assertEquals("开鲁县牛只交易市场", boundText(markets, 0));
        // Clicking row 0 finishes the chooser with RESULT_OK and the chosen id, which Robolectric
        // records on the chooser's shadow.
        markets.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("5002", result.getStringExtra("chooseId"));

        // Robolectric does not route the chooser's result back by itself; receiveResult delivers
        // it to the admin screen as onActivityResult would, and the shown name changes at once.
        shadowOf(admin).receiveResult(choose, Activity.RESULT_OK, result);
        assertEquals("开鲁县牛只交易市场", text(admin, R.id.id_tv_market_name));
        // The choice is kept: the next visit starts from it, and the menu works on it.
        MarketAdminActivity again = launch(MarketAdminActivity.class);
        // A fresh instance shows the second market, so the choice was stored rather than kept only
        // in the first instance's fields.
        waitFor(() -> "开鲁县牛只交易市场".equals(text(again, R.id.id_tv_market_name)));
        again.findViewById(R.id.id_comm_search).performClick();
        // The search entry passes the stored market id, here the second market's, on to the screen
        // it starts.
        assertEquals("5002", nextStarted(again).getStringExtra("marketId"));
    }

    @Test
    public void dailyAndMonthlyDealStatistics() {
        MarketAdminActivity admin = launch(MarketAdminActivity.class);
        // Any loaded market will do here; the wait only makes sure the menu has a market to act
        // on.
        waitFor(() -> !text(admin, R.id.id_tv_market_name).isEmpty());
        admin.findViewById(R.id.id_comm_excel).performClick();
        // launch on the started intent carries its extras, such as the market id, into the
        // statistics screen.
        MakeStatisticsListActivity stats = launch(nextStarted(admin));

        // fragmentList reaches the list inside the day fragment; its first page holds ten days.
        ListView days = fragmentList(stats, DayListFragment.class, R.id.xlv_all);
        assertEquals(10, adapter(days).getCount());
        assertEquals("12月16日 总头数：4头 总收款金额：68984.4元", rowText(days, 0));
        // loadMore taps the list footer to ask for the next page, which adds two days: 10 + 2 = 12
        // rows, so index 11 is the last.
        loadMore(days);
        waitFor(() -> adapter(days).getCount() == 12);
        assertEquals("10月28日 总头数：1头 总收款金额：15081元", rowText(days, 11));

        // The second radio button switches to the month fragment, which is a different fragment
        // and so is looked up again.
        stats.findViewById(R.id.rb_cow_my).performClick();
        ListView months = fragmentList(stats, MonthListFragment.class, R.id.xlv_all);
        assertEquals(3, adapter(months).getCount());
        assertEquals("2026年11月 总头数：11头 总收款金额：180466.2元", rowText(months, 1));
        // Click positions count the list's header row, so position 3 is the last of the three
        // months, one older than the row read at index 1; day "1" asks for a month report, while
        // the day report below passes "0".
        months.performItemClick(null, 3, 0);
        Intent detail = nextStarted(stats);
        assertEquals(MarketStatementDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2026-10", detail.getStringExtra("chooseDate"));
        assertEquals("1", detail.getStringExtra("day"));
    }

    @Test
    public void theDayReportPageAndSharingIt() {
        // statement builds the report intent for the first market; day "0" asks for a day report.
        MarketStatementDetailActivity report = launch(statement("2026-12-16", "0"));
        // The title button's text is set asynchronously, so the test polls for it before reading
        // the loaded page.
        waitFor(() -> "分享".equals(text(report, R.id.title_right_btn)));
        assertEquals("交易市场日报表", text(report, R.id.title_middle_text));
        WebView page = report.findViewById(R.id.wv_content);
        // Robolectric's WebView shadow records the last URL loaded: the report base plus the
        // market id and date as query parameters.
        assertEquals(REPORT + "market?id=5001&date=2026-12-16", shadowOf(page).getLastLoadedUrl());

        report.findViewById(R.id.title_right_btn).performClick();
        // The share menu is a popup window; the application shadow keeps the latest popup shown,
        // and its content view holds the share entries.
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        share.findViewById(R.id.ll_msg).performClick();
        // The message entry starts an activity whose sms_body extra must contain the same report
        // address.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains(REPORT + "market?id=5001&date=2026-12-16"));

        // A month without trades has no report.
        MarketStatementDetailActivity none = launch(statement("2026-09", "1"));
        EmptyView empty = none.findViewById(R.id.ev_hint);
        // The empty view shows and the web view is gone, so no blank page is left on screen.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.wv_content).getVisibility());
        assertTrue(texts(empty).contains("暂无信息"));
    }

    @Test
    public void filterTheReportByADayOrAMonth() {
        // day is put here as the int 0, while the search intent this screen starts carries day as
        // the string "1".
        FilterDataActivity filter = launch(new Intent(RuntimeEnvironment.getApplication(), FilterDataActivity.class)
                .putExtra("day", 0).putExtra("marketId", "5001"));
        // The expected value comes from the app's own DateUtils, so the check holds on whatever
        // day the test runs.
        String yesterday = DateUtils.getDateOffset(-1);
        assertEquals(yesterday, text(filter, R.id.id_tv_choose_filter_date));

        // DatePickerDialog months count from 0, so month 11 is the twelfth month and the field
        // reads day 14 of it.
        pickDate(filter, 2026, 11, 14);
        assertEquals("2026-12-14", text(filter, R.id.id_tv_choose_filter_date));
        // A day in the future falls back to yesterday.
        pickDate(filter, 2099, 0, 1);
        assertEquals(yesterday, text(filter, R.id.id_tv_choose_filter_date));

        // Month mode shows last month as year and month only: the first seven characters,
        // "yyyy-MM", of the formatted last-month date.
        filter.findViewById(R.id.id_rb_month).performClick();
        assertEquals(DateUtils.formatLastMonth(new java.util.Date()).substring(0, 7),
                text(filter, R.id.id_tv_choose_filter_date));
        filter.findViewById(R.id.id_btn_search).performClick();
        Intent search = nextStarted(filter);
        // The search passes the mode as the string "1" and keeps the market id the filter was
        // opened with.
        assertEquals("1", search.getStringExtra("day"));
        assertEquals("5001", search.getStringExtra("marketId"));
        MarketStatementDetailActivity report = launch(search);
        assertEquals("交易市场月报表", text(report, R.id.title_middle_text));
    }

    @Test
    public void theTradeListRestsWithoutItsPullHeaderAndRefreshesOnAPull() {
        // A finger on the screen: the phone is in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        DealDetailQueryActivity query = launch(new Intent(RuntimeEnvironment.getApplication(),
                DealDetailQueryActivity.class).putExtra("marketId", "5001"));
        ListView trades = query.findViewById(R.id.xlv_deal_query);
        waitFor(() -> adapter(trades).getCount() == 10);
        // Idling the main looper runs the layout passes queued after the data came in, so heights
        // and positions are final before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // At rest the pull header takes no room: the first trade is at the top.
        TextView hint = trades.findViewById(R.id.xlistview_header_hint_textview);
        // The view two levels above the hint is what the test measures as the pull header.
        View header = (View) hint.getParent().getParent();
        assertEquals(0, header.getHeight());
        // getChildAt takes an index among laid-out children, so 1 - firstVisiblePosition maps
        // adapter position 1, the first trade after the header, to its child; a top of 0 means the
        // closed header takes no room.
        assertEquals(0, trades.getChildAt(1 - trades.getFirstVisiblePosition()).getTop());

        // A pull past the header's height opens it and refreshes; the reply closes it again.
        trades.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Four moves, at y 150, 250, 350 and 450, pull 400 pixels down from the touch-down at y
        // 50.
        for (int y = 150; y <= 450; y += 100) {
            trades.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Releasing at the last move's position ends the pull there, which starts the refresh.
        trades.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 450, 0));
        // Open until the reply, which may already be queued on the main thread.
        assertEquals("正在加载...", hint.getText().toString());
        assertTrue(header.getLayoutParams().height > 0);
        // The hint returning to its idle text means the reply has come in.
        waitFor(() -> "下拉刷新".equals(hint.getText().toString()));
        // Running 50 ms of queued main-thread work lets the header close before its height is
        // checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0, header.getHeight());
        // Still ten rows after the refresh, so reloading did not add the first page a second time.
        assertEquals(10, adapter(trades).getCount());
    }

    @Test
    public void theTradeListItsFilterAndOneTradesDetail() {
        DealDetailQueryActivity query = launch(new Intent(RuntimeEnvironment.getApplication(),
                DealDetailQueryActivity.class).putExtra("marketId", "5001"));
        ListView trades = query.findViewById(R.id.xlv_deal_query);
        waitFor(() -> adapter(trades).getCount() == 10);
        loadMore(trades);
        // The second page adds four trades to the ten: index 13 is the last of fourteen.
        waitFor(() -> adapter(trades).getCount() == 14);
        assertEquals("购买方：王建国 2026-10-28 总头数：1头 总收款金额：15081元", rowText(trades, 13));

        // One trade's detail: the rows are the data-bound ones of the trade.
        trades.performItemClick(null, 6, 0);
        DealDetailActivity detail = launch(nextStarted(query));
        ListView rows = detail.findViewById(R.id.id_lv);
        // The rows' adapter is set only after the detail reply, so the test polls for it.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("2026-12-09", text(detail, R.id.id_tv_trade_date));
        // The count is written as its parts, 2 + 3 * 5 + 2 = 19 rows, so index 18 checked below is
        // the last row.
        assertEquals(2 + 3 * 5 + 2, rows.getAdapter().getCount());
        assertEquals("购买方：王建国", boundText(rows, 0));
        assertEquals("总金额：49499.8元", boundText(rows, 18));

        // The filter: a date range and a buyer.
        query.findViewById(R.id.title_right_btn).performClick();
        DealDetailChooseActivity choose = launch(nextStarted(query));
        // The date fields are written directly, as their picker would set them, which skips the
        // dialog.
        setText(choose, R.id.id_tv_choose_start_date, "2026-12-01");
        setText(choose, R.id.id_tv_choose_end_date, "2026-12-10");
        ((EditText) choose.findViewById(R.id.id_et_seller_name)).setText("王");
        choose.findViewById(R.id.id_btn_search).performClick();
        DealQueryResultActivity result = launch(nextStarted(choose));
        ListView found = result.findViewById(R.id.xlv_deal_query);
        // Exactly one trade passes both the date range and the typed name.
        waitFor(() -> adapter(found).getCount() == 1);
        assertTrue(rowText(found, 0).startsWith("购买方：王建国 2026-12-09 总头数：3头"));
        // The result screen also shows the range it searched, with the two dates joined by a
        // tilde.
        assertTrue(texts(found).contains("时间范围：2026-12-01~2026-12-10"));
    }

    @Test
    public void chooseMySlaughterhouse() {
        SlaughterhouseAdminActivity admin = launch(SlaughterhouseAdminActivity.class);
        waitFor(() -> "通辽肉联屠宰厂".equals(text(admin, R.id.id_tv_slaughterhouse_name)));
        assertEquals("切换屠宰厂", text(admin, R.id.title_right_btn));
        admin.findViewById(R.id.title_right_btn).performClick();
        Intent choose = nextStarted(admin);
        ChooseMySlaughterhouseActivity chooser = launch(choose);
        ListView list = chooser.findViewById(R.id.id_lv);
        assertEquals("科尔沁牛业屠宰场", boundText(list, 0));
        list.performItemClick(null, 0, 0);
        // As with markets, the chooser's result is handed over by hand; the admin screen then
        // stores the chosen id under slaughterhouseID.
        shadowOf(admin).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("6002", PrefsUtil.getString("slaughterhouseID"));

        SlaughterhouseAdminActivity again = launch(SlaughterhouseAdminActivity.class);
        waitFor(() -> "科尔沁牛业屠宰场".equals(text(again, R.id.id_tv_slaughterhouse_name)));
        again.findViewById(R.id.id_comm_excel).performClick();
        // The extra key is slaughterhouseId, not the preference key slaughterhouseID; the two
        // differ only in case.
        assertEquals("6002", nextStarted(again).getStringExtra("slaughterhouseId"));
    }

    @Test
    public void slaughterStatisticsTheirReportAndItsFilter() {
        SlaughterExcelActivity excel = launch(new Intent(RuntimeEnvironment.getApplication(),
                SlaughterExcelActivity.class).putExtra("slaughterhouseId", "6001"));
        // Slaughter statistics have their own day and month fragments; their rows show head count
        // and total price instead of amount received.
        ListView days = fragmentList(excel, SlaughterDayListFragment.class, R.id.xlv_all);
        assertEquals(10, adapter(days).getCount());
        assertEquals("12月16日 总头数：45头 总价：763500元", rowText(days, 0));
        excel.findViewById(R.id.rb_cow_my).performClick();
        ListView months = fragmentList(excel, SlaughterMonthListFragment.class, R.id.xlv_all);
        assertEquals("2026年11月 总头数：86头 总价：1467300元", rowText(months, 1));
        // With the header counted, position 2 is the month read at index 1 above, which is why the
        // report loads a month address.
        months.performItemClick(null, 2, 0);
        SlaughterHouseDetailActivity report = launch(nextStarted(excel));
        waitFor(() -> "分享".equals(text(report, R.id.title_right_btn)));
        assertEquals("屠宰牛月报表", text(report, R.id.title_middle_text));
        assertEquals(REPORT + "slaughter?id=6001&date=2026-11",
                shadowOf((WebView) report.findViewById(R.id.wv_content)).getLastLoadedUrl());

        excel.findViewById(R.id.title_right_btn).performClick();
        SlaughterhouseFilterDataActivity filter = launch(nextStarted(excel));
        // The filter opens with month mode checked, so day mode is chosen before picking a date.
        assertTrue(((android.widget.RadioButton) filter.findViewById(R.id.id_rb_month)).isChecked());
        filter.findViewById(R.id.id_rb_day).performClick();
        pickDate(filter, 2026, 11, 15);
        filter.findViewById(R.id.id_btn_search).performClick();
        Intent search = nextStarted(filter);
        // The search intent uses slaughterId for the id the filter received as slaughterhouseId.
        assertEquals("2026-12-15", search.getStringExtra("chooseDate"));
        assertEquals("6001", search.getStringExtra("slaughterId"));
        SlaughterHouseDetailActivity day = launch(search);
        waitFor(() -> "分享".equals(text(day, R.id.title_right_btn)));
        assertEquals("屠宰牛日报表", text(day, R.id.title_middle_text));
    }

    @Test
    public void aUserWhoRunsNoMarketOrSlaughterhouseIsToldSo() {
        // This login replaces the one from setUp with the user the class comment lists as running
        // none.
        loggedInAs("13800000002", "abc123");
        MarketAdminActivity market = launch(MarketAdminActivity.class);
        EmptyView none = market.findViewById(R.id.id_empty_view);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertTrue(texts(none).contains("暂无市场管理"));
        // The market panel is hidden while the empty view shows.
        assertEquals(View.GONE, market.findViewById(R.id.id_include_market_view).getVisibility());
        // The menu does nothing without a market.
        market.findViewById(R.id.id_comm_excel).performClick();
        assertEquals(null, nextStarted(market));

        SlaughterhouseAdminActivity slaughter = launch(SlaughterhouseAdminActivity.class);
        EmptyView noSlaughter = slaughter.findViewById(R.id.id_empty_view);
        waitFor(() -> noSlaughter.getVisibility() == View.VISIBLE);
        assertTrue(texts(noSlaughter).contains("暂无屠宰厂管理"));
    }

    @Test
    public void aTradeFilterNeedsTheEndAfterTheStartAndMayFindNothing() {
        DealDetailChooseActivity choose = launch(new Intent(RuntimeEnvironment.getApplication(),
                DealDetailChooseActivity.class).putExtra("marketId", "5001"));
        setText(choose, R.id.id_tv_choose_start_date, "2026-12-10");
        setText(choose, R.id.id_tv_choose_end_date, "2026-12-01");
        choose.findViewById(R.id.id_btn_search).performClick();
        // An end date before the start is refused with a toast, and no result screen starts.
        waitForToast("结束时间不能早于开始时间");
        assertEquals(null, nextStarted(choose));

        // A valid range with a name that matches no trade still opens the result screen, which
        // then shows its no-result hint instead of rows.
        setText(choose, R.id.id_tv_choose_end_date, "2026-12-16");
        ((EditText) choose.findViewById(R.id.id_et_seller_name)).setText("无此买家");
        choose.findViewById(R.id.id_btn_search).performClick();
        DealQueryResultActivity result = launch(nextStarted(choose));
        ListView found = result.findViewById(R.id.xlv_deal_query);
        waitFor(() -> texts(found).contains("无筛选结果"));
        assertEquals(0, adapter(found).getCount());
        // The typed name must not come back as a buyer line: the empty result shows no row built
        // from the query.
        assertTrue(!texts(found).contains("购买方：无此买家"));
    }

    @Test
    public void theDayListPagesUntilItsLastPageAndAnEmptyMarketSaysSo() {
        MakeStatisticsListActivity stats = launch(new Intent(RuntimeEnvironment.getApplication(),
                MakeStatisticsListActivity.class).putExtra("marketId", "5002"));
        ListView days = fragmentList(stats, DayListFragment.class, R.id.xlv_all);
        assertEquals(2, adapter(days).getCount());
        waitFor(() -> texts(days).contains("没有更多了"));

        MakeStatisticsListActivity empty = launch(new Intent(RuntimeEnvironment.getApplication(),
                MakeStatisticsListActivity.class).putExtra("marketId", "5999"));
        // The fragment's list may not exist yet when the reply lands, so findFragmentList is
        // polled and may return null meanwhile.
        waitFor(() -> {
            ListView lv = findFragmentList(empty, DayListFragment.class, R.id.xlv_all);
            return lv != null && texts(lv).contains("暂无数据");
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Intent statement(String date, String day) {
        return new Intent(RuntimeEnvironment.getApplication(), MarketStatementDetailActivity.class)
                .putExtra("chooseDate", date).putExtra("marketId", "5001").putExtra("day", day);
    }

    /** Taps the date field and sets the picker that opens to the day (month from 0). */
    private static void pickDate(Activity activity, int year, int month, int day) {
        activity.findViewById(R.id.id_tv_choose_filter_date).performClick();
        // The cast expects the date field to open a DatePickerDialog; getLatestDialog returns the
        // last dialog shown.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // updateDate only moves the picker; the positive button then applies the date through the
        // dialog's date-set listener.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the listener posted, so the field shows the new date before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a date field as its picker would. */
    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void loadMore(ListView list) {
        // Clicking the footer's content asks the list for its next page, as a tap on the footer
        // would.
        list.findViewById(R.id.xlistview_footer_content).performClick();
    }

    /**
     * Returns the list from the first attached fragment of the class whose view exists, or null
     * while none has one; it does not wait.
     */
    private static ListView findFragmentList(FragmentActivity activity, Class<? extends Fragment> cls, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** The row's visible texts, joined by spaces. */
    private static String rowText(ListView lv, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so rows off
        // screen can be read; position is an adapter position.
        return String.join(" ", texts(adapter(lv).getView(position, null, lv)));
    }

    /** The text of a data-bound row as the list shows it (bindings apply once a row is laid out). */
    private static String boundText(ListView lv, int index) {
        // index counts laid-out children, not adapter positions; the wait needs that child to
        // exist and its first child to hold text.
        waitFor(() -> lv.getChildCount() > index
                && ((TextView) ((ViewGroup) lv.getChildAt(index)).getChildAt(0)).getText().length() > 0);
        return ((TextView) ((ViewGroup) lv.getChildAt(index)).getChildAt(0)).getText().toString();
    }

    /**
     * Depth first in child order, collects non-empty texts of visible TextViews; a hidden TextView
     * adds nothing, but the children of a hidden ViewGroup are still searched.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
