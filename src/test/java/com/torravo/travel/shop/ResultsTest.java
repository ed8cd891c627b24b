/*
 * Tests the product results screen and the hotel search screens. Pages load by pulling up and
 * reload by pulling down, and a typed keyword survives a sort. The location, category and sort
 * panels of the filter bar each search again, and an empty answer shows the no-data tip. search()
 * goes from the home screen through the products tab and a typed keyword to the results, filling
 * the act and list fields that filter, pickIn and changed work on. Requests answer asynchronously,
 * so each step waits through changed() for the titles to differ from the earlier ones.
 */
package com.torravo.travel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torravo.travel.R;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.activity.jphotel.JphotelSearchActivity;
import com.torravo.travel.activity.jphotel.JphotelSearchResultActivity;
import com.torravo.travel.activity.product.PrdDetailActivity;
import com.torravo.travel.activity.product.PrdSearchResultActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.fragment.jphotel.JphotelSearchFragment;
import com.torravo.travel.fragment.jphotel.JphotelSearchResultFragment;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.views.TTFilterBar;
import com.torravo.travel.views.TTFilterContentView;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.views.TTTLinearListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** P5-P9: the product results screen, reached by a keyword typed on the products tab; and the hotel search's. */
public class ResultsTest extends ShopTest {

    /** The hotel screens with their native fragments, which no screen hosts today. */
    public static class HotelSearch extends JphotelSearchActivity {
        /**
         * Supplies the search fragment directly so the hotel search can be started and tapped
         * natively.
         */
        @Override
        protected TTFragment setMainFragment() {
            return new JphotelSearchFragment();
        }
    }

    public static class HotelResults extends JphotelSearchResultActivity {
        @Override
        protected TTNavBar.TTNAV_TYPE setNavBar() {
            return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH;
        }

        @Override
        protected TTFragment setMainFragment() {
            return new JphotelSearchResultFragment();
        }
    }

    /**
     * Set by search() or by a test itself; every helper below reads them.
     */
    private Activity act;
    private ListView list;

