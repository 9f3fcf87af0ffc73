/*
 * Robolectric tests that drive the Manage tab, the web page screen and the news screen through
 * real activities. They cover the red dot for unread answers, the share popup's SMS and WeChat
 * intents, and the web screen's URL, session cookie, title, loading, close and dial behaviour.
 * They also cover the offline retry and the news list's paging, refresh and tabs. Each test starts
 * logged out and logs in itself when it needs an account, then reaches its screens through
 * AccountJobsTest helpers. Server results arrive asynchronously, so they are polled with
 * TestSupport.waitFor.
 */
package com.selsarix.anxincow.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.TestSupport;
import com.selsarix.anxincow.activity.MainActivity;
import com.selsarix.anxincow.activity.news.NewsActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.activity.wxapi.WXEntryActivity;
import com.selsarix.anxincow.fragment.NewsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The Manage tab's red dot, share and about page, web pages and the news. */
@RunWith(AnxincowTestRunner.class)
public class ManageJobsTest {

    @Before
    public void setUp() {
        // Login state is reset before each test so that one test's account never leaks into the
        // next.
        TestSupport.loggedOut();
    }

    /**
     * Reads the content of the popup window the application shadow recorded most recently, so a
     * popup must be opened just before it is inspected.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The lookup is scoped to the my-question entry, so the dot returned is the one inside that
     * entry.
     */
    static View redDot(MainActivity main) {
        return main.findViewById(R.id.id_comm_my_question).findViewById(R.id.civ_red_dot);
    }

    @Test
    public void redDotFollowsUnreadAnswers() {
        // user 1001 has an answer not yet read (question 9202)
        TestSupport.loggedInAs("13800000001", "abc123");
        MainActivity main = AccountJobsTest.manageTab();
        // Polled because unread answers come from a server request that finishes after the tab is
        // shown.
        TestSupport.waitFor(() -> redDot(main).getVisibility() == View.VISIBLE);

        // a new user has asked nothing
        String mobile = AccountJobsTest.newUser("dotpass1");
        // newUser registers a fresh account and returns its mobile number, so this login has no
        // questions and no answers.
        TestSupport.loggedInAs(mobile, "dotpass1");
        MainActivity other = AccountJobsTest.manageTab();
        // A dot that is either INVISIBLE or GONE passes.
        TestSupport.waitFor(() -> redDot(other).getVisibility() != View.VISIBLE);
    }

    @Test
    public void shareByMessageAndWeChat() {
        MainActivity main = AccountJobsTest.manageTab();
        main.findViewById(R.id.id_comm_share).performClick();
        // The share popup opened by the tap above is the latest popup, so its message row is found
        // there.
        popup().findViewById(R.id.ll_msg).performClick();
        // nextStarted hands back started intents in order, so the message intent must be read
        // before the WeChat row is tapped.
        Intent sms = TestSupport.nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // A bare smsto: scheme carries no number, so the user picks the recipient.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("下载云上牛APP，“点”开农牧新时“技”，快来享受全方位的肉牛产业链一站式服务。客户端下载地址http://i.cowapp.example/v1/about/appDownload",
                sms.getStringExtra("sms_body"));

