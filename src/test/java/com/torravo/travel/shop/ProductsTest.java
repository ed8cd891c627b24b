/*
 * Tests of the products tab of MainActivity. Destination cards drill down from continent to
 * country to city, and a breadcrumb bar leads back up. City cards, keyword hints, the keyboard's
 * search key and the hot and recent tags each start PrdSearchResultActivity, whose "PrdList.query"
 * JSON extra is compared as a whole string. productsTab() must run first in every test because it
 * fills the act and cards fields that the helpers read.
 */
package com.torravo.travel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torravo.travel.R;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.activity.product.PrdSearchResultActivity;
import com.torravo.travel.adapters.HintsS1Adapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** P0-P4: the products tab's destination cards, and the searches started from it. */
public class ProductsTest extends ShopTest {

    private MainActivity act;
    private ListView cards;

    /**
     * Switches tabs by clicking the text 产品 in the tab bar, then waits for the first cards from
     * the server.
     */
    private void productsTab() {
        act = start(MainActivity.class, null);
        click(act.findViewById(R.id.TabBar), "产品");
        cards = list(act, R.id.lv_country_city);
        waitRows(cards);
    }

    /** Taps the card showing text. */
    private void tapCard(String text) {
        // Each list row holds up to two cards, so the text is looked up per row and then clicked
        // inside that row's view; rows are rebuilt on each pass.
        for (int i = 0; i < rows(cards).size(); i++) {
            if (rows(cards).get(i).contains(text)) {
                click(row(cards, i), text);
                return;
            }
        }
        throw new AssertionError("no card " + text);
    }

    private List<String> crumbs() {
        return texts(act.findViewById(R.id.ll_breadCrumb));
    }

    /** The query of the results screen the last search opened. */
    private String searched() {
        return startedExtra(act, PrdSearchResultActivity.class, "PrdList.query");
    }

    @Test
    public void cardsDrillDownWithCrumbsAndCrumbsGoBackUp() {
        productsTab();
        // One row holding two cards: continents are shown in pairs.
        assertEquals(Arrays.asList(Arrays.asList("亚洲", "欧洲")), rows(cards));
        tapCard("亚洲");
        assertEquals(Arrays.asList(Arrays.asList("日本", "韩国"), Arrays.asList("泰国")), rows(cards));
        tapCard("日本");
        assertEquals(Arrays.asList(Arrays.asList("东京", "大阪"), Arrays.asList("京都", "北海道"), Arrays.asList("冲绳")), rows(cards));
        assertEquals(Arrays.asList("全部目的地", ">亚洲", ">日本"), crumbs());

        // Clicking a crumb returns to that level and drops every crumb after it.
        click(act.findViewById(R.id.ll_breadCrumb), ">亚洲");
        assertEquals(Arrays.asList(Arrays.asList("日本", "韩国"), Arrays.asList("泰国")), rows(cards));
        assertEquals(Arrays.asList("全部目的地", ">亚洲"), crumbs());
        click(act.findViewById(R.id.ll_breadCrumb), "全部目的地");
        assertEquals(Arrays.asList(Arrays.asList("亚洲", "欧洲")), rows(cards));
        assertEquals(Arrays.asList("全部目的地"), crumbs());

        // A city card searches its products.
        tapCard("欧洲");
        tapCard("英国");
        assertEquals(Arrays.asList(Arrays.asList("伦敦")), rows(cards));
        tapCard("伦敦");
        PrdSearchResultActivity results = startNext(act, PrdSearchResultActivity.class);
        // A city card searches with type 1 and names both country and city; it has no icon key.
        assertEquals("{\"country\":\"英国\",\"city\":\"伦敦\",\"type\":\"1\",\"title\":\"伦敦\"}",
                results.getIntent().getStringExtra("PrdList.query"));
        ListView list = list(results, R.id.prdRecomment);
        assertEquals(Arrays.asList(Arrays.asList("伦敦眼门票", "销售：1100份", "￥240元")), waitRows(list));
        assertEquals(Arrays.asList("全部分类", "结合筛选"), texts(results.findViewById(R.id.filterbar)));
    }

