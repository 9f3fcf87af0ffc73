/*
 * Drives the cow-deal screens end to end under the Robolectric runner. Each test launches
 * activities through TestSupport, taps views and checks the text shown, the intents started, the
 * results returned and the toasts raised. Data comes from a backend reached through post. Some
 * tests create deals with titles made unique by a nanoTime suffix. setUp stores the config reply
 * and logs out, so every test that publishes must log in first. The helpers at the end unwrap
 * header adapters, read deal ids from rows and find cells by their text, waiting on asynchronous
 * loads before they return a view.
 */
package com.selsarix.anxincow.activity.cowdeal;

import static com.selsarix.anxincow.TestSupport.post;
import static com.selsarix.anxincow.TestSupport.pickPhotos;
import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.loggedOut;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.myfarm.cowmanager.OrderResultActivity;
import com.selsarix.anxincow.activity.user.LoginActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.choosepic.activity.ImageVideoPreviewSettingActivity;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.adapter.MyIssueBuyAdapter;
import com.selsarix.anxincow.model.MyIssueModel;
import com.selsarix.anxincow.model.SupplyModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CowVideoDealDetailLoopViewPager;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The supply and demand board: one test per job, then the form's rules. */
@RunWith(AnxincowTestRunner.class)
public class CowDealJobsTest {

    /**
     * Runs before every test, so no test inherits a login or a missing config from the one before.
     */
    @Before
    public void setUp() {
        // Reports external storage as mounted to any code that checks the storage state before
        // touching files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The home screen keeps the config reply under this key; the variety grids read it.
        PrefsUtil.putString("config_info", post("/v1/default/configInfo", new ArrayMap<String, String>()));
        // Tests start logged out; each test that publishes or manages posts calls loggedInAs
        // itself.
        loggedOut();
    }

