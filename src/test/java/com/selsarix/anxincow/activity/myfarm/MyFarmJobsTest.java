/*
 * Exercises the farm owner's screens under Robolectric: cow search, a cow's file, stock by shed,
 * stock-in, stock-out, weighing, culling, vaccination, shed disinfection and the archive, then the
 * rules and error paths. setUp stores the config reply under the key the pickers read, then logs
 * in. Several tests first create their own cow through newCow, which posts straight to the server,
 * so each works on a fresh number. Tests move from screen to screen with started, which waits for
 * the next intent and checks its class, and then launch that intent. Forms are filled through
 * their item rows with edit and pick. Results are checked on screen and by asking the server again
 * through cowInfo and detail.
 */
package com.selsarix.anxincow.activity.myfarm;

import static com.selsarix.anxincow.TestSupport.post;
import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.myfarm.cowmanager.CowManagerActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.InWarehouseEditActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.OrderResultActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.RemovalEditActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.RemovalNumberActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.WeedEditActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.WeightEditActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.WeightRecordActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.PreventionDetectionActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.RecordListActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.ShedSterilizeActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.ShedSterilizeDetailActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.ShedSterilizeListActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.VaccinationEditActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.YiMiaoActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.YiMiaoResultActivity;
import com.selsarix.anxincow.activity.myfarm.savafence.SaveFenceInfoActivity;
import com.selsarix.anxincow.activity.myfarm.savafence.SaveFenceInfoDetailActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.fragment.RecordListFragment;
import com.selsarix.anxincow.model.CowInfoModel;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** My farm: one test per job from MyCowFarmActivity, then the rules the jobs rest on. */
@RunWith(AnxincowTestRunner.class)
public class MyFarmJobsTest {
    /**
     * Counter appended to each newCow number, so two cows made at the same clock reading still
     * differ.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();
    /**
     * Today in ISO form, as the forms fill it in by default; computed per run, so checks hold on
     * any day.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * Today in the form the archive rows show their dates.
     */
    private static final String TODAY_SHOW = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));

    @Before
    public void setUp() {
        // The home screen keeps the config reply under this key; the pickers read it.
        PrefsUtil.putString("config_info", post("/v1/default/configInfo", new ArrayMap<String, String>()));
        loggedInAs("13800000001", "abc123");
    }

    @Test
    public void findACowByItsNumber() {
        MyCowFarmActivity farm = launch(MyCowFarmActivity.class);
        farm.findViewById(R.id.tv_search).performClick();
        // started checks that the search field opens the search activity before the intent is
        // launched.
        CowInfoSearchActivity search = launch(started(farm, CowInfoSearchActivity.class));

        search.findViewById(R.id.id_tv_search).performClick();
        // An empty search only toasts.
        waitForToast("搜索内容不能为空");

        EditText box = search.findViewById(R.id.etc_search);
        box.setText("NO-SUCH-COW");
        // onEditorAction with the search action runs the search as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unknown number shows the no-result hint instead of starting a screen.
        waitFor(() -> search.findViewById(R.id.tv_result_hint).getVisibility() == View.VISIBLE);

        box.setText("NM2001001");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A known number starts the cow page with idno set to the cow's record id, "401", not the
        // number typed.
        assertEquals("401", started(search, CowInfoActivity.class).getStringExtra("idno"));
    }

    @Test
    public void aCowsFileEditItsStockInAndRegisterItOut() {
        String idno = newCow("302", "2026-09-01");
        // The cow page takes the server's record id as its idno extra, so the id is read back
        // before launching.
        String cowId = detail(idno).getId();
        CowInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), CowInfoActivity.class).putExtra("idno", cowId));
        ListView inList = info.findViewById(R.id.id_lv_cow_enter_info);
        // The stock-in rows come after the cow reply, so the test polls for a non-empty adapter.
        waitFor(() -> inList.getAdapter() != null && inList.getAdapter().getCount() > 0);
        assertTrue(rowTexts(inList).contains("牛只编号：" + idno));
        assertEquals("在栏", hint(info, R.id.id_cow_status_info));
        assertEquals("无", hint(info, R.id.id_cow_out_info));
        assertEquals("无", hint(info, R.id.id_cow_prevention_info));
        // The weighing tab: no weighings yet.
        ((RadioButton) info.findViewById(R.id.id_rb_cow_file)).setChecked(true);
        waitFor(() -> findText(info.getWindow().getDecorView(), "暂无过磅档案") != null);

        // 编辑 opens the stock-in form with the cow; the number stays, the weight changes.
        info.findViewById(R.id.id_cow_enter_info).findViewById(R.id.id_tv_right).performClick();
        InWarehouseEditActivity edit = launch(started(info, InWarehouseEditActivity.class));
        assertEquals("编辑", text(edit, R.id.title_middle_text));
        assertEquals(idno, edit(edit, R.id.ceiv_item0).getText().toString());
        // When editing, the number field is disabled, so an existing cow's number cannot change.
        assertFalse(edit(edit, R.id.ceiv_item0).isEnabled());
        edit(edit, R.id.ceiv_item1).setText("333");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        // Saving an edit finishes the form without opening a result page.
        assertNull(nextStarted(edit));
        // The server's raw record now holds the new weight with its kg unit.
        assertTrue(cowInfo(idno).contains("\"入库体重\",\"value\":\"333kg\""));

        // 出库登记 opens the stock-out form for this cow, which closes without a result page.
        info.findViewById(R.id.id_cow_out_info).findViewById(R.id.id_tv_right).performClick();
        Intent out = started(info, RemovalEditActivity.class);
        assertEquals(idno, out.getStringExtra("idno"));
        // getBooleanExtra falls back to true here, so the check fails unless isClose is present
        // and false.
        assertFalse(out.getBooleanExtra("isClose", true));
        RemovalEditActivity removal = launch(out);
        fillRemoval(removal, 0);
        removal.findViewById(R.id.id_btn_submit).performClick();
        waitFor(removal::isFinishing);
        assertNull(nextStarted(removal));
        // Status is read back from the server after the form has finished.
        assertEquals("已出栏", detail(idno).getStatusShow());
    }

    @Test
    public void stockByShed() {
        // A cow placed in shed 303 makes sure that shed holds at least one.
        String idno = newCow("303", "2026-10-01");
        MyCowFarmActivity farm = launch(MyCowFarmActivity.class);
        farm.findViewById(R.id.civ_item1).performClick();
        SaveFenceInfoActivity stock = launch(started(farm, SaveFenceInfoActivity.class));
        ListView sheds = stock.findViewById(R.id.id_lv_save_fence);
        // Three sheds are expected; their counts are summed below and must equal the total the
        // screen shows.
        waitFor(() -> sheds.getAdapter().getCount() == 3);
        assertEquals("牛舍数：3舍", text(stock, R.id.tv_shed_count));
        int total = 0;
        int row = -1;
        for (int i = 0; i < 3; i++) {
            View item = sheds.getAdapter().getView(i, null, sheds);
            String count = ((TextView) item.findViewById(R.id.tv_value)).getText().toString();
            // Each count ends with the head unit; stripping it leaves the number to add, so a row
            // showing 5 with the unit adds 5.
            total += Integer.parseInt(count.replace("头", ""));
            // Remembers the row of the third shed; row stays -1 if no title matches.
            if ("牛舍：3号舍".equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
                row = i;
            }
        }
        assertEquals("存栏总数：" + total + "头", text(stock, R.id.tv_cow_amount));

        sheds.performItemClick(null, row, row);
        Intent detail = started(stock, SaveFenceInfoDetailActivity.class);
        // The detail intent's farmId extra holds 303, the shed id newCow used.
        assertEquals("303", detail.getStringExtra("farmId"));
        SaveFenceInfoDetailActivity cows = launch(detail);
        ListView list = cows.findViewById(R.id.id_lv_save_detail);
        // The adapter is wrapped for a header row, so a count above 1 means at least one cow row
        // is in.
        waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && list.getAdapter().getCount() > 1);
        // rowsOf gathers every row, so the new cow is found wherever it sits in the list.
        assertNotNull(findText(rowsOf(list), idno));
    }

    @Test
    public void farmStatisticsOpenTheConfiguredPage() {
        MyCowFarmActivity farm = launch(MyCowFarmActivity.class);
        farm.findViewById(R.id.civ_item4).performClick();
        Intent web = started(farm, WebViewActivity.class);
        // The expected address is read from the same stored config reply that setUp saved.
        String url = JsonUtil.fromJson(PrefsUtil.getString("config_info"), ModuleConfigModel.class).getData().getStatisticsUrl();
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void registerACowIntoStock() {
        CowManagerActivity manager = launch(CowManagerActivity.class);
        manager.findViewById(R.id.ll_in_order).performClick();
        InWarehouseEditActivity form = launch(started(manager, InWarehouseEditActivity.class));
        assertEquals("入库登记", text(form, R.id.title_middle_text));
        assertEquals("西门塔尔", value(form, R.id.civ2_item1));
        assertEquals("公", value(form, R.id.civ2_item3));
        // The form opens with breed, sex and date already set, the date being today.
        assertEquals(TODAY, value(form, R.id.civ2_item4));
        // The number is made here because this test registers the cow through the form itself.
        String idno = "IN" + System.nanoTime() % 1000000000L;
        edit(form, R.id.ceiv_item0).setText(idno);
        edit(form, R.id.ceiv_item1).setText("412.5");
        edit(form, R.id.ceiv_item2).setText("通辽");
        edit(form, R.id.ceiv_item3).setText("13000");
        // The text fields alone leave submit disabled; it enables once the pickers below are set.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        pick(form, R.id.civ2_item2, 1);
        // Option 1 of the sex picker replaces the default, which the cow page later shows.
        pick(form, R.id.civ2_item3, 1);
        pick(form, R.id.civ2_item5, 1);
        assertEquals("2号舍", value(form, R.id.civ2_item2));
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        form.findViewById(R.id.btn_submit).performClick();

        Intent result = started(form, OrderResultActivity.class);
        // result_type 1 marks a stock-in; the stock-out, weighing and culling tests below expect
        // 2, 3 and 4.
        assertEquals(1, result.getIntExtra("result_type", 0));
        OrderResultActivity done = launch(result);
        assertEquals("牛只入库登记已提交", text(done, R.id.tv_result_hint));
        assertEquals("0", PrefsUtil.getString("platformIn"));

        // Found by its number, in its shed.
        CowInfoSearchActivity search = launch(CowInfoSearchActivity.class);
        ((EditText) search.findViewById(R.id.etc_search)).setText(idno);
        search.findViewById(R.id.id_tv_search).performClick();
        CowInfoActivity info = launch(started(search, CowInfoActivity.class));
        ListView inList = info.findViewById(R.id.id_lv_cow_enter_info);
        waitFor(() -> inList.getAdapter() != null && inList.getAdapter().getCount() > 0);
        // The cow page shows the picked shed and sex, so the picker choices reached the server.
        assertTrue(rowTexts(inList).contains("牛舍号：2号舍"));
        assertTrue(rowTexts(inList).contains("牛只性别：母"));
    }

    @Test
    public void registerACowOut() {
        String idno = newCow("301", "2026-10-01");
        CowManagerActivity manager = launch(CowManagerActivity.class);
        manager.findViewById(R.id.ll_out_order).performClick();
        RemovalNumberActivity number = launch(started(manager, RemovalNumberActivity.class));
        EditText box = number.findViewById(R.id.etc_input_number);
        // Out stays disabled until a number is typed.
        assertFalse(number.findViewById(R.id.btn_out).isEnabled());
        box.setText("NO-SUCH-COW");
        number.findViewById(R.id.btn_out).performClick();
        // A number not in stock is refused with a toast, and no form opens.
        waitForToast("该编号的牛只不在栏，请核对牛只编号");

        box.setText(idno);
        number.findViewById(R.id.btn_out).performClick();
        RemovalEditActivity form = launch(started(number, RemovalEditActivity.class));
        // The form's title carries the number once the cow reply arrives.
        waitFor(() -> ("牛只编号：" + idno).equals(text(form, R.id.id_tv_title)));
        // The days field counts whole days from the stock-in date to today; 30 days after stock-in
        // it reads "30".
        long days = ChronoUnit.DAYS.between(LocalDate.parse("2026-10-01"), LocalDate.now());
        assertEquals(String.valueOf(days), value(form, R.id.id_comm_day));
        form.findViewById(R.id.id_ck_tv_value).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.id_lv_removal).getVisibility());

        // Pay way 0 also fills in the price.
        fillRemoval(form, 0);
        assertTrue(form.findViewById(R.id.id_btn_submit).isEnabled());
        form.findViewById(R.id.id_btn_submit).performClick();
        Intent result = started(form, OrderResultActivity.class);
        assertEquals(2, result.getIntExtra("result_type", 0));
        OrderResultActivity done = launch(result);
        // The finish button closes both the result page and the number screen behind it.
        done.findViewById(R.id.btn_over).performClick();
        assertTrue(number.isFinishing());
        assertTrue(done.isFinishing());
        assertEquals("已出栏", detail(idno).getStatusShow());
        assertEquals("1", PrefsUtil.getString("platformOut"));
    }

    @Test
    public void recordAWeighing() {
        String idno = newCow("301", "2026-10-01");
        CowManagerActivity manager = launch(CowManagerActivity.class);
        manager.findViewById(R.id.ll_weigh_order).performClick();
        WeightEditActivity form = launch(started(manager, WeightEditActivity.class));
        edit(form, R.id.ceiv_num).setText(idno);
        // With only the number typed, submit stays disabled; typing the weight enables it.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        edit(form, R.id.ceiv_weight).setText("455.5");
        form.findViewById(R.id.btn_submit).performClick();

        Intent result = started(form, OrderResultActivity.class);
        assertEquals(3, result.getIntExtra("result_type", 0));
        OrderResultActivity done = launch(result);
        // The result page offers the weighing archive, which opens on this cow's record.
        assertEquals("查看过磅档案", text(done, R.id.tv_look_order));
        done.findViewById(R.id.tv_look_order).performClick();
        WeightRecordActivity record = launch(started(done, WeightRecordActivity.class));
        ListView list = record.findViewById(R.id.lv_cow_weight_file);
        // A new cow has exactly one weighing, the one just recorded.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("牛只编号：" + idno, text(record, R.id.tv_cow_num));
        assertNotNull(findText(list.getAdapter().getView(0, null, list), "体重：455.5kg"));
    }

    @Test
    public void registerACulledCow() {
        String idno = newCow("302", "2026-10-01");
        CowManagerActivity manager = launch(CowManagerActivity.class);
        manager.findViewById(R.id.ll_weed_order).performClick();
        WeedEditActivity form = launch(started(manager, WeedEditActivity.class));
        // The cause picker starts on its first option; option 1 is picked instead and stored as
        // the cull reason.
        assertEquals("病死", value(form, R.id.civ2_cause));
        pick(form, R.id.civ2_cause, 1);
        edit(form, R.id.ceiv_num).setText(idno);
        edit(form, R.id.ceiv_money).setText("3000");
        form.findViewById(R.id.btn_submit).performClick();

        Intent result = started(form, OrderResultActivity.class);
        assertEquals(4, result.getIntExtra("result_type", 0));
        assertEquals("淘汰牛登记", text(launch(result), R.id.title_middle_text));
        // Both the status and the stored reason are read back from the server.
        assertEquals("已淘汰", detail(idno).getStatusShow());
        assertTrue(cowInfo(idno).contains("\"淘汰原因\",\"value\":\"淘汰\""));
    }

    @Test
    public void registerAVaccination() {
        String idno = newCow("302", "2026-10-01");
        PreventionDetectionActivity prevention = launch(PreventionDetectionActivity.class);
        prevention.findViewById(R.id.civ_vaccine).performClick();
        VaccinationEditActivity form = launch(started(prevention, VaccinationEditActivity.class));
        pick(form, R.id.civ2_type, 1);
        // With only a type picked, next stays disabled until the number field is filled.
        assertFalse(form.findViewById(R.id.btn_next).isEnabled());
        edit(form, R.id.ceiv_num).setText("A19");
        form.findViewById(R.id.btn_next).performClick();

        Intent next = started(form, YiMiaoActivity.class);
        // The next screen gets the picked type as kind "2" and today's date.
        assertEquals("2", next.getStringExtra("kind"));
        assertEquals(TODAY, next.getStringExtra("date"));
        YiMiaoActivity cows = launch(next);
        ListView list = cows.findViewById(R.id.lv_yimiao);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // due is the count of cows listed; the submit button shows the same count, so every listed
        // cow starts selected.
        int due = list.getAdapter().getCount();
        assertNotNull(findText(rowsOf(list), "牛只编号：" + idno));
        assertEquals("确认登记（" + due + "头）", text(cows, R.id.btn_submit));
        // The title button toggles every row: the first press clears all and disables submit, the
        // second selects all again.
        cows.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> "确认登记（0头）".equals(text(cows, R.id.btn_submit)));
        assertFalse(cows.findViewById(R.id.btn_submit).isEnabled());
        cows.findViewById(R.id.title_right_btn).performClick();
        waitFor(() -> ("确认登记（" + due + "头）").equals(text(cows, R.id.btn_submit)));
        cows.findViewById(R.id.btn_submit).performClick();

        YiMiaoResultActivity result = launch(started(cows, YiMiaoResultActivity.class));
        assertEquals("疫苗接种登记已提交", text(result, R.id.tv_result_hint));
        result.findViewById(R.id.tv_look_order).performClick();
        RecordListActivity archive = launch(started(result, RecordListActivity.class));
        // The first form has finished by the time the archive opens.
        assertTrue(form.isFinishing());
        // Archive tab type 1 holds vaccinations and type 2 disinfections.
        ListView records = recordList(archive, 1);
        assertNotNull(findText(rowsOf(records), "布病疫苗（" + due + "头）"));
        assertNotNull(findText(rowsOf(records), "接种时间：" + TODAY_SHOW));
        // The cow's own record now names the vaccine together with the number typed.
        assertTrue(cowInfo(idno).contains("布病疫苗（A19）"));
    }

    @Test
    public void registerShedDisinfection() {
        PreventionDetectionActivity prevention = launch(PreventionDetectionActivity.class);
        prevention.findViewById(R.id.civ_sterilize).performClick();
        ShedSterilizeActivity form = launch(started(prevention, ShedSterilizeActivity.class));
        // Next works with no field touched, and the date defaults to today.
        form.findViewById(R.id.btn_next).performClick();
        Intent next = started(form, ShedSterilizeListActivity.class);
        assertEquals(TODAY, next.getStringExtra("date"));
        ShedSterilizeListActivity sheds = launch(next);
        ListView list = sheds.findViewById(R.id.lv_xiaodu);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The button counts sheds here, three to start.
        assertEquals("确认登记（3头）", text(sheds, R.id.btn_submit));
        // Leave 3号舍 out.
        waitFor(() -> list.getChildCount() == 3);
        // getChildAt(2) is the third laid-out row, which is why the wait above needs all three
        // rows laid out.
        list.getChildAt(2).findViewById(R.id.cb_checkbox).performClick();
        waitFor(() -> "确认登记（2头）".equals(text(sheds, R.id.btn_submit)));
        sheds.findViewById(R.id.btn_submit).performClick();

        YiMiaoResultActivity result = launch(started(sheds, YiMiaoResultActivity.class));
        assertEquals("牛舍消毒登记已提交", text(result, R.id.tv_result_hint));
        result.findViewById(R.id.tv_look_order).performClick();
        Intent archive = started(result, RecordListActivity.class);
        // skip_type 2 opens the archive on its disinfection tab.
        assertEquals(2, archive.getIntExtra("skip_type", 0));
        RecordListActivity records = launch(archive);
        assertTrue(((RadioButton) records.findViewById(R.id.rb_cow_sterilize)).isChecked());
        ListView rows = recordList(records, 2);
        assertNotNull(findText(rowsOf(rows), "消毒时间：" + TODAY_SHOW));
        // Row 0 is the record just made; its detail lists the two sheds left checked.
        rows.performItemClick(null, 0, 0);
        String detail = started(records, ShedSterilizeDetailActivity.class).getStringExtra("detail");
        assertEquals("消毒日期：" + TODAY + "\n已消毒牛舍：1号舍、2号舍", detail);
    }

    @Test
    public void browseTheRegistrationArchive() {
        PreventionDetectionActivity prevention = launch(PreventionDetectionActivity.class);
        prevention.findViewById(R.id.title_right_btn).performClick();
        RecordListActivity archive = launch(started(prevention, RecordListActivity.class));
        ListView vaccinations = recordList(archive, 1);
        // These records have fixed dates, so this test does not depend on the others having run.
        assertNotNull(findText(rowsOf(vaccinations), "口蹄疫疫苗（2头）"));
        assertNotNull(findText(rowsOf(vaccinations), "接种时间：2026年06月10日"));
        vaccinations.performItemClick(null, 0, 0);
        // Clicking a vaccination row opens nothing.
        assertNull(nextStarted(archive));

        ((RadioButton) archive.findViewById(R.id.rb_cow_sterilize)).setChecked(true);
        ListView disinfections = recordList(archive, 2);
        // The fixed-date disinfection row is found by its text, since records added by other tests
        // may come before it.
        int seed = rowIndex(disinfections, "消毒时间：2026年07月01日");
        assertNotNull(findText(disinfections.getAdapter().getView(seed, null, disinfections), "已消毒牛舍数量：2舍"));
        disinfections.performItemClick(null, seed, seed);
        ShedSterilizeDetailActivity detail = launch(started(archive, ShedSterilizeDetailActivity.class));
        assertEquals("消毒日期：2026-07-01\n已消毒牛舍：1号舍、2号舍", text(detail, R.id.tv_content));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aNumberAlreadyInStockCannotComeInAgain() {
        // The number is already in stock; with every required field and picker set, the server
        // refuses it and the form stays open.
        InWarehouseEditActivity form = launch(InWarehouseEditActivity.class);
        edit(form, R.id.ceiv_item0).setText("NM2001001");
        edit(form, R.id.ceiv_item1).setText("300");
        edit(form, R.id.ceiv_item2).setText("通辽");
        edit(form, R.id.ceiv_item3).setText("12000");
        pick(form, R.id.civ2_item2, 0);
        pick(form, R.id.civ2_item5, 0);
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("该编号的牛只已在栏");
        assertFalse(form.isFinishing());
    }

    @Test
    public void payingLaterNeedsNoPrice() {
        String idno = newCow("301", "2026-10-01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemovalEditActivity.class)
                .putExtra("idno", idno).putExtra("farmId", PrefsUtil.getString("farmId"));
        RemovalEditActivity form = launch(intent);
        // Waits for the cow reply to fill the days field before changing the payment picker.
        waitFor(() -> !value(form, R.id.id_comm_day).isEmpty());
        pick(form, R.id.id_comm_method, 1);
        // Option 1 of the payment row hides the price field.
        assertEquals(View.GONE, form.findViewById(R.id.id_comm_price).getVisibility());
        fillRemoval(form, 1);
        assertTrue(form.findViewById(R.id.id_btn_submit).isEnabled());
        form.findViewById(R.id.id_btn_submit).performClick();
        started(form, OrderResultActivity.class);
        // The stored record shows the settlement option picked.
        assertTrue(cowInfo(idno).contains("\"结算方式\",\"value\":\"后结\""));
    }

    @Test
    public void noCowsDueGivesAHint() {
        // The second user has no cows due, so next only toasts and starts nothing.
        loggedInAs("13800000002", "abc123");
        VaccinationEditActivity form = launch(VaccinationEditActivity.class);
        edit(form, R.id.ceiv_num).setText("A19");
        form.findViewById(R.id.btn_next).performClick();
        waitForToast("没有可登记的牛只");
        assertNull(nextStarted(form));
    }

    // ---------------------------------------------------------------- helpers

    /** Fills the stock-out form: weight, destination, a price unless paying later, platform. */
    private static void fillRemoval(RemovalEditActivity form, int payWay) {
        edit(form, R.id.id_comm_weight).setText("560");
        edit(form, R.id.id_comm_direction).setText("通辽肉联厂");
        // Only pay way 0 gets a price, so callers choosing the other way must first pick the
        // matching payment option.
        if (payWay == 0) {
            edit(form, R.id.id_comm_price).setText("24000");
        }
        pick(form, R.id.civ2_item_platform, 0);
    }

    /** Registers a new cow into stock through the stand-in and returns its number. */
    private static String newCow(String shedId, String inDate) {
        // nanoTime modulo 10^8 keeps the number short, and the serial suffix keeps it apart from
        // any other call in the run, for example "T12345678-3".
        String idno = "T" + System.nanoTime() % 100000000L + "-" + SERIAL.incrementAndGet();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The stored farmId decides whose farm the cow joins.
        map.put("farmId", PrefsUtil.getString("farmId"));
        map.put("idno", idno);
        map.put("kind", "1");
        map.put("shedId", shedId);
        map.put("sex", "1");
        map.put("inWeight", "300");
        map.put("inDate", inDate);
        map.put("buyPlace", "通辽");
        map.put("inPrice", "12000");
        map.put("isPlatIn", "0");
        map.put("preventionNum", "");
        // The reply is ignored; tests later find the cow by its number.
        post("/v1/cowsOp/inSubmit", map);
        return idno;
    }

    /**
     * Returns the raw JSON of the cow's record, so tests can look for a field name followed by its
     * value.
     */
    private static String cowInfo(String idno) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("idno", idno);
        map.put("farmId", PrefsUtil.getString("farmId"));
        return post("/v1/cows/cowInfo", map);
    }

    private static CowInfoModel.DataDetail detail(String idno) {
        return JsonUtil.fromJson(cowInfo(idno), CowInfoModel.class).getData().getDetail();
    }

    /** Waits for the activity to start the next screen, checks its class and returns its intent. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        // A one-element array lets the polling lambda hand the found intent back to the method.
        waitFor(() -> (next[0] = nextStarted(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens a picker row and confirms the option at index. */
    private static void pick(Activity activity, int rowId, int index) {
        // The popup shown before the click is remembered, so an older popup is not taken for the
        // picker this click opens.
        PopupWindow before = latestPopup();
        waitFor(() -> {
            // The click is repeated on each poll until a new popup is showing.
            activity.findViewById(rowId).performClick();
            PopupWindow latest = latestPopup();
            return latest != before && latest != null && latest.isShowing();
        });
        // The cast requires the row to open an OptionsPopupWindow.
        OptionsPopupWindow picker = (OptionsPopupWindow) latestPopup();
        picker.setSelectOptions(index);
        picker.getContentView().findViewById(R.id.pw_options_submit).performClick();
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The archive tab's list, once its records have come in. */
    private static ListView recordList(RecordListActivity archive, int type) {
        ListView[] found = new ListView[1];
        waitFor(() -> {
            for (Fragment fragment : archive.getSupportFragmentManager().getFragments()) {
                View view = fragment.getView();
                // Looks for the RecordListFragment whose type argument matches and whose view
                // exists; an empty list keeps the wait going.
                if (fragment instanceof RecordListFragment && fragment.getArguments().getInt("type") == type && view != null) {
                    ListView list = view.findViewById(R.id.lv_record);
                    if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                        found[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Unlike positionOf in the market tests, it fails the test outright when no row matches.
     */
    private static int rowIndex(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Every row of the list bound into one view group, to look texts up in. */
    private static ViewGroup rowsOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        LinearLayout rows = new LinearLayout(list.getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A view may have only one parent, so a row that already has one is skipped; fresh
            // rows go into the detached layout so findText can search them all at once.
            if (row.getParent() == null) {
                rows.addView(row);
            }
        }
        return rows;
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Every row must contain the content text view, or a NullPointerException follows.
            texts.add(((TextView) row.findViewById(R.id.id_tv_cow_content)).getText().toString());
        }
        return texts;
    }

    /**
     * Depth first, returns the first TextView whose whole text equals text, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText edit(Activity activity, int itemId) {
        // Form item rows share inner ids: edit finds a row's edit box, while value and hint below
        // read its value and hint texts the same way.
        return activity.findViewById(itemId).findViewById(R.id.ceiv_edit);
    }

    private static String value(Activity activity, int itemId) {
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.tv_value)).getText().toString();
    }

    private static String hint(Activity activity, int infoViewId) {
        return ((TextView) activity.findViewById(infoViewId).findViewById(R.id.tv_hint)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
