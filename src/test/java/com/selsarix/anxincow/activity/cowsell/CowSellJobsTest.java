/*
 * Drives the selling side of the app end to end under Robolectric. Each test builds its data by
 * posting to server endpoints through TestSupport.post, then opens screens, clicks their views and
 * checks texts, started intents and server lists. ship submits cows into a new buy order and sends
 * them out, and receivedDaysAgo also posts a receipt, so the sale tests have a received cow to
 * sell. Started activities are only recorded, so the tests open them with open, and a child
 * screen's result is handed back with receiveResult. setUp stores config and logs in before each
 * test, and tearDown closes every screen opened.
 */
package com.selsarix.anxincow.activity.cowsell;

import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForRequests;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static com.selsarix.anxincow.TestSupport.adapter;
import static com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest.edit;
import static com.selsarix.anxincow.TestSupport.fragmentList;
import static com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest.latestPopup;
import static com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest.newOrder;
import static com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest.open;
import static com.selsarix.anxincow.TestSupport.post;
import static com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest.rowView;
import static com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest.text;
import static com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.CowBuyJobsTest;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockListActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.AddEditSaleActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.ChooseSaleCowActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleDetailActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleListActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.SaleCowListActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.ChooseMissCowActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.MissCowListActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.MyTakeCowActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeCowInfoActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeGoodsActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.OrderResultActivity;
import com.selsarix.anxincow.fragment.CowAllSaleListFragment;
import com.selsarix.anxincow.fragment.CowMySaleListFragment;
import com.selsarix.anxincow.fragment.NoTakeGoodsFragment;
import com.selsarix.anxincow.fragment.TakeGoodsFragment;
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.ChooseMissModel;
import com.selsarix.anxincow.model.CowSaleModel;
import com.selsarix.anxincow.model.TransportingModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Selling: receiving shipments and making, viewing and editing sale orders; one test per job. */
@RunWith(AnxincowTestRunner.class)
public class CowSellJobsTest {

    @Before
    public void setUp() {
        // Marks external storage as mounted, so screens that check storage state see it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stores the configInfo reply under "config_info" before login, so screens opened later
        // read config from prefs.
        PrefsUtil.putString("config_info", post("/v1/default/configInfo", new ArrayMap<String, String>()));
        loggedInAs("13800000001", "abc123");
    }

    @After
    public void tearDown() {
        // Closes the screens opened by this test so the next test starts with none left over.
        CowBuyJobsTest.closeAll();
    }

    @Test
    public void browseReceiptsPendingAndReceived() {
        // A fresh two-cow shipment, so it is certain to be pending while the fixed order checked
        // below is already received.
        Shipment shipment = ship(2);
        CowSellActivity home = open(CowSellActivity.class);
        home.findViewById(R.id.civ_receive_menu).performClick();
        TakeGoodsActivity receipts = open(nextStarted(home));
        ListView pending = fragmentList(receipts, NoTakeGoodsFragment.class, R.id.xlv_ques);
        List<String> ids = shipmentIds(pending);
        assertTrue(ids.contains(shipment.orderId));
        assertFalse(ids.contains("CK201611100001"));
        // The row index comes from the adapter's ids, so the click lands on this shipment's row
        // wherever the list places it.
        rowView(pending, ids.indexOf(shipment.orderId)).findViewById(R.id.btn_right).performClick();
        Intent take = nextStarted(receipts);
        assertEquals(MyTakeCowActivity.class.getName(), take.getComponent().getClassName());
        assertEquals(shipment.outId, take.getStringExtra("outId"));
        // cowCount is passed as a string, "2" for the two cows shipped.
        assertEquals("2", take.getStringExtra("cowCount"));

        receipts.findViewById(R.id.rb_cow_my).performClick();
        ListView received = fragmentList(receipts, TakeGoodsFragment.class, R.id.xlv_ques);
        // Switching tabs to the received list, whose known order shows 3 of 4 cows received and
        // whose detail is keyed by takeId 7501.
        int row = shipmentIds(received).indexOf("CK201611100001");
        View view = rowView(received, row);
        assertEquals("收牛头数（实收/应收）：3头/4头", ((TextView) view.findViewById(R.id.tv_cow_num)).getText().toString());
        view.findViewById(R.id.btn_right).performClick();
        assertEquals("7501", nextStarted(receipts).getStringExtra("takeId"));
    }