        // No other popup opened since the share tap, so popup() still returns the share popup.
        popup().findViewById(R.id.ll_wechat).performClick();
        Intent wechat = TestSupport.nextStarted(main);
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals("云上牛，点开农牧新时“技”！", wechat.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("下载云上牛APP，享受全方位的肉牛产业链一站式服务。\nhttp://i.cowapp.example/v1/about/appDownload",
                wechat.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is an android.resource URI built from the package and the icon's resource id,
        // so the bundled icon is what gets shared.
        assertEquals(Uri.parse("android.resource://com.selsarix.anxincow/" + R.mipmap.share_icon),
                wechat.getParcelableExtra(Intent.EXTRA_STREAM));

        // WeChat answers through the declared callback activity, which closes at once
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0)).setup().get();
        assertTrue(callback.isFinishing());
    }

    @Test
    public void aboutPageLoadsItsUrlWithCookiesAndTitle() {
        // A login is needed because the URL carries the user's farmId and the cookie carries the
        // session.
        TestSupport.loggedInAs("13800000001", "abc123");
        MainActivity main = AccountJobsTest.manageTab();
        WebViewActivity web = AccountJobsTest.open(main, main.findViewById(R.id.id_comm_about));
        WebView view = web.findViewById(R.id.wv_content);
        String url = shadowOf(view).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows the whole loaded address.
        assertTrue(url, url.startsWith("http://i.cowapp.example/v1/about/aboutCow?client=android&version=163&device="));
        assertTrue(url, url.endsWith("&farmId=2001"));
        // The session cookie must already be set for this URL in the CookieManager when the page
        // loads.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("SESSIONID="));

        // The shadow hands back the chrome client the activity registered; calling it plays the
        // page reporting its title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "关于云上牛");
        assertEquals("关于云上牛", ((TextView) web.findViewById(R.id.title_middle_text)).getText().toString());
        // a link was followed: loading shows until the page is done, then the close button
        shadowOf(view).setCanGoBack(true);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.iv_loading).getVisibility());
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(View.GONE, web.findViewById(R.id.iv_loading).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.title_left_close).getVisibility());

        // tel: links open the dial dialog
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4008001234"));
        assertEquals("4008001234", ((TextView) popup().findViewById(R.id.tv_title)).getText().toString());
        popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("tel:4008001234", TestSupport.nextStarted(web).getDataString());

        // Close finishes the screen even though the web view has history.
        web.findViewById(R.id.title_left_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void doctorTitleIsKeptAndOfflineShowsRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that it can be restored later for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the activity sees the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://i.questions.example/doctor").putExtra("title", "牛大夫");
        WebViewActivity web = TestSupport.launch(intent);
        WebView view = web.findViewById(R.id.wv_content);
        // A null last URL proves nothing was loaded while offline.
        assertNull(shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.id_net_error).getVisibility());
        assertEquals("牛大夫", ((TextView) web.findViewById(R.id.title_middle_text)).getText().toString());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "问答");
        // When the intent carries a title, a title reported later by the page does not replace it.
        assertEquals("牛大夫", ((TextView) web.findViewById(R.id.title_middle_text)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        web.findViewById(R.id.id_btn_loading).performClick();
        assertEquals(View.GONE, web.findViewById(R.id.id_net_error).getVisibility());
        // The retry loads the URL with the client parameters appended after a "?", because the
        // given URL had no query.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://i.questions.example/doctor?client=android&version=163"));
    }

    /** The number of articles the tab's list shows. */
    static int shown(ListView list) {
        // Header and footer views make the list's adapter a HeaderViewListAdapter, and the wrapped
        // adapter's count leaves those rows out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Returns the first direct child whose subtree has a view showing the text, or null; used to
     * find a grid tile by its label.
     */
    static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            child.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void newsPagesRefreshesAndOpensArticles() {
        MainActivity main = TestSupport.launch(MainActivity.class);
        ViewGroup grid = main.findViewById(R.id.gl_content);
        // The home grid is filled asynchronously, so the news tile is waited for before it is
        // tapped.
        TestSupport.waitFor(() -> childWithText(grid, "新闻中心") != null);
        NewsActivity news = AccountJobsTest.open(main, childWithText(grid, "新闻中心"));
        assertEquals("新闻资讯", ((TextView) news.findViewById(R.id.title_middle_text)).getText().toString());

        ViewPager pager = news.findViewById(R.id.vp_slide_view);
        NewsFragment first = (NewsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = first.getView().findViewById(R.id.id_xlv_news);
        // The first page of the first tab holds 10 articles.
        TestSupport.waitFor(() -> shown(list) == 10);
        TextView footer = first.getView().findViewById(R.id.xlistview_footer_hint_textview);

        first.getView().findViewById(R.id.xlistview_footer_content).performClick();
        // A footer tap loads the next page, and a total of 12 means that page brought 2 articles.
        TestSupport.waitFor(() -> shown(list) == 12);
        first.getView().findViewById(R.id.xlistview_footer_content).performClick();
        // After a short page, a further tap loads nothing and the footer shows its no-more text.
        assertEquals("没有更多了", footer.getText().toString());

        first.onRefresh();
        // A refresh reloads only the first page, so the count drops from 12 back to 10 and the
        // footer text resets.
        TestSupport.waitFor(() -> shown(list) == 10);
        assertEquals("查看更多", footer.getText().toString());

        list.performItemClick(null, 1, 1);
        Intent article = TestSupport.nextStarted(news);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // The opened article's detail URL carries its id as a query parameter.
        assertEquals("http://i.app.example/article/detail?id=3001", article.getStringExtra("url"));

        news.findViewById(R.id.id_rb_price).performClick();
        // The price radio button moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        NewsFragment price = (NewsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView priceList = price.getView().findViewById(R.id.id_xlv_news);
        // That page's fragment loads its own list, which holds 3 articles.
        TestSupport.waitFor(() -> shown(priceList) == 3);
    }
}