    private void search(String keyword) {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.TabBar), "产品");
        type(main, keyword);
        enter(main);
        act = startNext(main, PrdSearchResultActivity.class);
        list = list(act, R.id.prdRecomment);
        waitRows(list);
    }

    /** Waits until the list shows something other than before. */
    private List<String> changed(List<String> before) {
        // This only returns once the titles differ, so it cannot check that a list stayed the
        // same; settle() is used for that case.
        waitFor(() -> !titles(list).equals(before));
        return titles(list);
    }

    private void filter(String tab) {
        click(act.findViewById(R.id.filterbar), tab);
    }

    private void pickIn(int listId, String text) {
        ListView panel = act.findViewById(listId);
        List<String> items = titles(panel);
        // The message lists what the panel offered when the wanted item is missing.
        assertTrue(text + " in " + items, items.contains(text));
        tapRow(panel, items.indexOf(text));
    }

    @Test
    public void pagesComeByPullingUpUntilThePageCountAndPullingDownReloads() {
        search("日本");
        // The first page holds 20 products.
        assertEquals(20, rows(list).size());
        assertEquals("日本", searchField(act).getText().toString());
        assertEquals(Arrays.asList("全部位置", "全部分类", "结合筛选"), texts(act.findViewById(R.id.filterbar)));

        // The spinner is off before the pull and on while the next page is requested.
        assertFalse(loading());
        pull(act, R.id.prdRecomment, false);
        assertTrue(loading());
        List<String> all = changed(titles(list));
        // 20 plus a second page of 14 gives all 34 products, ending with 冲绳浮潜体验.
        assertEquals(34, all.size());
        assertEquals("冲绳浮潜体验", all.get(33));
        // With every page loaded, another pull up sends no request: no spinner, and the list is
        // unchanged after settle().
        pull(act, R.id.prdRecomment, false);
        assertFalse(loading());
        settle();
        assertEquals(all, titles(list));
        pull(act, R.id.prdRecomment, true);
        // Pulling down reloads only the first 20.
        assertEquals(all.subList(0, 20), changed(all));

        tapRow(list, 2);
        assertEquals("p03", startedExtra(act, PrdDetailActivity.class, "prd.id"));
        // Stops the server, so it must be the last step of the test.
        assertFailedPullStops(act, R.id.prdRecomment);
    }

    /** Types 大阪 in the title, then sorts by price: the sorted list holds the same products. */
    private void typedKeywordStaysThroughASort() {
        // Refetches the list because callers may have set only act.
        list = list(act, R.id.prdRecomment);
        List<String> all = titles(list);
        type(act, "大阪");
        enter(act);
        List<String> osaka = changed(all);
        filter("结合筛选");
        click(act.findViewById(R.id.filter_contentview), "价格由低到高");
        click(act.findViewById(R.id.filter_contentview), "确定");
        // A sort reorders rows, so the products are compared as sets: the keyword 大阪 must still
        // apply after sorting.
        assertEquals(new HashSet<>(osaka), new HashSet<>(changed(osaka)));
    }

    @Test
    public void aKeywordTypedOnACategorysResultsStaysThroughAFilter() {
        // Starts the results directly with a category query instead of going through the products
        // tab.
        act = start(PrdSearchResultActivity.class, new Intent().putExtra("PrdList.query", "{\"type\":\"4\",\"category\":\"0004\"}"));
        waitRows(list(act, R.id.prdRecomment));
        typedKeywordStaysThroughASort();
    }

    @Test
    public void theHotelSearchSendsItsKeywordAndItsResultsKeepATypedOne() {
        HotelSearch search = start(HotelSearch.class, null);
        ((EditText) search.findViewById(R.id.jpsearch_keyword)).setText(" 温泉 ");
        search.findViewById(R.id.jpsearch_search).performClick();
        Intent query = nextStarted(search, JphotelSearchResultActivity.class);
        assertEquals("温泉", new Gson().fromJson(query.getStringExtra("PrdList.query"), HashMap.class).get("q"));
        // The same intent, redirected to HotelResults, must show the keyword in the title's field.
        assertEquals("温泉", searchField(start(HotelResults.class, query.setClass(search, HotelResults.class))).getText().toString());

        // Started without an intent, the hotel results still load rows.
        act = start(HotelResults.class, null);
        waitRows(list(act, R.id.prdRecomment));
        typedKeywordStaysThroughASort();
        assertFailedPullStops(act, R.id.prdRecomment);
    }

    @Test
    public void eachFilterSearchesAgainAndNarrowsAndClearUndoesIt() {
        search("票");
        List<String> all = titles(list);
        assertEquals(15, all.size());

        filter("全部位置");
        // Picking a country opens its city list; picking 巴黎 there narrows the results to one
        // product.
        pickIn(R.id.lv_filter_items, "法国");
        pickIn(R.id.lv_filter_item_sub, "巴黎");
        assertEquals(Arrays.asList("卢浮宫门票"), changed(all));
        // Picking a city closes the filter panel.
        assertEquals(View.GONE, act.findViewById(R.id.filter_contentview).getVisibility());
        filter("全部位置");
        click(act.findViewById(R.id.filter_contentview), "清除筛选");
        // Clearing brings back all 15 tickets.
        assertEquals(all, changed(Arrays.asList("卢浮宫门票")));

        filter("全部分类");
        assertEquals(Arrays.asList("门票", "交通", "温泉"), titles(act.findViewById(R.id.lv_filter_items)));
        pickIn(R.id.lv_filter_items, "交通");
        List<String> traffic = changed(all);
        assertEquals(Arrays.asList("东京地铁72小时通票", "成田机场快线单程票", "关西机场特急HARUKA车票"), traffic);

        String p08 = "东京地铁72小时通票", p09 = "成田机场快线单程票", p18 = "关西机场特急HARUKA车票";
        // Each entry holds a sort label and the three traffic products in the order it must give.
        String[][] sorts = {{"价格由高到低", p18, p09, p08}, {"人气由高到低", p08, p09, p18},
                {"人气由低到高", p18, p09, p08}, {"价格由低到高", p08, p09, p18}};
        // Consecutive sorts give different orders on purpose, since changed() waits for the list
        // to differ from the one before.
        for (String[] sort : sorts) {
            List<String> before = titles(list);
            filter("结合筛选");
            click(act.findViewById(R.id.filter_contentview), sort[0]);
            click(act.findViewById(R.id.filter_contentview), "确定");
            assertEquals(sort[0], Arrays.asList(sort).subList(1, 4), changed(before));
        }
        filter("结合筛选");
        click(act.findViewById(R.id.filter_contentview), "人气");
        click(act.findViewById(R.id.filter_contentview), "确定");
        // The 人气 tag narrows the traffic products to two while the category stays set.
        assertEquals(Arrays.asList(p09, p18), changed(traffic));

        // Clearing the category keeps the sort and the tag.
        filter("全部分类");
        click(act.findViewById(R.id.filter_contentview), "清除筛选");
        // With the category cleared, the 人气 tag and the last low-to-high price sort still apply,
        // giving six tickets in price order.
        assertEquals(Arrays.asList("岚山小火车门票", "首尔N塔观景台门票", p09, "东京晴空塔天望台门票", p18, "伦敦眼门票"),
                changed(Arrays.asList(p09, p18)));
    }

    @Test
    public void aNewKeywordSearchesAgainAndNoResultShowsTheNoDataTip() {
        search("东京");
        List<String> tokyo = titles(list);
        type(act, "大阪");
        enter(act);
        List<String> osaka = changed(tokyo);
        // 大阪 yields 8 products, and the no-data tip stays hidden.
        assertEquals(8, osaka.size());
        assertTrue(osaka.contains("大阪环球影城门票"));
        assertEquals(View.GONE, act.findViewById(R.id.ll_nodata).getVisibility());

        type(act, "火星");
        enter(act);
        assertEquals(Arrays.asList(), changed(osaka));
        // An empty answer clears the list and shows the tip.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void filtersAndRowsSetAgainShowOnlyTheNewOnesAndAPanelNeedsNoListener() {
        search("票");
        TTFilterBar bar = act.findViewById(R.id.filterbar);
        // Setting a new filter list replaces the earlier tabs instead of adding to them.
        bar.setFilterList(new ArrayList<>(Arrays.asList(new TTItem<>("2", "全部分类"))));
        assertEquals(Arrays.asList("全部分类"), texts(bar));

        ArrayList<TTItem> options = new ArrayList<>(Arrays.asList(new TTItem<>("a", "甲"), new TTItem<>("b", "乙")));
        TTTLinearListView rows = new TTTLinearListView(act);
        rows.setListData(options);
        // A second setListData shows only its own rows.
        rows.setListData(new ArrayList<>(options.subList(1, 2)));
        assertEquals(Arrays.asList("乙"), texts(rows));

        HashMap<String, Object> group = new HashMap<>();
        group.put("type", "list");
        group.put("multi", false);
        group.put("options", options);
        TTFilterContentView panel = new TTFilterContentView(act);
        // A panel built without any listener set still draws the options and its two buttons.
        panel.showComplexFilterWithData(new ArrayList<>(Arrays.asList(group)));
        assertEquals(Arrays.asList("甲", "乙", "清除筛选", "确定"), texts(panel));
    }
}
