/*
 * Drives the main activity's sights tab under Robolectric and checks what each list shows and
 * which screen each tap starts. It covers the hot-sight cards, the city index, the search box with
 * its hints and recent searches, and one city's sight list. sightsTab is the shared entry point:
 * every test calls it first, and it sets the act field that openedCity and the later assertions
 * read, so it must run before them. Lists are compared as rows of their texts. Pulling one way
 * loads the next page, and pulling the other way reloads from the first page.
 */
package com.torravo.travel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.torravo.travel.R;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.activity.sight.ViewTddSearchResultActivity;
import com.torravo.travel.activity.uc.UCWebActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** S1-S5: the sights tab's hot sights, its city index and search, a city's sights and a sight's page. */
public class SightsTest extends ShopTest {

    /**
     * The activity that sightsTab started; it stays null until that helper runs, and openedCity
     * reads it.
     */
    private MainActivity act;

    private ListView sightsTab() {
        act = start(MainActivity.class, null);
        click(act.findViewById(R.id.TabBar), "景点");
        ListView cards = list(act, R.id.lv_hot_views);
        // Blocks until the hot list has rows, so callers assert on loaded data rather than on an
        // empty adapter.
        waitRows(cards);
        // The city index, which the search hints come from, is a request of its own.
        waitRows(list(act, R.id.lv_cities));
        return cards;
    }

    /**
     * The "views.city" extra of the ViewTddSearchResultActivity that act started last, so it shows
     * which city a tap or search opened.
     */
    private String openedCity() {
        return startedExtra(act, ViewTddSearchResultActivity.class, "views.city");
    }

    @Test
    public void hotSightsArePairedCardsPagedByPullingAndOpenTheirPage() {
        ListView cards = sightsTab();
        // Each row holds two sight names, so the 10 rows of the first page are two cards per row.
        List<List<String>> page1 = rows(cards);
        assertEquals(10, page1.size());
        assertEquals(Arrays.asList("东京晴空塔", "浅草寺"), page1.get(0));
        assertEquals(Arrays.asList("环球影城", "东京迪士尼乐园"), page1.get(1));

        // A pull with false loads the next page. The original 10 rows must stay unchanged at the
        // top, and the new page must end in a row with one card.
        pull(act, R.id.lv_hot_views, false);
        waitFor(() -> rows(cards).size() > 10);
        assertEquals(20, rows(cards).size());
        assertEquals(page1, rows(cards).subList(0, 10));
        assertEquals(Arrays.asList("函馆山夜景"), rows(cards).get(19));
        // At the last page a further pull must not start a request: loading() is false right away,
        // and after settling the count is still 20.
        pull(act, R.id.lv_hot_views, false);
        assertFalse(loading());
        settle();
        assertEquals(20, rows(cards).size());
        // A pull with true starts again from the first page, which must match page1 exactly.
        pull(act, R.id.lv_hot_views, true);
        waitFor(() -> rows(cards).size() == 10);
        assertEquals(page1, rows(cards));

        // Tapping the second card of the first row opens that sight's detail page in a
        // UCWebActivity.
        click(row(cards, 0), "浅草寺");
        assertWebPage(startNext(act, UCWebActivity.class), "/xui/viewdetail/v2");
        assertFailedPullStops(act, R.id.lv_hot_views);
    }

    @Test
    public void cityIndexHintsAndRecentSearchesOpenACitysSights() {
        sightsTab();
        // An empty query shows the shortcuts panel, which holds the city index and the recent
        // searches.
        type(act, "");
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_search_shortcuts).getVisibility());
        ListView index = list(act, R.id.lv_cities);
        // The index runs letter header, then country, then its cities, in letter order.
        assertEquals(Arrays.asList("F", "法国", "巴黎", "尼斯", "H", "韩国", "首尔", "济州岛", "R", "日本", "东京", "大阪", "京都", "北海道",
                "冲绳", "T", "泰国", "曼谷", "清迈", "Y", "英国", "伦敦"), titles(index));
        // A country row is only a heading: tapping it starts nothing, while a city row opens that
        // city.
        tapRow(index, titles(index).indexOf("日本"));
        assertNull(shadowOf(act).getNextStartedActivity());
        tapRow(index, titles(index).indexOf("京都"));
        assertEquals("京都", openedCity());

        // "大" matches only one city, so exactly one hint row appears, shown as city and country.
        // Enter then opens that hint.
        type(act, "大");
        ListView hints = act.findViewById(R.id.lv_hints);
        assertEquals(Arrays.asList(Arrays.asList("大阪", "日本")), rows(hints));
        enter(act);
        assertEquals("大阪", openedCity());
        type(act, "州");
        tapRow(hints, 0);
        assertEquals("济州岛", openedCity());
        // A query with no matching city starts nothing when entered, and it is not added to the
        // recent searches checked below.
        type(act, "火星");
        enter(act);
        assertNull(shadowOf(act).getNextStartedActivity());

        type(act, "");
        // The cities searched so far were 京都, 大阪 and 济州岛, in that order. Recent searches list them
        // newest first.
        assertEquals(Arrays.asList("济州岛", "大阪", "京都"), texts(act.findViewById(R.id.history_tags)));
        click(act.findViewById(R.id.history_tags), "大阪");
        assertEquals("大阪", openedCity());
        type(act, "");
        // Reopening 大阪 from history moves it to the front without adding a second copy.
        assertEquals(Arrays.asList("大阪", "济州岛", "京都"), texts(act.findViewById(R.id.history_tags)));
    }

    @Test
    public void aCitysSightsArePagedWithTheirTagsAndOpenTheirPage() {
        sightsTab();
        type(act, "东京");
        enter(act);
        ViewTddSearchResultActivity city = startNext(act, ViewTddSearchResultActivity.class);
        ListView list = list(city, R.id.lv_views);
        // Each row is name, tag and description. The assertions below sample how the tag changes
        // down the first page: 必去, then 热门, 推荐 and 尝试.
        List<List<String>> page1 = waitRows(list);
        assertEquals(20, page1.size());
        assertEquals(Arrays.asList("东京晴空塔", "必去", "东京晴空塔，位于日本东京。"), page1.get(0));
        assertEquals(Arrays.asList("东京塔", "必去", "东京塔，位于日本东京。"), page1.get(2));
        assertEquals(Arrays.asList("银座", "热门", "银座，位于日本东京。"), page1.get(4));
        assertEquals(Arrays.asList("涩谷十字路口", "热门", "涩谷十字路口，位于日本东京。"), page1.get(9));
        assertEquals(Arrays.asList("台场", "推荐", "台场，位于日本东京。"), page1.get(11));
        assertEquals(Arrays.asList("代代木公园", "尝试", "代代木公园，位于日本东京。"), page1.get(18));

        // The second page adds only two sights, making 22 in all. A further pull at the end adds
        // none, and a refresh drops back to the first 20.
        pull(city, R.id.lv_views, false);
        waitFor(() -> rows(list).size() > 20);
        assertEquals(Arrays.asList("谷中银座", "柴又帝释天"), titles(list).subList(20, 22));
        pull(city, R.id.lv_views, false);
        assertFalse(loading());
        settle();
        assertEquals(22, rows(list).size());
        pull(city, R.id.lv_views, true);
        waitFor(() -> rows(list).size() == 20);

        tapRow(list, 1); // 浅草寺
        assertWebPage(startNext(city, UCWebActivity.class), "/xui/viewdetail/v2");
        assertFailedPullStops(city, R.id.lv_views);
    }
}