    @Test
    public void receiveAShipmentWithNoCowMissing() {
        Shipment shipment = ship(2);
        // takeIntent fills outId, orderId and cowCount, so the form starts as if opened from the
        // pending list.
        MyTakeCowActivity form = open(takeIntent(shipment));
        assertEquals("收牛头数：2头", text(form, R.id.tv_cow_count));
        assertEquals("否", value(form, R.id.civ2_item1));
        assertEquals("13800000001", edit(form, R.id.ceiv_item6).getText().toString());
        View submit = form.findViewById(R.id.btn_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Submitting is asynchronous; the wait ends once the form has started its next screen.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent done = nextStarted(form);
        assertEquals(OrderResultActivity.class.getName(), done.getComponent().getClassName());
        // Result type 9 is the receipt outcome; the sale test expects 10 for the same result
        // screen.
        assertEquals(9, done.getIntExtra("result_type", 0));
        assertEquals(shipment.outId, done.getStringExtra("takeId"));
        // The receipt moves the shipment from status "1" to status "2" in the server's own
        // listing.
        assertTrue(shipments("2").contains(shipment.orderId));
        assertFalse(shipments("1").contains(shipment.orderId));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void receiveAShipmentWithAMissingCow() {
        Shipment shipment = ship(2);
        MyTakeCowActivity form = open(takeIntent(shipment));
        form.findViewById(R.id.civ2_item1).performClick();
        // The picker for whether a cow is missing is a popup window, so it is found through the
        // application shadow rather than the form.
        OptionsPopupWindow lost = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Option 1 is the second choice; after submitting it, the missing-cow row becomes visible.
        lost.setSelectOptions(1);
        lost.getContentView().findViewById(R.id.pw_options_submit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.civ2_item2).getVisibility());
        form.findViewById(R.id.btn_submit).performClick();
        // With missing set but no cow chosen, submit is refused with a toast.
        waitForToast("请选择缺失牛只");

        form.findViewById(R.id.civ2_item2).performClick();
        Intent choose = nextStarted(form);
        // The chooser receives the shipment's orderId under the "outId" extra, not the shipment's
        // outId.
        assertEquals(shipment.orderId, choose.getStringExtra("outId"));
        ChooseMissCowActivity chooser = open(choose);
        ListView cows = chooser.findViewById(R.id.id_recycle_view);
        // The list binds asynchronously; both cows of the shipment must be present before row 0 is
        // clicked.
        waitFor(() -> cows.getAdapter() != null && adapter(cows).getCount() == 2);
        rowView(cows, 0).findViewById(R.id.id_cb_child).performClick();
        View dialog = latestPopup();
        EditText reason = dialog.findViewById(R.id.id_et_reason);
        // A one-character reason is below the 2–10 character rule and is refused; the
        // four-character reason that follows passes.
        reason.setText("丢");
        dialog.findViewById(R.id.id_btn_ok).performClick();
        waitForToast("请输入原因 , 2-10字");
        reason.setText("途中走失");
        dialog.findViewById(R.id.id_btn_ok).performClick();
        assertEquals("(1头/可选2头)", text(chooser, R.id.id_btn_num));
        chooser.findViewById(R.id.id_btn_sure).performClick();
        // The form gets the chooser's result by hand: one cow missing leaves 2 − 1 = 1 received.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("收牛头数：1头", text(form, R.id.tv_cow_count));
        assertEquals("1头", value(form, R.id.civ2_item3));

        // Reopened with that choice, the cow's changed reason is what comes back.
        form.findViewById(R.id.civ2_item2).performClick();
        Intent again = nextStarted(form);
        ChooseMissCowActivity rechooser = open(again);
        ListView restored = rechooser.findViewById(R.id.id_recycle_view);
        waitFor(() -> restored.getAdapter() != null && adapter(restored).getCount() == 2);
        // The edit button on the restored row reopens the reason popup with the earlier choice
        // already ticked.
        rowView(restored, 0).findViewById(R.id.id_btn_edit).performClick();
        View edit = latestPopup();
        ((EditText) edit.findViewById(R.id.id_et_reason)).setText("途中死亡");
        edit.findViewById(R.id.id_btn_ok).performClick();
        rechooser.findViewById(R.id.id_btn_sure).performClick();
        Intent back = shadowOf(rechooser).getResultIntent();
        assertEquals("途中死亡", ((List<ChooseMissModel.DataList>) back.getSerializableExtra("select_cow")).get(0).getReason());
        // Coming back with none chosen, no cow is reported missing.
        shadowOf(form).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("select_cow", new ArrayList<ChooseMissModel.DataList>()));
        assertEquals("收牛头数：2头", text(form, R.id.tv_cow_count));
        assertEquals(View.GONE, form.findViewById(R.id.civ2_item3).getVisibility());
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("请选择缺失牛只");
        // Hands back the edited one-cow result, so the submit below goes through with the reason
        // changed.
        shadowOf(form).receiveResult(again, Activity.RESULT_OK, back);

        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        OrderResultActivity done = open(nextStarted(form));
        // The result screen's button leads to the receipt detail of what was just submitted.
        done.findViewById(R.id.btn_again).performClick();
        TakeCowInfoActivity info = open(nextStarted(done));
        waitFor(() -> info.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("收牛头数（实收/应收）：1头/2头", title(info, R.id.civ2_item1));
        assertEquals("缺失牛只：1头", title(info, R.id.civ2_item2));
        info.findViewById(R.id.civ2_item2).performClick();
        MissCowListActivity missing = open(nextStarted(info));
        ListView rows = missing.findViewById(R.id.lv_miss_cow);
        waitFor(() -> rows.getAdapter() != null && adapter(rows) != null && adapter(rows).getCount() == 1);
        assertEquals("缺失原因：途中死亡", ((TextView) rowView(rows, 0).findViewById(R.id.id_tv_buy_price)).getText().toString());
    }

    @Test
    public void receiptDetailWithReceivedAndMissingCows() {
        // Opens a fixed receipt directly by takeId rather than through the lists.
        TakeCowInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), TakeCowInfoActivity.class)
                .putExtra("takeId", "7501"));
        // ll_content turns visible once the detail has loaded, so the texts below are read only
        // after that.
        waitFor(() -> info.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("收牛头数（实收/应收）：3头/4头", title(info, R.id.civ2_item1));
        assertEquals("收货时间：2026-11-12 16:00", text(info, R.id.tv_take_time));
        assertEquals("收货人：赵六", text(info, R.id.tv_take_name));
        assertEquals("一头途中死亡", text(info, R.id.tv_take_remark));

        info.findViewById(R.id.civ2_item1).performClick();
        Intent receivedIntent = nextStarted(info);
        // The received-cows row opens the out-stock list with "received" set, reusing that screen
        // for received cows.
        assertTrue(receivedIntent.getBooleanExtra("received", false));
        OutStockListActivity received = open(receivedIntent);
        ListView cows = received.findViewById(R.id.id_recycle_view);
        // The count of 3 matches the 3 of 4 shown in the title.
        waitFor(() -> cows.getAdapter() != null && cows.getAdapter().getCount() == 3);

        info.findViewById(R.id.civ2_item2).performClick();
        MissCowListActivity missing = open(nextStarted(info));
        ListView rows = missing.findViewById(R.id.lv_miss_cow);
        waitFor(() -> rows.getAdapter() != null && adapter(rows) != null && adapter(rows).getCount() == 1);
        View row = rowView(rows, 0);
        assertEquals("牛只编号：NX1005", ((TextView) row.findViewById(R.id.id_tv_cow_no)).getText().toString());
        assertEquals("缺失原因：途中死亡", ((TextView) row.findViewById(R.id.id_tv_buy_price)).getText().toString());
    }

    @Test
    public void browseSaleOrders() {
        CowSellActivity home = open(CowSellActivity.class);
        home.findViewById(R.id.civ_sell_menu).performClick();
        CowSaleListActivity sales = open(nextStarted(home));
        ListView all = fragmentList(sales, CowAllSaleListFragment.class, R.id.xlv_cow_sale);
        List<String> ids = saleIds(all);
        assertTrue(ids.contains("XS201611200001"));
        // The click position is one past the adapter index the ids were read from, as this list
        // counts its positions.
        all.performItemClick(null, ids.indexOf("XS201611200001") + 1, 0);
        Intent detail = nextStarted(sales);
        assertEquals(CowSaleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is keyed by saleId, not by the order number shown in the list.
        assertEquals("7801", detail.getStringExtra("saleId"));

        sales.findViewById(R.id.rb_cow_my).performClick();
        ListView mine = fragmentList(sales, CowMySaleListFragment.class, R.id.xlv_cow_sale);
        assertTrue(saleIds(mine).contains("XS201611200001"));
    }

    @Test
    public void makeASaleOrder() {
        // A one-cow shipment received three days ago, the span the feeding cost below is computed
        // over.
        Shipment shipment = receivedDaysAgo(3);
        AddEditSaleActivity form = open(AddEditSaleActivity.class);
        assertEquals("张三", edit(form, R.id.ceiv_item3).getText().toString());
        form.findViewById(R.id.civ2_item1).performClick();
        Intent choose = nextStarted(form);
        ChooseSaleCowActivity chooser = open(choose);
        ExpandableListView cows = chooser.findViewById(R.id.id_expand_listview);
        waitFor(() -> cows.getExpandableListAdapter() != null);
        // The chooser also lists other received cows, so the row is found by this shipment's cow
        // number.
        childRow(cows, shipment.idnos.get(0)).findViewById(R.id.id_cb_child).performClick();
        View dialog = latestPopup();
        ((EditText) dialog.findViewById(R.id.id_et_sale_price)).setText("16000");
        dialog.findViewById(R.id.id_btn_ok).performClick();
        chooser.findViewById(R.id.id_btn_sure).performClick();
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // One bull chosen: one head, 1 male and 0 female.
        assertEquals("1头 公/母：1/0", value(form, R.id.civ2_item1));
        assertEquals("16000.00元", value(form, R.id.civ2_item11));

        // The feeding cost: 3 days since receipt at 10 元 a day.
        edit(form, R.id.ceiv_item9).setText("10");
        assertEquals("30.00元", value(form, R.id.civ2_item10));
        edit(form, R.id.ceiv_item2).setText("200");
        // A one-character customer name is refused (minimum 2); the name set after the toast
        // passes.
        edit(form, R.id.ceiv_item6).setText("沈");
        View submit = form.findViewById(R.id.btn_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitForToast("客户名称最少2个字");
        edit(form, R.id.ceiv_item6).setText("沈阳肉业");
        // A two-character address is refused (minimum 4); the six-character one set after the
        // toast passes.
        edit(form, R.id.ceiv_item8).setText("沈阳");
        submit.performClick();
        waitForToast("客户地址最少4个字");
        edit(form, R.id.ceiv_item8).setText("沈阳市于洪区");
        submit.performClick();

        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent done = nextStarted(form);
        assertEquals(OrderResultActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(10, done.getIntExtra("result_type", 0));
        CowSaleDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), CowSaleDetailActivity.class)
                .putExtra("saleId", done.getStringExtra("saleId")));
        waitFor(() -> text(detail, R.id.id_tv_customer_name).equals("客户名称 : 沈阳肉业"));
        assertEquals("售牛总价 : 16000.00元", text(detail, R.id.id_tv_sale_total_price));
        assertEquals("在售饲养费总计：30.00元", text(detail, R.id.id_tv_sale_total_feed_fee));
        assertEquals("售出牛只 1头（公 / 母 : 1 / 0）", text(detail, R.id.id_tv_sale_num));
    }

    @Test
    public void viewAndEditASaleOrder() {
        Shipment shipment = receivedDaysAgo(2);
        // The sale is made through the API, not the form, so this test starts from an existing
        // order with a known price.
        ArrayMap<String, String> params = saleForm("老客户");
        params.put("payWay", "1");
        // saleInfo is a JSON array with one entry, the shipment's only cow, at total 15000.
        params.put("saleInfo", "[{\"id\":\"" + shipment.beefIds.get(0) + "\",\"totalPrice\":\"15000\",\"unitPrice\":\"18\"}]");
        String saleId = JsonUtil.getNestedJsonString(post("/v1/ISaleOrder/saleSubmit", params), "saleId");

        CowSaleDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), CowSaleDetailActivity.class)
                .putExtra("saleId", saleId));
        waitFor(() -> text(detail, R.id.id_tv_customer_name).equals("客户名称 : 老客户"));
        // The order-number row opens the list of cows in the sale.
        detail.findViewById(R.id.id_rl_no).performClick();
        SaleCowListActivity cows = open(nextStarted(detail));
        ListView rows = cows.findViewById(R.id.id_recycle_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("售出价格 : 15000元", ((TextView) rowView(rows, 0).findViewById(R.id.id_tv_buy_price)).getText().toString());

        // Edit: the cows stay; the new customer shows in a fresh detail screen.
        View editButton = detail.findViewById(R.id.title_right_btn);
        assertEquals(View.VISIBLE, editButton.getVisibility());
        editButton.performClick();
        editButton.performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        AddEditSaleActivity form = open(nextStarted(detail));
        // Waits for the form's requests, so its fields hold the loaded order before they are read.
        waitForRequests();
        assertNull("a second tap opens a second form", nextStarted(detail));
        assertEquals("老客户", edit(form, R.id.ceiv_item6).getText().toString());
        form.findViewById(R.id.civ2_item1).performClick();
        // In edit mode the cow row does not open the chooser; the toast says cows are chosen in
        // the back office.
        waitForToast("请在后台选择售出牛只");
        edit(form, R.id.ceiv_item6).setText("新客户肉业");
        form.findViewById(R.id.btn_submit).performClick();
        // A successful edit shows a toast and starts a new detail screen rather than returning to
        // the old one.
        waitForToast("销售单修改成功");
        CowSaleDetailActivity again = open(nextStarted(form));
        waitFor(() -> text(again, R.id.id_tv_customer_name).equals("客户名称 : 新客户肉业"));
        // The total stays 15000 because only the customer changed.
        assertEquals("售牛总价 : 15000.00元", text(again, R.id.id_tv_sale_total_price));

        // A sold cow is no longer offered for sale.
        assertFalse(post("/v1/iSaleOrder/sellingBeefs", new ArrayMap<String, String>()).contains("\"" + shipment.beefIds.get(0) + "\""));
    }

    // ---------------------------------------------------------------- helpers

    /** A shipment made through the stand-in: its ids and its cows. */
    private static class Shipment {
        /**
         * Passed to the receive screen as outId and returned by it as takeId.
         */
        String outId;
        /**
         * The order number, as shipment listings report it through getOrderId.
         */
        String orderId;
        /**
         * Ids of the cows, in the order they were submitted; idnos runs parallel to it.
         */
        List<String> beefIds = new ArrayList<>();
        List<String> idnos = new ArrayList<>();
    }

    /** Buys n bulls into a new order (its other info filled in) and ships them. */
    private static Shipment ship(int n) {
        Shipment shipment = new Shipment();
        String order = newOrder();
        for (int i = 0; i < n; i++) {
            // Cow numbers come from the clock's low seven digits, so each run makes numbers that
            // are new to the server.
            String idno = "S" + System.nanoTime() % 10000000;
            ArrayMap<String, String> cow = new ArrayMap<>();
            cow.put("buyOrderId", order);
            cow.put("idno", idno);
            // Every cow is the same kind, a bull (sex "1"), at 10000 total and 15 per unit, so
            // counts shown as male/female are n/0.
            cow.put("kind", "1");
            cow.put("sex", "1");
            cow.put("totalPrice", "10000");
            cow.put("unitPrice", "15");
            shipment.beefIds.add(JsonUtil.getNestedJsonString(post("/v1/iBeef/beefSubmit", cow), "beefId"));
            shipment.idnos.add(idno);
        }
        ArrayMap<String, String> out = new ArrayMap<>();
        // The shipment lists its cows as one comma-joined string of the beef ids.
        out.put("ids", android.text.TextUtils.join(",", shipment.beefIds));
        out.put("from", "科尔沁区大林镇");
        out.put("to", "沈阳市于洪区市场");
        out.put("sendTime", "2026-12-01 08:00");
        out.put("sender", "张三");
        out.put("keepFeedFee", "10");
        out.put("transitFee", "500");
        out.put("photos", "http://api.farm-service.example/static/out.png");
        String reply = post("/v1/IOutOrder/outSubmit", out);
        // Both ids come from the outSubmit reply; the loop above must finish first, since the
        // shipment can only name cows already submitted.
        shipment.outId = JsonUtil.getNestedJsonString(reply, "outId");
        shipment.orderId = JsonUtil.getNestedJsonString(reply, "orderId");
        return shipment;
    }

    /** A shipment of one bull, received the given number of days ago with nothing missing. */
    private static Shipment receivedDaysAgo(int days) {
        Shipment shipment = ship(1);
        ArrayMap<String, String> take = new ArrayMap<>();
        take.put("orderAutoId", shipment.outId);
        // days * 86400000L is in long arithmetic; as int, 25 days (2,160,000,000 ms) would pass
        // the int maximum of 2,147,483,647. Three days gives 259,200,000 ms earlier.
        take.put("receiveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - days * 86400000L)));
        take.put("receiver", "赵六");
        take.put("receiverMobile", "13900000022");
        // The receipt is posted against the shipment's outId, moving it out of the pending status.
        post("/v1/IOutOrder/receiveSubmit", take);
        return shipment;
    }

    /**
     * Builds the sale fields that are common to every order; the caller adds payWay and saleInfo
     * before posting.
     */
    private static ArrayMap<String, String> saleForm(String customer) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("fee", "100");
        params.put("saler", "张三");
        params.put("saleTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        params.put("customer", customer);
        params.put("sellFeedFee", "10");
        return params;
    }

    private static Intent takeIntent(Shipment shipment) {
        // cowCount is the number of cows shipped, as a string: "2" for ship(2).
        return new Intent(RuntimeEnvironment.getApplication(), MyTakeCowActivity.class).putExtra("outId", shipment.outId)
                .putExtra("orderId", shipment.orderId).putExtra("cowCount", String.valueOf(shipment.beefIds.size()));
    }

    /** The order numbers of the shipments with this status, as the stand-in lists them. */
    private static List<String> shipments(String status) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", "1");
        params.put("status", status);
        List<String> ids = new ArrayList<>();
        for (TransportingModel.TransportingList row : JsonUtil.fromJson(post("/v1/iOutOrder/orderList", params),
                TransportingModel.class).getData().getList()) {
            ids.add(row.getOrderId());
        }
        return ids;
    }

    /**
     * Reads order numbers from the adapter, not from views, so rows not yet laid out are included.
     */
    private static List<String> shipmentIds(ListView lv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter(lv).getCount(); i++) {
            ids.add(((TransportingModel.TransportingList) adapter(lv).getItem(i)).getOrderId());
        }
        return ids;
    }

    private static List<String> saleIds(ListView lv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter(lv).getCount(); i++) {
            // Each item is cast to CowSaleInfo; a list bound to other items fails here with a
            // ClassCastException.
            ids.add(((CowSaleModel.CowSaleInfo) adapter(lv).getItem(i)).getSaleOrderId());
        }
        return ids;
    }

    /** The chooser's row of the cow with this number, as the list binds it. */
    private static View childRow(ExpandableListView cows, String idno) {
        // Walks every group and child until the cow number matches, and fails the test if no child
        // has it.
        ExpandableListAdapter a = cows.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (idno.equals(((ChildModel) a.getChild(g, c)).getIdno())) {
                    // Binds a fresh view with no convertView, passing whether the child is the
                    // last in its group, as the list would.
                    return a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, cows);
                }
            }
        }
        throw new AssertionError("no cow " + idno);
    }

    private static String title(Activity activity, int itemId) {
        // Items are compound views; this reads the tv_title inside the item with this id, not a
        // top-level view.
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.tv_title)).getText().toString();
    }
}
