/*
 * Tests the data map while logged out. The menu picks a place type, CowMapActivity shows that
 * type's markers, tapping one shows a panel that opens FarmDetailActivity, and the city button
 * goes to CityDataActivity, whose result recentres the map. Taps are touch events at the screen
 * point the map's projection gives for a coordinate, so they rely on openMap having waited for the
 * first view at zoom 11. Detail screens are checked for each type: farm, slaughter and trade.
 */
package com.selsarix.anxincow.activity.datamap;

import static com.selsarix.anxincow.TestSupport.latestToast;
import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedOut;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.widget.LetterBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The data map: places on the map, picking a city, a place's detail. */
@RunWith(AnxincowTestRunner.class)
public class DataMapJobsTest {
    /**
     * RUIFENG and XINGWANG share a latitude and differ by 0.03° in longitude; KANGMU lies apart
     * from both.
     */
    private static final LatLng RUIFENG = new LatLng(33.0100, 112.5500);
    private static final LatLng XINGWANG = new LatLng(33.0100, 112.5800);
    private static final LatLng KANGMU = new LatLng(33.0800, 112.4900);

    @Before
    public void setUp() {
        // Each test runs logged out, so the map screens must work without an account.
        loggedOut();
    }

    @Test
    public void farmsOnTheMapWithTheirPanel() {
        DataMapActivity menu = launch(DataMapActivity.class);
        menu.findViewById(R.id.civ_item1).performClick();
        Intent open = nextStarted(menu);
        // The first menu item opens the map with type "farm".
        assertEquals("farm", open.getStringExtra("type"));
        CowMapActivity map = openMap(open);

        // A lone farm: its panel with name and phone; the panel opens the farm's detail.
        tap(map, KANGMU);
        View panel = map.findViewById(R.id.tv_title);
        assertEquals("卧龙区康牧牛场", ((TextView) panel).getText().toString());
        assertEquals("联系电话：13600000033", ((TextView) map.findViewById(R.id.tv_phone)).getText().toString());
        ((View) panel.getParent()).performClick();
        Intent detail = nextStarted(map);
        assertEquals(FarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is keyed by mapId and gets the same type as the map.
        assertEquals("6503", detail.getStringExtra("mapId"));
        assertEquals("farm", detail.getStringExtra("type"));

        // Two farms 0.03° apart share one marker (on the first) at zoom 11; tapping it zooms in and
        // parts them.
        tap(map, RUIFENG);
        // The tapped cluster shows no panel; the wait ends once the map has zoomed from 11 to 12.
        waitFor(() -> map.findViewById(R.id.tv_title) == null && mapView(map).getMap().getMapStatus().zoom == 12f);
        tap(map, XINGWANG);
        assertEquals("宛城区兴旺牛场", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        tap(map, RUIFENG);
        assertEquals("宛城区瑞丰牛场", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pickACityAndTheMapCentresOnIt() {
        CowMapActivity map = openMap(new Intent(RuntimeEnvironment.getApplication(), CowMapActivity.class)
                .putExtra("type", "farm"));
        map.findViewById(R.id.title_right_btn).performClick();
        Intent pick = nextStarted(map);
        // The picker is opened with the current city.
        assertEquals("南阳市", pick.getStringExtra("city"));
        CityDataActivity cities = launch(pick);
        ListView list = cities.findViewById(R.id.id_lv_city);
        waitFor(() -> list.getAdapter() != null);
        // Cities with farms, by pinyin: 南阳 (the current one), 通辽, 郑州.
        assertEquals(3, list.getAdapter().getCount());
        View nanyang = list.getAdapter().getView(0, null, list);
        assertEquals("南阳市", ((TextView) nanyang.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, nanyang.findViewById(R.id.id_iv_select).getVisibility());
        // Row 2 has its own letter header, since its initial differs from the row above.
        assertEquals("Z", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.letter)).getText().toString());

        list.performItemClick(null, 2, 0);
        // Result code 101 is both what the picker sets and what the map is handed back below.
        assertEquals(101, shadowOf(cities).getResultCode());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("郑州市", result.getStringExtra("city"));
        assertEquals("河南省", result.getStringExtra("province"));

        shadowOf(map).receiveResult(pick, 101, result);
        assertEquals("郑州市", ((TextView) map.findViewById(R.id.title_right_btn)).getText().toString());
        // The map moves asynchronously; its centre must reach the picked city's coordinates within
        // 1e-6°.
        waitFor(() -> Math.abs(mapView(map).getMap().getMapStatus().target.latitude - 34.7466) < 1e-6);
        assertEquals(113.6253, mapView(map).getMap().getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void theLetterBarShowsTheCitiesLettersAndJumpsToOne() {
        CowMapActivity map = openMap(new Intent(RuntimeEnvironment.getApplication(), CowMapActivity.class)
                .putExtra("type", "farm"));
        map.findViewById(R.id.title_right_btn).performClick();
        CityDataActivity cities = launch(nextStarted(map));
        ListView list = cities.findViewById(R.id.id_lv_city);
        waitFor(() -> list.getAdapter() != null);
        LetterBar bar = cities.findViewById(R.id.sidebar);
        // 南阳, 通辽, 郑州: the bar holds N, T and Z, one third of its height each; a touch on Z
        // says it and moves the list to 郑州.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5 / 6f, 0));
        assertEquals("Z", latestToast());
        // Runs the main looper's queued work, so the list's move to the touched letter is applied
        // before its selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void placeDetailOfEachKind() {
        FarmDetailActivity farm = openDetail("6503", "farm");
        waitFor(() -> "卧龙区康牧牛场".equals(text(farm, R.id.id_tv_title)));
        assertEquals("牛场规模：260头", text(farm, R.id.id_farm_model));
        assertEquals("联系人：郑康", text(farm, R.id.id_contact_name));

        FarmDetailActivity slaughter = openDetail("6601", "slaughter");
        waitFor(() -> "屠宰厂规模：150头".equals(text(slaughter, R.id.id_farm_model)));

        // A market's daily volume comes from its trades: 231 head over 7 trade days.
        FarmDetailActivity market = openDetail("5001", "trade");
        // The wait holds until the market's figure is loaded, since each detail loads
        // asynchronously.
        waitFor(() -> "日均成交量：33头".equals(text(market, R.id.id_farm_model)));
        assertEquals("交易市场详情", text(market, R.id.title_middle_text));
    }

    @Test
    public void slaughterhousesAndMarketsHaveTheirOwnPlaces() {
        CowMapActivity slaughter = openMap(new Intent(RuntimeEnvironment.getApplication(), CowMapActivity.class)
                .putExtra("type", "slaughter"));
        tap(slaughter, new LatLng(33.0500, 112.6000));
        assertEquals("南阳华牛屠宰加工厂", ((TextView) slaughter.findViewById(R.id.tv_title)).getText().toString());

        CowMapActivity trade = openMap(new Intent(RuntimeEnvironment.getApplication(), CowMapActivity.class)
                .putExtra("type", "trade"));
        // Markets have their own layer: this coordinate hits a market only on the "trade" map.
        tap(trade, new LatLng(33.0265, 112.5620));
        ((View) trade.findViewById(R.id.tv_title).getParent()).performClick();
        assertEquals("5001", nextStarted(trade).getStringExtra("mapId"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the map and waits for its first markers at zoom 11. */
    private static CowMapActivity openMap(Intent intent) {
        CowMapActivity map = launch(intent);
        // Returns only once the map reports zoom 11, the level that later taps and their
        // projections assume.
        waitFor(() -> mapView(map).getMap().getMapStatus().zoom == 11f);
        return map;
    }

    private static MapView mapView(CowMapActivity map) {
        return map.findViewById(R.id.mv_layout);
    }

    /** A finger tap on the map where the position is shown, just above it (markers stand on it). */
    private static void tap(CowMapActivity map, LatLng position) {
        MapView view = mapView(map);
        // Turns the coordinate into a screen point through the current projection, so the tap
        // follows any zoom or pan made before it.
        Point p = view.getMap().getProjection().toScreenLocation(position);
        // A point outside the view would miss the map, so the test fails here with the point
        // shown.
        assertTrue("off screen: " + p, p.x >= 0 && p.y >= 0 && p.x < view.getWidth() && p.y < view.getHeight());
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point, 5 px above the coordinate, form a tap rather
        // than a drag or long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        waitFor(() -> true);
    }

    private static FarmDetailActivity openDetail(String id, String type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), FarmDetailActivity.class)
                .putExtra("mapId", id).putExtra("type", type));
    }

    /**
     * Reads a TextView's text by id; the view must be a TextView or the cast fails.
     */
    private static String text(FarmDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
