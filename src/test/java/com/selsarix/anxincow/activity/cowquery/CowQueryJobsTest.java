/*
 * Exercises the cow lookup screens under Robolectric: the registered cattle list with its count,
 * the filter screen, ear-tag search and opening a cow's detail. setUp logs in and caches the
 * config reply, which the filter builds its status and kind lists from. Tests click views and then
 * poll with waitFor for asynchronous replies. Results from the filter are handed back to the list
 * by hand with receiveResult. cowTypes reads the kind-and-sex line of each cow row, skipping the
 * list's header views.
 */
package com.selsarix.anxincow.activity.cowquery;

import static com.selsarix.anxincow.TestSupport.post;
import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.model.CowFilterInfo;
import com.selsarix.anxincow.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Cow lookup: browse with the count, filter, search by ear tag, open a cow. */
@RunWith(AnxincowTestRunner.class)
public class CowQueryJobsTest {

    @Before
    public void setUp() {
        // Must come before the config post, since the config reply is fetched while logged in as
        // this user.
        loggedInAs("13800000001", "abc123");
        // The home screen keeps the config reply under this key; the filter's lists read it.
        PrefsUtil.putString("config_info", post("/v1/default/configInfo", new ArrayMap<String, String>()));
    }

    @Test
    public void browseRegisteredCattleAndOpenOne() {
        CowSearchActivity activity = launch(CowSearchActivity.class);
        TextView count = activity.findViewById(R.id.tv_count);
        // The count line is set only once the reply arrives.
        waitFor(() -> count.getText().toString().startsWith("牛只总数"));
        assertTrue(cowTypes(activity).size() > 0);
        // The count must be digits between the fixed prefix and the unit.
        assertTrue(count.getText().toString().matches("牛只总数\\d+头"));

        // Rows follow the pull header and the search header.
        ListView list = activity.findViewById(R.id.xlv_cow_search);
        // The pull header is at position 0 and the search header at 1, so position 2 is the first
        // cow.
        list.performItemClick(null, 2, 0);
        Intent detail = nextStarted(activity);
        assertEquals(PurchaseCowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("beefId").length() > 0);
    }

    @Test
    public void filterByStatusSexAndKind() {
        CowSearchActivity search = launch(CowSearchActivity.class);
        waitFor(() -> ((TextView) search.findViewById(R.id.tv_count)).getText().length() > 0);
        search.findViewById(R.id.title_right_btn).performClick();
        Intent open = nextStarted(search);
        // With no filter chosen, the filter screen is opened with sex "0".
        assertEquals("0", open.getStringExtra("sex"));

        CowFilterActivity filter = launch(open);
        ListView statuses = filter.findViewById(R.id.lvfsv_status);
        // 不限 and the three states of the cached config; 不限 is checked.
        assertEquals(4, statuses.getAdapter().getCount());
        ListView sexes = filter.findViewById(R.id.lvfsv_sex);
        // The third sex option, index 2, is expected to come back as sex "2".
        sexes.getAdapter().getView(2, null, sexes).findViewById(R.id.rb_value).performClick();
        ListView kinds = filter.findViewById(R.id.lvfsv_kind);
        View simmental = kinds.getAdapter().getView(0, null, kinds);
        assertEquals("西门塔尔", ((TextView) simmental.findViewById(R.id.tv_title)).getText().toString());
        // Checking the first kind adds that kind, whose value is "1", to the result.
        simmental.findViewById(R.id.cb_value).performClick();
        filter.findViewById(R.id.title_right_btn).performClick();

        // The filter finishes with result code 0x000f, which is 15.
        assertEquals(0x000f, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("2", result.getStringExtra("sex"));
        // The status was left unchanged, so it comes back as "0".
        assertEquals("0", result.getStringExtra("status"));
        ArrayList<CowFilterInfo> kind = (ArrayList<CowFilterInfo>) result.getSerializableExtra("kind");
        assertEquals("1", kind.get(0).getValue());

        // Robolectric does not deliver results by itself, so the filter's result is passed to the
        // list by hand.
        shadowOf(search).receiveResult(open, 0x000f, result);
        TextView count = search.findViewById(R.id.tv_count);
        waitFor(() -> count.getText().toString().startsWith("已筛选牛只共"));
        List<String> types = cowTypes(search);
        // The filtered count must equal the number of cow rows, headers excluded.
        assertEquals("已筛选牛只共" + types.size() + "头", count.getText().toString());
        // Every row must show the chosen kind and sex.
        for (String type : types) {
            assertEquals("牛只品种：西门塔尔  母", type);
        }
    }

    @Test
    public void searchByEarTag() {
        CowSearchActivity list = launch(CowSearchActivity.class);
        list.findViewById(R.id.tv_search).performClick();
        CowSearchInputActivity search = launch(nextStarted(list));

        // Searching with an empty field only shows a toast.
        search.findViewById(R.id.id_tv_search).performClick();
        waitForToast("搜索内容不能为空");

        EditText input = search.findViewById(R.id.etc_search);
        input.setText("NX1001");
        // The keyboard's search action starts the search just as the search button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        CowSearchResultActivity result = launch(nextStarted(search));
        ListView rows = result.findViewById(R.id.xlv_cow_search);
        assertTrue(rows.getAdapter().getCount() >= 1);
        rows.performItemClick(null, 0, 0);
        Intent detail = nextStarted(result);
        assertEquals(PurchaseCowDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The cow with this tag opens with beefId 8001.
        assertEquals("8001", detail.getStringExtra("beefId"));
    }

    @Test
    public void earTagWithoutCattleShowsTheHint() {
        CowSearchInputActivity search = launch(CowSearchInputActivity.class);
        EditText input = search.findViewById(R.id.etc_search);
        input.setText("ZZ9999");
        search.findViewById(R.id.id_tv_search).performClick();
        // An unknown tag shows the hint in place and starts no result screen.
        waitFor(() -> search.findViewById(R.id.tv_result_hint).getVisibility() == View.VISIBLE);
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void filterWithoutConfigOffersOnlySex() {
        // An empty config string leaves the status and kind lists with no rows at all.
        PrefsUtil.putString("config_info", "");
        Activity filter = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CowFilterActivity.class)
                .putExtra("sex", "1").putExtra("status", "0"));
        assertEquals(0, ((ListView) filter.findViewById(R.id.lvfsv_status)).getAdapter().getCount());
        assertEquals(0, ((ListView) filter.findViewById(R.id.lvfsv_kind)).getAdapter().getCount());
        filter.findViewById(R.id.title_right_btn).performClick();
        // Confirming with nothing changed returns the incoming sex and status as they were.
        assertEquals("1", shadowOf(filter).getResultIntent().getStringExtra("sex"));
        assertEquals("0", shadowOf(filter).getResultIntent().getStringExtra("status"));
    }

    /** The kind-and-sex line of each cow row. */
    private static List<String> cowTypes(CowSearchActivity activity) {
        ListView list = activity.findViewById(R.id.xlv_cow_search);
        // Unwrapping the HeaderViewListAdapter drops the two header views, so index i is the i-th
        // cow; this cast fails if the list has no headers.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            types.add(((TextView) rows.getView(i, null, list).findViewById(R.id.id_tv_cow_type)).getText().toString());
        }
        return types;
    }
}
