/*
 * Runs the cow-buying flows end to end against the test backend: purchase orders, their cows and
 * extra costs, shipments out and receipts, a cow's detail tabs, photo upkeep and the statistics
 * pages. Fixtures are made by posting straight to the API through TestSupport.post (newOrder,
 * addCow, shipNew), and results are checked through the API again (orderRow). Screens under test
 * are opened with open, which records each ActivityController in OPENED. After every test,
 * closeAll pauses, stops and destroys them, so their receivers do not react to the next test's
 * broadcasts, such as the photo picks pickPhotos sends. The backend rejects a cow number already
 * used, so numbers are built from System.nanoTime.
 */
package com.selsarix.anxincow.activity.cowbuy;

import static com.selsarix.anxincow.TestSupport.post;
import static com.selsarix.anxincow.TestSupport.pickPhotos;
import static com.selsarix.anxincow.TestSupport.adapter;
import static com.selsarix.anxincow.TestSupport.fragmentList;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForRequests;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.ChooseCowActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.CowOutEditActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.CowOutStockMenuActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutResultActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockDetailActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockListActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.AddEditCowActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.AddEditOtherActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowListActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseIndentListActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseMenuActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.ShowOtherInfoActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeCowInfoActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.OrderResultActivity;
import com.selsarix.anxincow.activity.photoupload.CowPhotoMaintenanceSearchActivity;
import com.selsarix.anxincow.activity.photoupload.CowPhotoUploadActivity;
import com.selsarix.anxincow.activity.photoupload.CowUploadResultActivity;
import com.selsarix.anxincow.activity.statisticsforms.StatisticsFormsMenuActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.choosepic.activity.ImagePreviewCheckActivity;
import com.selsarix.anxincow.fragment.AlreadyHarvestFragment;
import com.selsarix.anxincow.fragment.PurchaseAllListFragment;
import com.selsarix.anxincow.fragment.PurchaseMyListFragment;
import com.selsarix.anxincow.fragment.TransPortingFragment;
import com.selsarix.anxincow.model.PurchaseListModel;
import com.selsarix.anxincow.model.PurcharseCowListModel;
import com.selsarix.anxincow.model.ShowOtherInfoModel;
import com.selsarix.anxincow.model.TransportingModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Purchase orders, shipments, a cow's detail and photos, statistics: one test per job, then the rules. */
@RunWith(AnxincowTestRunner.class)
public class CowBuyJobsTest {
    /** The screens a test opened: destroyed after it, so their broadcast receivers go too. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stores the config reply under config_info, as the home screen's refresh does. No test
        // here opens the home screen to do it.
        PrefsUtil.putString("config_info", post("/v1/default/configInfo", new ArrayMap<String, String>()));
        // The default user. Tests that need a second account log in again.
        loggedInAs("13800000001", "abc123");
    }

    @Test
    public void browsePurchaseOrdersAllAndMine() {
        // Hers is made first and mine second. The all list puts the newest first, so mine is row 0
        // and hers is row 1.
        loggedInAs("13800000002", "abc123");
        String hers = newOrder();
        loggedInAs("13800000001", "abc123");
        String mine = newOrder();
        CowPurchaseActivity home = open(CowPurchaseActivity.class);
        home.findViewById(R.id.id_comm_purchase_menu).performClick();
        PurchaseIndentListActivity orders = open(nextStarted(home));
        // Returns only once the fragment's first page has rows.
        ListView all = fragmentList(orders, PurchaseAllListFragment.class, R.id.xlv_all);
        List<String> ids = orderIds(all);
        assertEquals(mine, ids.get(0));
        assertEquals(hers, ids.get(1));

        // Someone else's order without other info: only its owner may complete it.
        rowView(all, 1).findViewById(R.id.btn_right).performClick();
        // The owner check happens on the client: it toasts and starts nothing.
        waitForToast("只能完善自己的采购单");
        // Mine opens the form for it; its cow list opens with adding allowed.
        rowView(all, 0).findViewById(R.id.btn_right).performClick();
        // Mine has no other info yet, so the right button opens the form for it.
        Intent other = nextStarted(orders);
        assertEquals(AddEditOtherActivity.class.getName(), other.getComponent().getClassName());
        // The total is 0.00 because the new order has no cows.
        assertEquals("0.00", other.getStringExtra("total"));
        rowView(all, 0).findViewById(R.id.btn_left).performClick();
        Intent cows = nextStarted(orders);
        assertEquals(PurchaseCowListActivity.class.getName(), cows.getComponent().getClassName());
        assertEquals(mine, cows.getStringExtra("orderId"));
        assertTrue(cows.getBooleanExtra("isAdd", false));

        // The mine tab is a second fragment with its own list, loaded on first show.
        orders.findViewById(R.id.rb_cow_my).performClick();
        ListView my = fragmentList(orders, PurchaseMyListFragment.class, R.id.xlv_all);
        assertEquals(mine, orderIds(my).get(0));
        assertFalse(orderIds(my).contains(hers));
    }

    @Test
    public void createPurchaseOrder() {
        PurchaseIndentListActivity orders = open(PurchaseIndentListActivity.class);
        orders.findViewById(R.id.title_right_btn).performClick();
        PurchaseMenuActivity menu = open(nextStarted(orders));
        // The buyer field comes prefilled from the logged-in user.
        assertEquals("张三", ((EditText) menu.findViewById(R.id.id_et_purchase_name)).getText().toString());
        View ok = menu.findViewById(R.id.id_btn_ok);
        // OK stays disabled until the order name has text.
        assertFalse(ok.isEnabled());
        ((EditText) menu.findViewById(R.id.id_et_cow_name)).setText("开鲁牛市采购");
        assertTrue(ok.isEnabled());
        ok.performClick();

        // Creating the order is a request, so the list screen starts only once its reply has come
        // back.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent cows = nextStarted(menu);
        assertEquals(PurchaseCowListActivity.class.getName(), cows.getComponent().getClassName());
        String orderId = cows.getStringExtra("orderId");
        // The order ids the backend hands out begin with CG, like the fixture order used in
        // shippedCowsCannotBeDeletedOrEdited.
        assertTrue(orderId.startsWith("CG"));
        assertTrue(menu.isFinishing());
        PurchaseCowListActivity list = open(cows);
        waitFor(() -> text(list, R.id.id_tv_purchase_no).equals("采购单号 : " + orderId));

        // With the my extra the order list opens on its mine tab.
        Intent my = new Intent(RuntimeEnvironment.getApplication(), PurchaseIndentListActivity.class).putExtra("my", true);
        ListView mine = fragmentList(open(my), PurchaseMyListFragment.class, R.id.xlv_all);
        assertEquals(orderId, orderIds(mine).get(0));
    }

    @Test
    public void addEditAndDeleteCowsOfAnOrder() throws Exception {
        String orderId = newOrder();
        PurchaseCowListActivity list = open(cowList(orderId));
        // A new order: both counts are 0.
        waitFor(() -> text(list, R.id.id_tv_cow_list).equals("牛只列表 ( 采购数量0头  当前在库0头 )"));
        list.findViewById(R.id.title_right_btn).performClick();
        AddEditCowActivity add = open(nextStarted(list));
        // nanoTime % 1000000 keeps at most six digits; for example 123456789012 gives T789012.
        String idno = "T" + System.nanoTime() % 1000000;
        edit(add, R.id.ceiv_item2).setText(idno);
        edit(add, R.id.ceiv_item5).setText("12000");
        edit(add, R.id.ceiv_item6).setText("15");
        // item7 is filled from item5 and item6 as they are typed: 12000 and 15 give 400.00.
        assertEquals("400.00", edit(add, R.id.ceiv_item7).getText().toString());
        // The broadcast hands two picture paths to the open form, as the gallery's OK button does.
        pickPhotos(2);
        View submit = add.findViewById(R.id.btn_submit);
        // Reads the form's private mIsLoaded field by reflection and waits for it to turn true
        // before tapping submit.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(add, "mIsLoaded"));
        submit.performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent done = nextStarted(add);
        assertEquals(OrderResultActivity.class.getName(), done.getComponent().getClassName());
        // This flow passes 6 as result_type. The other-info form passes 7 and a shipment passes 8.
        assertEquals(6, done.getIntExtra("result_type", 0));
        assertEquals(orderId, done.getStringExtra("orderId"));

        // The list reloads on the broadcast; the cow shows with its photos and the totals follow.
        waitFor(() -> text(list, R.id.id_tv_cow_list).equals("牛只列表 ( 采购数量1头  当前在库1头 )"));
        // The row text is the number and the price joined by one space, as cowRows builds it.
        assertEquals("牛只编号 : " + idno + " 买入价格 : 12000元", cowRows(list).get(0));
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId);
        // The photo count is checked through the API, since the list row shows none.
        assertEquals(2, JsonUtil.fromJson(post("/v1/iBuyOrder/orderBeefList", params), PurcharseCowListModel.class)
                .getData().getList().get(0).getPhotos().size());
        // With one cow, the order's total is that cow's price.
        assertEquals("12000.00", orderRow(orderId).getTotalMoney());

        // Edit: the form comes prefilled; the saved price shows in the list.
        rowView(list.findViewById(R.id.id_recycle_view), 0).findViewById(R.id.tv_edit).performClick();
        // The edit form reads the row it was opened from and comes prefilled.
        AddEditCowActivity editForm = open(nextStarted(list));
        assertEquals(idno, edit(editForm, R.id.ceiv_item2).getText().toString());
        edit(editForm, R.id.ceiv_item5).setText("13500");
        editForm.findViewById(R.id.btn_submit).performClick();
        // Saving an edit finishes the form instead of opening a result screen.
        waitFor(editForm::isFinishing);
        waitFor(() -> cowRows(list).get(0).endsWith("买入价格 : 13500元"));
        // The order total follows the edited price.
        assertEquals("13500.00", orderRow(orderId).getTotalMoney());

        // Delete after confirming.
        rowView(list.findViewById(R.id.id_recycle_view), 0).findViewById(R.id.tv_del).performClick();
        // latestPopup fails outright if no popup was shown.
        View confirm = latestPopup();
        assertEquals("确定删除这个牛只吗?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitForToast("删除成功");
        waitFor(() -> cowRows(list).isEmpty());
        // The head count goes back to 0 with the only cow gone.
        assertEquals("0", orderRow(orderId).getNumber());
    }

    @Test
    public void shippedCowsCannotBeDeletedOrEdited() {
        // A fixture order on the backend that already holds a shipped cow, NX1001.
        PurchaseCowListActivity list = open(cowList("CG201611050001"));
        waitFor(() -> !cowRows(list).isEmpty());
        int shipped = 0;
        // Walks the rows to NX1001. If that cow is missing, get throws IndexOutOfBoundsException
        // and the test fails.
        while (!cowRows(list).get(shipped).startsWith("牛只编号 : NX1001 ")) {
            shipped++;
        }
        // One built row serves both taps; the refusals show only as toasts.
        View row = rowView(list.findViewById(R.id.id_recycle_view), shipped);
        row.findViewById(R.id.tv_del).performClick();
        waitForToast("该牛只不能删除");
        row.findViewById(R.id.tv_edit).performClick();
        waitForToast("该牛只不能编辑");
        // getNextStartedActivity pops, so null means neither tap started the edit form.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void fillInAndViewAnOrdersOtherInfo() throws Exception {
        String orderId = newOrder();
        // One cow at 10000 gives the order a total of 10000.00.
        addCow(orderId, "10000", "12.5");
        PurchaseListModel.PurchaseListInfo row = orderRow(orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddEditOtherActivity.class)
                .putExtra("otherId", row.getId()).putExtra("total", row.getTotalMoney());
        AddEditOtherActivity form = open(intent);
        edit(form, R.id.ceiv_item2).setText("600");
        edit(form, R.id.ceiv_item3).setText("50");
        // 10000 + 600 + 50 = 10650.00: the order's total plus the two fees typed in.
        assertEquals("采购成本总计：10650.00元", text(form, R.id.tv_total_cost));
        pickPhotos(1);
        View submit = form.findViewById(R.id.btn_submit);
        // Submit turns enabled once the picked picture is ready.
        waitFor(submit::isEnabled);
        submit.performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent done = nextStarted(form);
        assertEquals(7, done.getIntExtra("result_type", 0));
        assertEquals(row.getId(), done.getStringExtra("otherId"));
        // isExtInfo turns "1" once the other info is saved.
        assertEquals("1", orderRow(orderId).getIsExtInfo());

        ShowOtherInfoActivity view = open(new Intent(RuntimeEnvironment.getApplication(), ShowOtherInfoActivity.class)
                .putExtra("other_info_id", row.getId()));
        ListView rows = view.findViewById(R.id.id_list_view);
        waitFor(() -> rows.getAdapter() != null);
        // Row 3 of the viewer is the transport fee, and row 5 is the cost total.
        assertEquals("采购运输费用", ((ShowOtherInfoModel.ShowInfo) rows.getAdapter().getItem(3)).getLabel());
        assertEquals("600.00元", ((ShowOtherInfoModel.ShowInfo) rows.getAdapter().getItem(3)).getValue());
        assertEquals("10650.00元", ((ShowOtherInfoModel.ShowInfo) rows.getAdapter().getItem(5)).getValue());
        assertEquals("编辑", text(view, R.id.title_right_btn));
        android.widget.GridView pics = view.findViewById(R.id.gridview);
        assertEquals(1, pics.getAdapter().getCount());
        // A null view is enough to reach the grid's item listener.
        pics.performItemClick(null, 0, 0);
        Intent preview = nextStarted(view);
        assertEquals(ImagePreviewCheckActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the one saved picture.
        assertEquals(1, ((ArrayList<?>) preview.getSerializableExtra("extra_image_items")).size());

        // Edit: the saved fee shows in a fresh viewer.
        view.findViewById(R.id.title_right_btn).performClick();
        AddEditOtherActivity editForm = open(nextStarted(view));
        // The edit form comes prefilled with the saved fee as typed, without decimals.
        assertEquals("600", edit(editForm, R.id.ceiv_item2).getText().toString());
        edit(editForm, R.id.ceiv_item2).setText("700");
        editForm.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(editForm).peekNextStartedActivity() != null);
        // Saving the edit starts a new viewer, which is read here instead of the old one.
        ShowOtherInfoActivity again = open(nextStarted(editForm));
        ListView newRows = again.findViewById(R.id.id_list_view);
        waitFor(() -> newRows.getAdapter() != null);
        assertEquals("700.00元", ((ShowOtherInfoModel.ShowInfo) newRows.getAdapter().getItem(3)).getValue());
    }

    @Test
    public void cowDetailShowsPhotosAndEveryStage() {
        PurchaseCowDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), PurchaseCowDetailActivity.class)
                .putExtra("beefId", "8006"));
        ExpandableListView groups = detail.findViewById(R.id.id_expand_listview);
        // The adapter appears once the cow's detail reply has arrived.
        waitFor(() -> groups.getExpandableListAdapter() != null);
        assertTrue(detailText(groups).contains("牛只编号：NX1006"));
        assertTrue(detailText(groups).contains("采购单号：CG201611050001"));
        // Without the upload extra the title button stays invisible; compare maintainACowsPhotos,
        // where it shows.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.title_right_btn).getVisibility());

        // Each tab refills the same expandable list, so detailText reads the adapter afresh after
        // every click.
        detail.findViewById(R.id.id_rb_zai_shou).performClick();
        assertTrue(detailText(groups).contains("出库单号：CK201611100001"));
        assertTrue(detailText(groups).contains("收货人：赵六"));
        detail.findViewById(R.id.id_rb_shou_chu).performClick();
        assertTrue(detailText(groups).contains("销售单号：XS201611200001"));
        assertTrue(detailText(groups).contains("售出价格：15000元"));
        detail.findViewById(R.id.id_rb_other).performClick();
        assertTrue(detailText(groups).contains("采购运输费用：800.00元"));

        // A cow still in stock has no shipment yet: that tab shows the empty message.
        PurchaseCowDetailActivity fresh = open(new Intent(RuntimeEnvironment.getApplication(), PurchaseCowDetailActivity.class)
                .putExtra("beefId", "8009"));
        // 8009 is a fixture cow still in stock.
        waitFor(() -> ((ExpandableListView) fresh.findViewById(R.id.id_expand_listview)).getExpandableListAdapter() != null);
        fresh.findViewById(R.id.id_rb_zai_shou).performClick();
        // A tab with no data shows the empty message instead of rows.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.id_ll_empty_message).getVisibility());
    }

    @Test
    public void browseShipmentsInTransitAndReceived() {
        // The first shipment is received through the API, so only the second stays in transit.
        String[] received = shipNew();
        ArrayMap<String, String> take = new ArrayMap<>();
        take.put("orderAutoId", received[0]);
        take.put("receiveTime", "2026-12-02 10:00");
        take.put("receiver", "赵六");
        take.put("receiverMobile", "13900000022");
        post("/v1/IOutOrder/receiveSubmit", take);
        String[] transit = shipNew();

        CowPurchaseActivity home = open(CowPurchaseActivity.class);
        home.findViewById(R.id.id_comm_outstock_menu).performClick();
        CowOutStockMenuActivity menu = open(nextStarted(home));
        // The transit tab's list, read once its first page has arrived.
        ListView transitList = fragmentList(menu, TransPortingFragment.class, R.id.xlv_ques);
        assertEquals(transit[1], shipmentIds(transitList).get(0));
        assertFalse(shipmentIds(transitList).contains(received[1]));
        // ListView positions count the header row that adapter() strips, so position 1 is adapter
        // item 0, the newest shipment.
        transitList.performItemClick(null, 1, 0);
        Intent detail = nextStarted(menu);
        assertEquals(OutStockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(transit[0], detail.getStringExtra("outId"));

        menu.findViewById(R.id.rb_cow_my).performClick();
        ListView receivedList = fragmentList(menu, AlreadyHarvestFragment.class, R.id.xlv_ques);
        // Received shipments show only on the second tab.
        assertEquals(received[1], shipmentIds(receivedList).get(0));
        rowView(receivedList, 0).findViewById(R.id.btn_right).performClick();
        Intent receipt = nextStarted(menu);
        assertEquals(TakeCowInfoActivity.class.getName(), receipt.getComponent().getClassName());
        // The receipt screen is keyed by the shipment's outId, handed over as takeId.
        assertEquals(received[0], receipt.getStringExtra("takeId"));
    }

    @Test
    public void shipCowsAndSeeTheShipment() throws Exception {
        String orderId = newOrder();
        String idno = addCow(orderId, "11000", "15");
        CowOutEditActivity form = open(CowOutEditActivity.class);
        // The sender field comes prefilled from the logged-in user.
        assertEquals("张三", edit(form, R.id.ceiv_item5).getText().toString());

        // Choose the cow: search by number, check it, confirm.
        form.findViewById(R.id.civ2_item1).performClick();
        Intent choose = nextStarted(form);
        ChooseCowActivity chooser = open(choose);
        ExpandableListView cows = chooser.findViewById(R.id.id_expand_listview);
        waitFor(() -> cows.getExpandableListAdapter() != null);
        EditText search = chooser.findViewById(R.id.etc_search);
        search.setText("没有这头牛");
        chooser.findViewById(R.id.id_tv_search).performClick();
        // A number that matches no cow toasts instead of clearing the list.
        waitForToast("无搜索结果");
        checkCow(cows, idno);
        chooser.findViewById(R.id.id_btn_sure).performClick();
        // The chooser only sets its result.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Robolectric does not pass results between screens, so the form is handed the chooser's
        // result by hand, with the intent that started the chooser.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // addCow posts sex 1, which is counted in the first figure of the pair.
        assertEquals("1头 公/母：1/0", value(form, R.id.civ2_item1));

        ((EditText) form.findViewById(R.id.etc_item2)).setText("大林镇");
        ((EditText) form.findViewById(R.id.etc_item3)).setText("沈阳市于洪区");
        edit(form, R.id.ceiv_in_stock_feed_fee).setText("20");
        edit(form, R.id.ceiv_item9).setText("900");
        pickPhotos(1);
        View submit = form.findViewById(R.id.btn_submit);
        // Submit turns enabled once the picked picture is ready.
        waitFor(submit::isEnabled);
        submit.performClick();
        // The from-address here is 3 characters, one short of 4, so the form refuses before
        // sending anything.
        waitForToast("出库地址最少4个字");
        ((EditText) form.findViewById(R.id.etc_item2)).setText("科尔沁区大林镇");
        ((EditText) form.findViewById(R.id.etc_item3)).setText("沈阳");
        submit.performClick();
        // The from-address is now 7 characters, but the to-address is only 2.
        waitForToast("收货地址最少4个字");
        ((EditText) form.findViewById(R.id.etc_item3)).setText("沈阳市于洪区");
        submit.performClick();

        // The cow's order has no other info yet: the stand-in names it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent result = nextStarted(form);
        assertEquals(OutResultActivity.class.getName(), result.getComponent().getClassName());
        OutResultActivity lacking = open(result);
        ListView lack = lacking.findViewById(R.id.lv_out);
        // One row: the single order that still lacks its other info.
        assertEquals(1, lack.getAdapter().getCount());
        // The button goes on to the new shipment's detail.
        lacking.findViewById(R.id.btn_again).performClick();
        Intent detailIntent = nextStarted(lacking);
        assertEquals(OutStockDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // The shipment's detail and its cows.
        OutStockDetailActivity detail = open(detailIntent);
        // The detail screen fills its fields from a request, so its text is polled.
        waitFor(() -> text(detail, R.id.id_tv_cow_no).startsWith("出库牛只数量 1头"));
        // The cow's purchase total comes from addCow's 11000.
        assertEquals("牛只收购总价 : 11000.00元", text(detail, R.id.id_tv_total_price));
        assertEquals("出库运输费用 : 900.00元", text(detail, R.id.id_tv_transporting_price));
        assertEquals("沈阳市于洪区", text(detail, R.id.id_tv_address));
        detail.findViewById(R.id.id_rl_no).performClick();
        OutStockListActivity shipped = open(nextStarted(detail));
        ListView rows = shipped.findViewById(R.id.id_recycle_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // getView builds a fresh row. Its click runs the row's own listener, which starts the
        // cow's detail.
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent cowDetail = nextStarted(shipped);
        assertEquals(PurchaseCowDetailActivity.class.getName(), cowDetail.getComponent().getClassName());
    }

    @Test
    public void shippingCowsWhoseOrdersAreCompleteEndsInTheResultScreen() throws Exception {
        String orderId = newOrder();
        String idno = addCow(orderId, "9000", "15");
        // Completing the order's other info through the API first means the shipment has nothing
        // to report.
        ArrayMap<String, String> other = new ArrayMap<>();
        other.put("id", orderRow(orderId).getId());
        other.put("payWay", "1");
        other.put("transitFee", "100");
        other.put("contractPics", "http://api.farm-service.example/static/contract.png");
        post("/v1/iBuyOrder/update", other);

        CowOutEditActivity form = open(CowOutEditActivity.class);
        form.findViewById(R.id.civ2_item1).performClick();
        Intent choose = nextStarted(form);
        ChooseCowActivity chooser = open(choose);
        ExpandableListView cows = chooser.findViewById(R.id.id_expand_listview);
        waitFor(() -> cows.getExpandableListAdapter() != null);
        checkCow(cows, idno);
        chooser.findViewById(R.id.id_btn_sure).performClick();
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        ((EditText) form.findViewById(R.id.etc_item2)).setText("科尔沁区大林镇");
        ((EditText) form.findViewById(R.id.etc_item3)).setText("北京市大兴区");
        edit(form, R.id.ceiv_in_stock_feed_fee).setText("15");
        edit(form, R.id.ceiv_item9).setText("500");
        pickPhotos(1);
        waitFor(() -> form.findViewById(R.id.btn_submit).isEnabled());
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent done = nextStarted(form);
        assertEquals(OrderResultActivity.class.getName(), done.getComponent().getClassName());
        // 8 is the result_type of a shipment. The result screen gets the new shipment's outId.
        assertEquals(8, done.getIntExtra("result_type", 0));
        assertNotNull(done.getStringExtra("outId"));

        // A closed form takes no more photos: a later pick uploads nothing into it.
        ActivityController<CowOutEditActivity> closed = Robolectric.buildActivity(CowOutEditActivity.class).setup();
        // Destroyed before any pick, so its receiver should be gone when the broadcast is sent.
        closed.destroy();
        pickPhotos(1);
        // Lets any upload the pick might have started finish before the check.
        waitForRequests();
        // No image URL shows the destroyed form ignored the broadcast.
        assertNull(((ImageAddDeleteView) closed.get().findViewById(R.id.id_img_first)).getImageUrl());
    }

    @Test
    public void maintainACowsPhotos() throws Exception {
        String orderId = newOrder();
        String idno = addCow(orderId, "10000", "15");
        CowPhotoMaintenanceSearchActivity search = open(CowPhotoMaintenanceSearchActivity.class);
        View find = search.findViewById(R.id.btn_out);
        // The search button stays disabled while the number field is empty.
        assertFalse(find.isEnabled());
        ((EditText) search.findViewById(R.id.etc_input_number)).setText("没有这头牛");
        find.performClick();
        waitForToast("无搜索结果");
        ((EditText) search.findViewById(R.id.etc_input_number)).setText(idno);
        find.performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);

        CowUploadResultActivity results = open(nextStarted(search));
        ListView rows = results.findViewById(R.id.xlv_cow_search);
        // The number from addCow matches exactly one cow.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent detailIntent = nextStarted(results);
        // The upload extra makes the detail screen show its upload button.
        assertTrue(detailIntent.getBooleanExtra("upload", false));
        PurchaseCowDetailActivity detail = open(detailIntent);
        View upload = detail.findViewById(R.id.title_right_btn);
        // The button shows only after the detail loads and only in upload mode.
        waitFor(() -> upload.getVisibility() == View.VISIBLE);
        upload.performClick();

        CowPhotoUploadActivity photos = open(nextStarted(detail));
        pickPhotos(2);
        // the form takes submits once every picture's upload has finished
        waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(photos, "mIsLoaded"));
        photos.findViewById(R.id.btn_submit).performClick();
        waitForToast("照片上传成功");
        // After the success toast, the form starts the cow's detail again in upload mode.
        Intent again = nextStarted(photos);
        assertEquals(PurchaseCowDetailActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("upload", false));

        // The new photos are the cow's now.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("beefId", again.getStringExtra("beefId"));
        String info = post("/v1/iBeef/info2", params);
        // The cow was made without photos, so both come from this upload.
        assertEquals(2, JsonUtil.fromJson(info, com.selsarix.anxincow.model.PurchaseCowDetailModel.class)
                .getData().getBannerInfo().getPhotos().size());
    }

    @Test
    public void statisticsReportsOpenTheirPages() throws Exception {
        StatisticsFormsMenuActivity menu = open(StatisticsFormsMenuActivity.class);
        menu.findViewById(R.id.id_comm_custom_month).performClick();
        Intent month = nextStarted(menu);
        assertEquals(WebViewActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("自营月报", month.getStringExtra("title"));
        // Fetched over HTTP from the test JVM, outside Robolectric, to check what the page
        // actually serves.
        String page = fetch(month.getStringExtra("url"));
        assertTrue(page.contains("<td>2026-11</td>"));

        menu.findViewById(R.id.id_comm_supply_info).performClick();
        Intent deals = nextStarted(menu);
        assertEquals("供求信息统计", deals.getStringExtra("title"));
        assertTrue(fetch(deals.getStringExtra("url")).contains("西门塔尔"));
    }

    @Test
    public void aCowNumberIsUsedOnce() {
        String orderId = newOrder();
        String idno = addCow(orderId, "10000", "15");
        AddEditCowActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddEditCowActivity.class)
                .putExtra("orderId", orderId));
        edit(add, R.id.ceiv_item2).setText(idno);
        edit(add, R.id.ceiv_item5).setText("9000");
        edit(add, R.id.ceiv_item6).setText("15");
        add.findViewById(R.id.btn_submit).performClick();
        // The backend rejects the repeated number, and the form stays open.
        waitForToast("牛只编号已存在");
        assertFalse(add.isFinishing());

        // Leaving a filled-in form asks first.
        add.onBackPressed();
        // This latestPopup returns the content view, so findViewById is called on the popup's
        // content.
        assertEquals("退出此编辑?", ((TextView) latestPopup().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void choosingKindAndSexOfACow() {
        AddEditCowActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddEditCowActivity.class)
                .putExtra("orderId", newOrder()));
        // A new form preselects the first kind.
        assertEquals("西门塔尔", value(add, R.id.civ2_item3));
        add.findViewById(R.id.civ2_item3).performClick();
        OptionsPopupWindow kinds = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Selects index 1, the second option, then confirms with the popup's own submit button.
        kinds.setSelectOptions(1);
        kinds.getContentView().findViewById(R.id.pw_options_submit).performClick();
        assertEquals("安格斯", value(add, R.id.civ2_item3));
        add.findViewById(R.id.civ2_item4).performClick();
        OptionsPopupWindow sexes = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sexes.setSelectOptions(1);
        sexes.getContentView().findViewById(R.id.pw_options_submit).performClick();
        assertEquals("母", value(add, R.id.civ2_item4));
    }

    @After
    public void tearDown() {
        // Runs after every test, even one that failed.
        closeAll();
    }

    /** Destroys the screens this test opened and drops receivers they leave registered. */
    public static void closeAll() {
        // pause and stop throw for a screen that already finished itself. destroy is tried
        // separately, so that failure does not skip it.
        for (ActivityController<?> screen : OPENED) {
            try {
                screen.pause().stop();
            } catch (RuntimeException ignored) {
                // a screen that finished itself
            }
            try {
                screen.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        // OPENED is static and lives as long as the test class, so it is emptied for the next
        // test.
        OPENED.clear();
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the screen the intent names, as the system would, and remembers it for tearDown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        // Resolves the activity class from the intent's component, so the intent must be explicit.
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start and resume, so the returned screen is already resumed.
            ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
            // Recorded so that tearDown destroys it even if the test fails.
            OPENED.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> cls) {
        // An intent with no extras.
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** A new purchase order of the logged-in user, made through the stand-in. */
    public static String newOrder() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("name", "测试采购");
        params.put("buyer", "张三");
        params.put("buyTime", "2026-12-01 09:00");
        // Reads orderId out of the create reply's nested JSON.
        return JsonUtil.getNestedJsonString(post("/v1/IBuyOrder/createOrder", params), "orderId");
    }

    /** Adds a bull with a fresh number to the order and returns the number. */
    public static String addCow(String orderId, String total, String unit) {
        // nanoTime % 10000000 keeps at most seven digits; for example 123456789012 gives C6789012.
        String idno = "C" + System.nanoTime() % 10000000;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("buyOrderId", orderId);
        params.put("idno", idno);
        params.put("kind", "1");
        params.put("sex", "1");
        params.put("totalPrice", total);
        params.put("unitPrice", unit);
        // The reply is not read. post only fails the test when the reply is empty.
        post("/v1/iBeef/beefSubmit", params);
        return idno;
    }

    /** Ships one new bull through the stand-in; returns the shipment's outId and its number. */
    public static String[] shipNew() {
        ArrayMap<String, String> cow = new ArrayMap<>();
        // Each shipment gets its own new order, so that order can never hold anything else.
        cow.put("buyOrderId", newOrder());
        cow.put("idno", "B" + System.nanoTime() % 10000000);
        cow.put("kind", "2");
        cow.put("sex", "2");
        cow.put("totalPrice", "12000");
        cow.put("unitPrice", "15");
        ArrayMap<String, String> out = new ArrayMap<>();
        // The cow's beefId from the submit reply becomes the shipment's ids.
        out.put("ids", JsonUtil.getNestedJsonString(post("/v1/iBeef/beefSubmit", cow), "beefId"));
        out.put("from", "科尔沁区大林镇");
        out.put("to", "沈阳市于洪区市场");
        out.put("sendTime", "2026-12-01 08:00");
        out.put("sender", "张三");
        out.put("keepFeedFee", "10");
        out.put("transitFee", "500");
        out.put("photos", "http://api.farm-service.example/static/out.png");
        String reply = post("/v1/IOutOrder/outSubmit", out);
        // Index 0 is the outId the detail and receipt screens take. Index 1 is the number the
        // lists show, which shipmentIds reads.
        return new String[]{JsonUtil.getNestedJsonString(reply, "outId"), JsonUtil.getNestedJsonString(reply, "orderId")};
    }

    private static PurchaseListModel.PurchaseListInfo orderRow(String orderId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only page 1 of the mine list is read. An order that is not on it ends in the
        // AssertionError below.
        params.put("page", "1");
        params.put("listType", "mine");
        for (PurchaseListModel.PurchaseListInfo row : JsonUtil.fromJson(post("/v1/IBuyOrder/orderList", params),
                PurchaseListModel.class).getData().getList()) {
            if (orderId.equals(row.getOrderId())) {
                return row;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    private static Intent cowList(String orderId) {
        // isAdd true opens the list with adding allowed, as for one's own order.
        return new Intent(RuntimeEnvironment.getApplication(), PurchaseCowListActivity.class)
                .putExtra("orderId", orderId).putExtra("isAdd", true);
    }

    /** Each cow row's number and price, as the list shows them. */
    private static List<String> cowRows(PurchaseCowListActivity list) {
        ListView lv = list.findViewById(R.id.id_recycle_view);
        List<String> rows = new ArrayList<>();
        // The null check lets a list still loading count as empty instead of throwing.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = rowView(lv, i);
            rows.add(((TextView) row.findViewById(R.id.id_tv_cow_no)).getText() + " "
                    + ((TextView) row.findViewById(R.id.id_tv_buy_price)).getText());
        }
        return rows;
    }

    /** Checks the cow with this number in the chooser, as a tap on its box does. */
    private static void checkCow(ExpandableListView cows, String idno) {
        // The whole adapter is searched, collapsed groups included.
        android.widget.ExpandableListAdapter a = cows.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                com.selsarix.anxincow.model.ChildModel child = (com.selsarix.anxincow.model.ChildModel) a.getChild(g, c);
                if (idno.equals(child.getIdno())) {
                    // The row is built fresh and never attached. The click works only through the
                    // listener getChildView binds to the box.
                    View row = a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, cows);
                    row.findViewById(R.id.id_cb_child).performClick();
                    return;
                }
            }
        }
        // Reached only when no child in any group has this number.
        throw new AssertionError("no cow " + idno);
    }

    /** The text of every child row the detail list shows. */
    private static String detailText(ExpandableListView groups) {
        // Builds every child row, whether or not its group is expanded.
        android.widget.ExpandableListAdapter a = groups.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, groups);
                // The label and the value are joined with nothing between them, so searched
                // strings include the label's own colon, and each row ends in a newline.
                text.append(((TextView) row.findViewById(R.id.id_tv_label)).getText())
                        .append(((TextView) row.findViewById(R.id.id_tv_value)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    public static View rowView(ListView lv, int position) {
        // Positions are those of the unwrapped adapter, so 0 is the first data row and not the
        // header.
        return adapter(lv).getView(position, null, lv);
    }

    private static List<String> orderIds(ListView lv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter(lv).getCount(); i++) {
            // Reads the model items, not the views, so no rows are built.
            ids.add(((PurchaseListModel.PurchaseListInfo) adapter(lv).getItem(i)).getOrderId());
        }
        return ids;
    }

    private static List<String> shipmentIds(ListView lv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter(lv).getCount(); i++) {
            // Reads getOrderId, the shipment's number as the lists show it, not its outId.
            ids.add(((TransportingModel.TransportingList) adapter(lv).getItem(i)).getOrderId());
        }
        return ids;
    }

    public static View latestPopup() {
        // Unlike StartJobsTest.latestPopup, a missing popup fails here, and the content view is
        // returned instead of the window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup.getContentView();
    }

    public static EditText edit(Activity activity, int itemId) {
        // The id names the item container; its text field is the inner ceiv_edit.
        return activity.findViewById(itemId).findViewById(R.id.ceiv_edit);
    }

    public static String value(Activity activity, int itemId) {
        // Reads a picker item's shown value, not an editable field.
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.tv_value)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

}