    @Test
    public void browseBothTabsAndFilterFromTheDrawer() {
        CowDealActivity activity = launch(CowDealActivity.class);
        // list blocks until the supply list has loaded rows, so the id checks below read a filled
        // adapter.
        ListView supply = list(activity, R.id.id_xlv_supply);
        assertTrue(dealIds(supply).contains("6001"));
        assertTrue(dealIds(supply).contains("6002"));
        // 6101 is a buy request, so its absence shows the supply tab is not mixing in buy data.
        assertFalse(dealIds(supply).contains("6101"));

        // Drawer: variety 安格斯 narrows the supply list to that variety.
        supply.findViewById(R.id.tv_search_btn).performClick();
        View drawer = activity.findViewById(R.id.id_supply_drawer_view);
        gridItem(drawer, R.id.id_gridview, "安格斯").performClick();
        drawer.findViewById(R.id.id_btn_sure).performClick();
        // The filtered reload is asynchronous. 6001 dropping out is the sign that the new query
        // has come back, and 6002 staying shows it matches the chosen variety.
        waitFor(() -> !dealIds(supply).contains("6001"));
        assertTrue(dealIds(supply).contains("6002"));

        // 牛犊 of that variety: nobody offers one.
        gridItem(drawer, R.id.id_gridview_type, "牛犊").performClick();
        drawer.findViewById(R.id.id_btn_sure).performClick();
        // The variety chosen earlier stays selected, so adding the type narrows the list to
        // nothing. The empty-state text is searched for inside the list itself.
        waitFor(() -> dealIds(supply).isEmpty() && hasText(supply, "暂无供应信息"));

        // The buy tab loads the buy requests; a row opens its detail screen.
        activity.findViewById(R.id.id_rb_cow_buy).performClick();
        ListView buy = list(activity, R.id.id_xlv_buy);
        assertTrue(dealIds(buy).contains("6101"));
        assertFalse(dealIds(buy).contains("6001"));
        // Item-click positions count the list's header rows, while dealIds indexes the unwrapped
        // adapter. The +2 skips the rows ahead of the first deal here, so 6101 at index 0 is
        // clicked at position 2. The search result list below uses 1.
        buy.performItemClick(null, dealIds(buy).indexOf("6101") + 2, 0);
        Intent detail = nextStarted(activity);
        assertEquals(CowBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6101", detail.getStringExtra("dealId"));

        // Publishing needs a login.
        activity.findViewById(R.id.title_right_btn).performClick();
        // Still logged out from setUp, so the publish button routes to the login screen instead of
        // the form.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void searchOffersByKeyword() {
        CowDealActivity board = launch(CowDealActivity.class);
        list(board, R.id.id_xlv_supply).findViewById(R.id.id_tv_search).performClick();
        // The board's search box only starts the search screen; launch turns that started intent
        // into a live activity.
        CowDealSearchActivity search = launch(nextStarted(board));

        search.findViewById(R.id.id_tv_search).performClick();
        // An empty query is rejected with a toast before any request.
        waitForToast("搜索内容不能为空");

        EditText input = search.findViewById(R.id.etc_search);
        input.setText("没有这种牛");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("无搜索结果");

        input.setText("黄牛");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result screen is started only after the search reply arrives, so the test polls
        // until an activity has been queued.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        CowDealSearchResultActivity result = launch(nextStarted(search));
        assertEquals("供应信息", text(result, R.id.title_middle_text));
        ListView rows = result.findViewById(R.id.id_lv_search_result);
        // Of the seeded offers, only 6003 matches this keyword.
        assertEquals(Collections.singletonList("6003"), dealIds(rows));
        rows.performItemClick(null, 1, 0);
        assertEquals("6003", nextStarted(result).getStringExtra("dealId"));
    }

    @Test
    public void searchResultsLoadTheNextPageAndStopAfterTheLast() {
        loggedInAs("13800000001", "abc123");
        // The nanoTime suffix, from 0 to 99999, keeps this run's twelve offers apart from other
        // runs, so only they match the search.
        String word = "翻页" + System.nanoTime() % 100000;
        List<String> ids = new ArrayList<>();
        // Twelve offers are one full page of ten plus two, enough to need exactly one load-more.
        for (int i = 0; i < 12; i++) {
            ids.add(submitOffer(word + "号" + i));
        }
        try {
            CowDealSearchActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), CowDealSearchActivity.class)
                    .putExtra("type", 1));
            EditText input = search.findViewById(R.id.etc_search);
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
            CowDealSearchResultActivity result = launch(nextStarted(search));
            ListView rows = result.findViewById(R.id.id_lv_search_result);
            assertEquals(10, adapter(rows).getCount());