    @Test
    public void keywordHintsAndEnterSearchAnEmptyKeywordNothing() {
        productsTab();
        type(act, "京");
        ListView hints = act.findViewById(R.id.lv_hints);
        assertEquals(View.VISIBLE, hints.getVisibility());
        // Each hint row shows the city then its country; typing 京 matches both 东京 and 京都.
        assertEquals(Arrays.asList(Arrays.asList("东京", "日本"), Arrays.asList("京都", "日本")), rows(hints));
        tapRow(hints, 1);
        // A query started from a hint also carries the hint's icon, unlike the card query above.
        assertEquals("{\"country\":\"日本\",\"city\":\"京都\",\"icon\":\"od_kyoto\",\"type\":\"1\",\"title\":\"京都\"}", searched());
        // After a hint is picked, the destination cards are shown again.
        assertEquals(View.VISIBLE, act.findViewById(R.id.lv_country_city).getVisibility());

        type(act, "温泉");
        enter(act);
        // The search key sends the typed text as q with type 2.
        assertEquals("{\"q\":\"温泉\",\"type\":\"2\",\"title\":\"温泉\"}", searched());

        type(act, "");
        enter(act);
        // An empty keyword starts nothing, and the cards stay visible.
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(View.VISIBLE, act.findViewById(R.id.lv_country_city).getVisibility());

        // A row without an icon, reused for one with an icon, shows the icon.
        HashMap<String, String> noIcon = new HashMap<>(), icon = new HashMap<>();
        noIcon.put("country", "日本");
        noIcon.put("city", "东京");
        icon.putAll(noIcon);
        icon.put("icon", "od_tokyo");
        HintsS1Adapter adapter = new HintsS1Adapter(act);
        adapter.setData(new ArrayList<>(Arrays.asList(noIcon, icon)));
        // Both maps must be in the shown data for getView(1) to reach the second row.
        adapter.showDisplayData("");
        View row = adapter.getView(0, null, hints);
        assertEquals(View.GONE, row.findViewById(R.id.iv_ico).getVisibility());
        // The row built for the icon-less hint is passed back as convertView, so its icon must be
        // made visible again rather than staying hidden.
        assertEquals(View.VISIBLE, adapter.getView(1, row, hints).findViewById(R.id.iv_ico).getVisibility());
    }

    @Test
    public void hardwareEnterSearchesOnceAndARefocusedFieldHasOneCancel() {
        productsTab();
        type(act, "温泉");
        EditText field = searchField(act);
        // A hardware Enter sends a down and an up event; only one search may result.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("{\"q\":\"温泉\",\"type\":\"2\",\"title\":\"温泉\"}", searched());
        // A second started activity here would mean both key events searched.
        assertNull(shadowOf(act).getNextStartedActivity());

        // The field loses focus to the bar without cancel or enter, then is tapped again.
        type(act, "京");
        ((View) field.getParent().getParent()).requestFocus();
        type(act, "京");
        View titleBar = act.findViewById(R.id.TitleBar);
        // Focusing the field again must not add a second cancel button to the bar.
        assertEquals(1, Collections.frequency(texts(titleBar), "取消"));
        click(titleBar, "取消");
        assertEquals(0, Collections.frequency(texts(titleBar), "取消"));
    }

    @Test
    public void hotAndRecentSearchTags() {
        productsTab();
        // An empty field shows the shortcuts panel of hot and recent tags.
        type(act, "");
        View shortcuts = act.findViewById(R.id.ll_search_shortcuts);
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        // Hot tags arrive from the server, so the test waits for any text before checking the
        // list.
        waitFor(() -> !texts(act.findViewById(R.id.hot_tags)).isEmpty());
        assertEquals(Arrays.asList("温泉", "东京", "大阪美食", "环球影城", "WiFi"), texts(act.findViewById(R.id.hot_tags)));
        assertEquals(Arrays.asList(), texts(act.findViewById(R.id.history_tags)));

        click(act.findViewById(R.id.hot_tags), "大阪美食");
        // A hot tag's query is type 3 and nests its search as a JSON string inside the JSON, hence
        // the escaped quotes.
        String hot = "{\"searchDetail\":\"{\\\"keyword\\\":\\\"大阪\\\",\\\"category\\\":\\\"0001\\\"}\",\"title\":\"大阪美食\",\"type\":\"3\"}";
        PrdSearchResultActivity results = startNext(act, PrdSearchResultActivity.class);
        assertEquals(hot, results.getIntent().getStringExtra("PrdList.query"));
        ListView list = list(results, R.id.prdRecomment);
        waitRows(list);
        assertEquals(Arrays.asList("道顿堀章鱼烧美食之旅", "黑门市场海鲜美食券"), titles(list));
        // The results screen shows the nested keyword 大阪 in its field, not the tag's title.
        assertEquals("大阪", searchField(results).getText().toString());

        // Recent searches: newest first, ten at most, one per title whatever its case.
        for (int i = 0; i <= 10; i++) {
            type(act, "k" + i);
            enter(act);
        }
        // K3 matches k3 whatever its case, so k3 is removed and K3 goes to the front, giving K3,
        // k10 … k4, k2, k1.
        type(act, "K3");
        enter(act);
        type(act, "");
        assertEquals(Arrays.asList("K3", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k2", "k1"),
                texts(act.findViewById(R.id.history_tags)));
        // Drains the intents of the searches above so that searched() next sees the tag's search.
        while (shadowOf(act).getNextStartedActivity() != null) {
            // the searches above
        }
        click(act.findViewById(R.id.history_tags), "k9");
        assertEquals("{\"q\":\"k9\",\"type\":\"2\",\"title\":\"k9\"}", searched());
    }
}