            // Load-more brings page 2 of the same search (the two oldest), then says there is no more.
            rows.findViewById(R.id.xlistview_footer_content).performClick();
            waitFor(() -> adapter(rows).getCount() == 12);
            // Results come newest first. The two oldest offers, ids[0] and ids[1], therefore end
            // up at positions 11 and 10 once page 2 is appended.
            assertEquals(ids.subList(0, 2), Arrays.asList(dealIds(rows).get(11), dealIds(rows).get(10)));
            TextView hint = rows.findViewById(R.id.xlistview_footer_hint_textview);
            rows.findViewById(R.id.xlistview_footer_content).performClick();
            // A second load-more finds no page 3. Only the footer hint changes, and the count
            // stays at 12.
            waitFor(() -> "没有更多了".equals(hint.getText().toString()));
            assertEquals(12, adapter(rows).getCount());
        } finally {
            // Runs whether or not the assertions passed, removing all twelve offers by their
            // comma-joined ids in one call.
            ArrayMap<String, String> gone = new ArrayMap<>();
            gone.put("dealIds", String.join(",", ids));
            post("/v1/deal/delDeals", gone);
        }
    }

    @Test
    public void viewSupplyOfferAndCallTheSeller() {
        CowDealDetailActivity detail = launch(dealIntent(CowDealDetailActivity.class, "6002"));
        // Waits on the title because the detail fields are filled only after the deal reply comes
        // back.
        waitFor(() -> text(detail, R.id.tv_cow_title).equals("安格斯 架子牛 400-600斤 母"));
        assertEquals("￥16元/斤", text(detail, R.id.id_tv_price));
        assertEquals("供应数量：30头", text(detail, R.id.id_tv_count));
        assertEquals("河南省南阳市宛城区", text(detail, R.id.id_tv_destion));
        assertEquals("企业名称：南阳牧原养殖合作社", text(detail, R.id.id_tv_company));
        assertEquals("安格斯", text(detail, R.id.tv_cow_kind));
        assertEquals("400-600斤", text(detail, R.id.tv_cow_weight));
        assertEquals("3", text(detail, R.id.id_tv_end));

        detail.findViewById(R.id.id_ctv_value).performClick();
        // Tapping the contact row opens a popup that shows the seller's number for confirmation.
        View dial = latestPopup();
        assertEquals("13800000002", ((TextView) dial.findViewById(R.id.tv_title)).getText().toString());
        dial.findViewById(R.id.tv_confirm).performClick();
        // Confirming starts an intent whose data is a tel: URI built from that number.
        assertEquals("tel:13800000002", nextStarted(detail).getData().toString());
    }

    @Test
    public void viewBuyRequest() {
        CowBuyDetailActivity detail = launch(dealIntent(CowBuyDetailActivity.class, "6101"));
        // Waits on the count field, then checks the buy-specific title prefix and destination.
        waitFor(() -> text(detail, R.id.id_tv_count).equals("求购数量：20头"));
        assertEquals("求购 夏洛莱 育成牛 800-1000斤 公", text(detail, R.id.tv_cow_title));
        assertEquals("河南省郑州市金水区", text(detail, R.id.id_tv_destion));
        // The company line is hidden on a buy request, while the supply detail above shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.id_tv_company).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void publishSupplyOfferWithPhotosAndTheChosenCover() throws Exception {
        loggedInAs("13800000001", "abc123");
        CowDealActivity board = launch(CowDealActivity.class);
        board.findViewById(R.id.title_right_btn).performClick();
        InfoDiffusionActivity spec = launch(nextStarted(board));
        // pickSpec returns the intent for the next screen. Its title extra is the four chosen
        // options joined by spaces.
        Intent next = pickSpec(spec, R.id.id_supply_rb, "公");
        assertEquals(SupplyIssueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("西门塔尔 架子牛 400-600斤 公", next.getStringExtra("title"));

        SupplyIssueActivity form = launch(next);
        // The contact field arrives prefilled for the logged-in account.
        assertEquals("张三", edit(form, R.id.id_comm_contact).getText().toString());
        String title = "西门塔尔架子牛出售" + System.nanoTime() % 100000;
        edit(form, R.id.id_edit_title).setText(title);
        edit(form, R.id.id_edit_price).setText("5600");
        edit(form, R.id.id_edit_count).setText("6");
        edit(form, R.id.id_comm_dest).setText("宛城区红泥湾镇五里堡村");
        pickArea(form);
        pickPhotos(3);
        View submit = form.findViewById(R.id.id_btn_submit);
        // Waits until the form enables submit with all fields set and three photos picked.
        waitFor(submit::isEnabled);

        // The third picture is made the cover in the preview: the mark moves to its tile.
        ImageAddDeleteView third = form.findViewById(R.id.id_img_third);
        // Tapping a filled tile opens its preview, where btn_ok marks the picture as the cover.
        third.performClick();
        Intent open = nextStarted(form);
        ImageVideoPreviewSettingActivity preview = launch(open);
        preview.findViewById(R.id.btn_ok).performClick();
        preview.onBackPressed();
        // Robolectric does not route results between activities, so the preview's result code and
        // intent are handed to the form by hand.
        shadowOf(form).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(View.VISIBLE, third.findViewById(R.id.tv_first_page).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.id_img_first).findViewById(R.id.tv_first_page).getVisibility());
        // The cover's URL is kept to compare against the list image and the detail's first picture
        // after publishing.
        String cover = third.getImageUrl();
        submit.performClick();

        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent done = nextStarted(form);
        assertEquals(OrderResultActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(5, done.getIntExtra("result_type", 0));
        assertTrue(done.getStringExtra("result_tips").contains("供应信息已发布"));
        // On success the form starts the result screen and finishes itself.
        assertTrue(form.isFinishing());

        ListView supply = list(launch(CowDealActivity.class), R.id.id_xlv_supply);
        // The newest offer heads the supply list, so the one just published is item 0 of the
        // unwrapped adapter.
        SupplyModel.DataList first = (SupplyModel.DataList) adapter(supply).getItem(0);
        assertEquals(title, first.getTitle());
        assertEquals("￥5600元/头", first.getPriceDisplay());
        assertEquals(cover, first.getImg());
        CowDealDetailActivity detail = launch(dealIntent(CowDealDetailActivity.class, first.getDealId()));
        waitFor(() -> text(detail, R.id.tv_cow_title).equals(title));
        assertEquals("3", text(detail, R.id.id_tv_end));
        // The detail's first picture is the cover.
        ViewPager pictures = ((CowVideoDealDetailLoopViewPager) detail.findViewById(R.id.id_cow_detail_viewpager))
                .getNoScrollViewPager();
        // The pager adds its pages after the detail loads, so the test waits for a first child
        // before tapping it.
        waitFor(() -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).findViewById(R.id.pv_img).performClick();
        Intent shown = nextStarted(detail);
        assertEquals(0, shown.getIntExtra("selected_image_position", -1));
        // The image viewer opens at position 0 with the cover as its first item, showing the cover
        // leads the picture list.
        assertEquals(cover, ((List<ImageItem>) shown.getSerializableExtra("extra_image_items")).get(0).path);
    }

    @Test
    public void publishBuyRequest() {
        loggedInAs("13800000001", "abc123");
        // A buy request takes the same spec steps through the buy button, with the other sex.
        Intent next = pickSpec(launch(InfoDiffusionActivity.class), R.id.id_buy_rb, "母");
        BuyIssueActivity form = launch(next);
        String title = "求购西门塔尔架子牛" + System.nanoTime() % 100000;
        edit(form, R.id.id_edit_title).setText(title);
        edit(form, R.id.id_edit_count).setText("10");
        pickArea(form);
        View submit = form.findViewById(R.id.id_btn_submit);
        // With no price or photos to give, the buy form can submit as soon as title, count and
        // area are set, so no wait is needed.
        assertTrue(submit.isEnabled());
        submit.performClick();

        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent done = nextStarted(form);
        assertEquals(OrderResultActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, done.getIntExtra("need_type", 0));

        CowDealActivity board = launch(CowDealActivity.class);
        // Waits for the supply tab's first load before switching, so the buy tab click lands on a
        // loaded board.
        list(board, R.id.id_xlv_supply);
        board.findViewById(R.id.id_rb_cow_buy).performClick();
        ListView buy = list(board, R.id.id_xlv_buy);
        assertEquals(title, ((SupplyModel.DataList) adapter(buy).getItem(0)).getTitle());
    }

    @Test
    public void publishFormsOpenTheDealReadme() throws Exception {
        loggedInAs("13800000001", "abc123");
        // Both publish forms are checked the same way through their title-bar button.
        for (Class<? extends Activity> screen : Arrays.asList(SupplyIssueActivity.class, BuyIssueActivity.class)) {
            Activity form = launch(screen);
            form.findViewById(R.id.title_right_btn).performClick();
            WebViewActivity web = launch(nextStarted(form));
            String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
            // Fetches the page the WebView was told to load, over the network, and checks its HTML
            // title. try-with-resources closes the stream.
            try (InputStream page = new URL(url).openStream()) {
                assertTrue(url, new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>发布说明</title>"));
            }
        }
    }

    @Test
    public void changeTheSpecOfADraft() {
        loggedInAs("13800000001", "abc123");
        Intent next = pickSpec(launch(InfoDiffusionActivity.class), R.id.id_supply_rb, "公");
        SupplyIssueActivity form = launch(next);
        // The type row opens the spec screen, passing the draft's current weight choice as
        // weightValue.
        form.findViewById(R.id.id_comm_type).performClick();
        Intent invert = nextStarted(form);
        assertEquals("3", invert.getStringExtra("weightValue"));

        InvertCowStandardActivity standard = launch(invert);
        View view = standard.findViewById(R.id.id_invert_cow_standard_view);
        gridItem(view, R.id.id_gridview_sex, "母").performClick();
        view.findViewById(R.id.id_btn_next).performClick();
        // A second tap sends the same weights.
        view.findViewById(R.id.id_btn_next).performClick();
        // Confirming sends RESULT_OK and keeps the weight the draft came with.
        assertEquals(Activity.RESULT_OK, shadowOf(standard).getResultCode());
        assertEquals("3", shadowOf(standard).getResultIntent().getStringExtra("weightValue"));

        // Feeds the spec result back to the form, which rebuilds the title with the new sex.
        shadowOf(form).receiveResult(invert, Activity.RESULT_OK, shadowOf(standard).getResultIntent());
        assertEquals("西门塔尔 架子牛 400-600斤 母", edit(form, R.id.id_edit_title).getText().toString());
    }

    @Test
    public void manageMyPostsRepublishEditAndDelete() {
        loggedInAs("13800000001", "abc123");
        String doomed = "待删除供应" + System.nanoTime() % 100000;
        // A throwaway offer created through the API, so deleting it leaves the seeded deals alone.
        submitOffer(doomed);

        MyIssueActivity mine = launch(MyIssueActivity.class);
        ListView supply = list(mine, R.id.xlv_issue);
        assertTrue(dealIds(supply).contains("6001"));
        // 6002 is posted by another account, the seller number shown in its detail, so it is
        // absent from this user's posts.
        assertFalse(dealIds(supply).contains("6002"));

        // Republish puts 6001 on top of the public list.
        rowButton(supply, "6001", R.id.tv_republic).performClick();
        waitForToast("重新发布成功");
        // A freshly launched board reloads, and 6001 now sorts first.
        assertEquals("6001", dealIds(list(launch(CowDealActivity.class), R.id.id_xlv_supply)).get(0));

        // Edit 6003: the form comes prefilled, the saved change shows in the detail.
        rowButton(supply, "6003", R.id.tv_edit).performClick();
        Intent edit = nextStarted(mine);
        assertEquals("6003", edit.getStringExtra("dealId"));
        SupplyIssueActivity form = launch(edit);
        // Editing by dealId loads the saved deal into the form before submit is enabled.
        waitFor(() -> form.findViewById(R.id.id_btn_submit).isEnabled());
        assertEquals("12", edit(form, R.id.id_edit_price).getText().toString());
        edit(form, R.id.id_edit_title).setText("鲁西黄牛 育成牛 降价出售");
        form.findViewById(R.id.id_btn_submit).performClick();
        // Saving an edit finishes the form. The detail then shows the changed title.
        waitFor(form::isFinishing);
        CowDealDetailActivity detail = launch(dealIntent(CowDealDetailActivity.class, "6003"));
        waitFor(() -> text(detail, R.id.tv_cow_title).equals("鲁西黄牛 育成牛 降价出售"));

        // Delete: gone from my list and from the public one.
        waitFor(() -> dealIds(supply).contains(idOfTitle(supply, doomed)));
        String doomedId = idOfTitle(supply, doomed);
        rowButton(supply, doomedId, R.id.tv_del).performClick();
        waitForToast("删除成功");
        waitFor(() -> !dealIds(supply).contains(doomedId));
        // A fresh board confirms the deletion on the public side too.
        assertFalse(dealIds(list(launch(CowDealActivity.class), R.id.id_xlv_supply)).contains(doomedId));

        // The second tab holds my buy requests.
        mine.findViewById(R.id.rb_cow_buy).performClick();
        // The buy tab loads its own list inside the pager, found by its adapter type.
        assertTrue(dealIds(buyIssueList(mine)).contains("6102"));
    }

    @Test
    public void formChecksAddressUploadAndLeaving() throws Exception {
        loggedInAs("13800000001", "abc123");
        // Opens the form on an existing deal, so every field starts filled and only the one under
        // test changes.
        SupplyIssueActivity form = launch(dealIntent(SupplyIssueActivity.class, "6001"));
        waitFor(() -> form.findViewById(R.id.id_btn_submit).isEnabled());
        edit(form, R.id.id_comm_dest).setText("四字地址");
        form.findViewById(R.id.id_btn_submit).performClick();
        // A four-character address falls below the 5-60 range and is rejected with a toast.
        waitForToast("请输入5-60字内的地址");

        // While new photos upload, submitting waits.
        edit(form, R.id.id_comm_dest).setText("");
        pickPhotos(1);
        form.findViewById(R.id.id_btn_submit).performClick();
        // A newly picked photo is still uploading, so submitting stops with a wait toast.
        waitForToast("上传中，请稍等");

        // Backing out of an edit asks for confirmation in a popup; confirming finishes the form.
        form.onBackPressed();
        View leave = latestPopup();
        assertEquals("退出此编辑?", ((TextView) leave.findViewById(R.id.tv_title)).getText().toString());
        leave.findViewById(R.id.tv_confirm).performClick();
        assertTrue(form.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Publishes a supply offer with three pictures through the submit endpoint; returns its id. */
    private static String submitOffer(String title) {
        // Builds the submit form directly, skipping the screens. The pics field is one URL
        // repeated three times, comma-joined.
        ArrayMap<String, String> draft = new ArrayMap<>();
        String pic = "http://api.farm-service.example/static/doomed.png";
        for (String[] kv : new String[][]{{"type", "1"}, {"title", title}, {"price", "100"}, {"priceUnit", "1"},
                {"number", "3"}, {"numUnit", "1"}, {"contactName", "张三"}, {"mobile", "13800000001"},
                {"areaCode", "150502"}, {"pics", pic + "," + pic + "," + pic}}) {
            draft.put(kv[0], kv[1]);
        }
        // The new deal's id is read from the submit reply.
        return JsonUtil.getNestedJsonString(post("/v1/deal/submit", draft), "dealId");
    }

    /** InfoDiffusion: supply or buy, then 西门塔尔 / 架子牛 / 400-600斤 / the sex; returns the next screen. */
    private static Intent pickSpec(InfoDiffusionActivity spec, int kindButton, String sex) {
        // The four grids are tapped in order: variety, type, weight and sex.
        View view = spec.findViewById(R.id.id_info_diffusion);
        view.findViewById(kindButton).performClick();
        gridItem(view, R.id.id_gridview, "西门塔尔").performClick();
        gridItem(view, R.id.id_gridview_type, "架子牛").performClick();
        gridItem(view, R.id.id_gridview_weight, "400-600斤").performClick();
        gridItem(view, R.id.id_gridview_sex, sex).performClick();
        View nextButton = view.findViewById(R.id.id_btn_next);
        // The next button is enabled only once every grid has a choice, which the assertion checks
        // before tapping.
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
        return nextStarted(spec);
    }

    /** The area picker: 河南省 南阳市 宛城区. */
    private static void pickArea(Activity form) {
        form.findViewById(R.id.id_comm_area).performClick();
        OptionsPopupWindow picker = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The three indexes select the province, city and district columns. The wait below checks
        // they land on the named area.
        picker.setSelectOptions(1, 1, 0);
        picker.getContentView().findViewById(R.id.pw_options_submit).performClick();
        waitFor(() -> "河南省南阳市宛城区".equals(((TextView) form.findViewById(R.id.id_comm_area)
                .findViewById(R.id.tv_value)).getText().toString()));
    }

    /** My buy posts: the pager's second list, once loaded. */
    private static ListView buyIssueList(MyIssueActivity mine) {
        // A one-element array lets the lambda store the list it finds.
        ListView[] found = new ListView[1];
        waitFor(() -> {
            ViewGroup pager = mine.findViewById(R.id.vp_slide_view);
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView lv = pager.getChildAt(i).findViewById(R.id.xlv_issue);
                // The pager holds a list per tab, all with the same id. Only the one backed by the
                // buy adapter and holding rows is taken; if several match, the last one wins.
                if (lv != null && adapter(lv) instanceof MyIssueBuyAdapter && adapter(lv).getCount() > 0) {
                    found[0] = lv;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The list once its first page came back. */
    private static ListView list(Activity activity, int id) {
        // Waits until the view exists and its adapter has rows. A list that stays empty keeps this
        // waiting.
        waitFor(() -> activity.findViewById(id) != null && adapter(activity.findViewById(id)).getCount() > 0);
        return activity.findViewById(id);
    }

    private static ListAdapter adapter(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Unwraps the header adapter so counts and indexes cover only data rows, not header or
        // footer views.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<String> dealIds(ListView lv) {
        List<String> ids = new ArrayList<>();
        ListAdapter a = adapter(lv);
        for (int i = 0; i < a.getCount(); i++) {
            Object row = a.getItem(i);
            // Board rows are SupplyModel.DataList and my-posts rows are MyIssueInfo. Any other row
            // type fails the cast.
            ids.add(row instanceof SupplyModel.DataList ? ((SupplyModel.DataList) row).getDealId()
                    : ((MyIssueModel.MyIssueInfo) row).getDealId());
        }
        return ids;
    }

    /**
     * Returns the id of the first row with this exact title, or null if none matches.
     */
    private static String idOfTitle(ListView lv, String title) {
        ListAdapter a = adapter(lv);
        for (int i = 0; i < a.getCount(); i++) {
            MyIssueModel.MyIssueInfo row = (MyIssueModel.MyIssueInfo) a.getItem(i);
            if (title.equals(row.getTitle())) {
                return row.getDealId();
            }
        }
        return null;
    }

    /** The button of the row showing dealId, as the list binds it. */
    private static View rowButton(ListView lv, String dealId, int button) {
        // Binds a fresh row view through the adapter and finds the button there, so dealId must
        // already be in the list.
        return adapter(lv).getView(dealIds(lv).indexOf(dealId), null, lv).findViewById(button);
    }

    /** The grid cell whose text is label, after the grid has laid out. */
    private static View gridItem(View root, int gridId, String label) {
        AdapterView<?> grid = root.findViewById(gridId);
        // Grid cells appear only after layout, so the test waits until the label is present.
        waitFor(() -> findText(grid, label) != null);
        return findText(grid, label);
    }

    /**
     * Searches depth-first, checking the view itself and then its children in order, and returns
     * the first TextView whose text equals label.
     */
    private static View findText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String label) {
        return findText(view, label) != null;
    }

    private static View latestPopup() {
        // Takes the popup most recently shown in the application and fails the test if none has
        // been shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup.getContentView();
    }

    private static EditText edit(Activity activity, int itemId) {
        // Form rows wrap their input, so the EditText is looked up by ceiv_edit inside the row
        // with the given id.
        return activity.findViewById(itemId).findViewById(R.id.ceiv_edit);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The detail and edit screens read the deal to show from the dealId extra.
     */
    private static Intent dealIntent(Class<?> screen, String dealId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("dealId", dealId);
    }

}
