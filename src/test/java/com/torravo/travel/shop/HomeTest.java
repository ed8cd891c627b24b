/*
 * Robolectric tests of the home tab of MainActivity, run against the `server` the base class
 * holds. home() starts the screen and waits for the first recommended rows, so every test begins
 * after the server's first answer has been drawn. The tests read the banner pager, its dot strip,
 * the pinned-section product list, the category cells and the title's search field through
 * ShopTest's text helpers. They then check which activity or fragment each tap opens. One test
 * stops the server and restarts the screen to prove the list and banner come from a cache.
 */
package com.torravo.travel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.activity.jphotel.JphotelSearchActivity;
import com.torravo.travel.activity.product.PrdDetailActivity;
import com.torravo.travel.activity.product.PrdSearchResultActivity;
import com.torravo.travel.activity.specials.CategorySpecialActivity;
import com.torravo.travel.adapters.PrdListS0Adapter;
import com.torravo.travel.fragment.product.PrdFragment;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;
import com.torravo.travel.views.LoopViewPager;

import de.halfbit.pinnedsection.PinnedSectionListView.PinnedSectionListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** H1-H4, C1, C2, J1: the home tab and what its banner, rows, categories and search field open. */
public class HomeTest extends ShopTest {

    /**
     * Passing a null intent starts the plain home screen; waitRows blocks until the list has at
     * least one row, so callers never see the empty first layout.
     */
    private static MainActivity home() {
        MainActivity act = start(MainActivity.class, null);
        waitRows(list(act, R.id.prdRecomment));
        return act;
    }

    /** The banner page on screen. */
    private static View shownPage(LoopViewPager pager) {
        // The looping pager keeps several pages as children; the one whose left edge equals the
        // pager's scroll X is the page fully on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Throwing instead of returning null makes a test fail at the lookup rather than at a
        // later null click.
        throw new AssertionError("no page on screen");
    }

    /**
     * Returns the index of the dot whose background was inflated from tt_dot_ffffffff, or -1 when
     * none is lit.
     */
    private static int litDot(MainActivity act) {
        LinearLayout dots = act.findViewById(R.id.ivAdDot);
        int lit = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.tt_dot_ffffffff) {
                // Checked inside the loop, so a second lit dot fails at once instead of silently
                // winning.
                assertEquals("one lit dot", -1, lit);
                lit = i;
            }
        }
        return lit;
    }

    @Test
    public void bannerAndPinnedSectionsFromTheServerAreCachedForTheNextStart() {
        MainActivity act = home();
        LoopViewPager banner = act.findViewById(R.id.ivAd);
        assertEquals(4, ((LinearLayout) act.findViewById(R.id.ivAdDot)).getChildCount());
        // The adapter reports two pages beyond the four dots, and the test pins that as 4 + 2.
        assertEquals(4 + 2, banner.getAdapter().getCount());
        assertEquals("日本随身WiFi租赁（东京取还）", ((PrdEntity) shownPage(banner).getTag()).getName());
        // The first real page is shown at start, so dot 0 is lit.
        assertEquals(0, litDot(act));

        ListView list = list(act, R.id.prdRecomment);
        List<String> titles = titles(list);
        assertEquals(Arrays.asList("限时特惠", "韩国随身WiFi租赁", "日本随身WiFi租赁（东京取还）", "心斋桥药妆店优惠券", "札幌味噌拉面套餐",
                "亲子出游", "东京迪士尼乐园一日券", "大阪环球影城门票", "冲绳美丽海水族馆门票", "奈良京都一日游",
                "温泉之旅", "箱根温泉一日游（东京出发）", "大阪空庭温泉门票", "登别温泉酒店一晚（含温泉）", "洞爷湖温泉一日游"), titles);
        // The list carries the banner as a header, so its adapter is a HeaderViewListAdapter; the
        // pinned-section adapter is unwrapped to ask about view types by row index.
        PinnedSectionListAdapter rows = (PinnedSectionListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < titles.size(); i++) {
            // Only the three section titles may report a pinned view type; each product row must
            // not, which the assertion message names by title.
            assertEquals(titles.get(i), Arrays.asList("限时特惠", "亲子出游", "温泉之旅").contains(titles.get(i)),
                    rows.isItemViewTypePinned(rows.getItemViewType(i)));
        }
        View promo = row(list, titles.indexOf("大阪环球影城门票"));
        // Texts come in layout order: name, address, distance, sales, original price, price.
        assertEquals(Arrays.asList("大阪环球影城门票", "大阪市此花区樱岛2-1-33", "距您：2,300米", "销售：4380份", "520元", "￥489元"), texts(promo));
        CharSequence struck = ((TextView) promo.findViewById(R.id.tv_prd_orgin_price)).getText();
        // The original price must carry exactly one strikethrough span over its text.
        assertEquals(1, ((Spanned) struck).getSpans(0, struck.length(), StrikethroughSpan.class).length);
        // This product shows only three texts, because texts() skips hidden views and empty
        // TextViews.
        assertEquals(Arrays.asList("奈良京都一日游", "销售：870份", "￥380元"), texts(row(list, titles.indexOf("奈良京都一日游"))));
        // A product whose sales number is an empty string is drawn through a fresh adapter, so the
        // sales line must be hidden and only the name remain.
        PrdEntity noCount = new PrdEntity();
        noCount.setName("札幌雪祭一日游");
        noCount.setReserveSalesNumber("");
        PrdListS0Adapter one = new PrdListS0Adapter(act);
        one.setMetas(new ArrayList<>(Arrays.asList(new TTMultiSectionListItem(noCount))));
        assertEquals(Arrays.asList("札幌雪祭一日游"), texts(one.getView(0, null, list)));

        // The next start shows the cached list at once, even with the server gone; then it says the network failed.
        act.finish();
        // Stopping the server after finishing the first screen means the second start can only
        // fill its list from what the first one stored.
        server.stop();
        MainActivity next = start(MainActivity.class, null);
        assertEquals(titles, titles(list(next, R.id.prdRecomment)));
        assertEquals(4, ((LinearLayout) next.findViewById(R.id.ivAdDot)).getChildCount());
        // The cached rows show first; the failed refresh is only reported afterwards as a toast,
        // hence the wait.
        waitFor(() -> "网络连接错误，目前无法获取数据!".equals(ShadowToast.getTextOfLatestToast()));

        // A category cell then only says so too, and opens nothing.
        ShadowToast.reset();
        click(next.findViewById(R.id.prdCate), "门票");
        waitFor(() -> "网络连接错误，目前无法获取数据!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed category request must start no activity at all.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void bannerPagesAndRowsOpenTheProductDetailPage() {
        MainActivity act = home();
        LoopViewPager banner = act.findViewById(R.id.ivAd);
        // Without animation, adapter item 2 is the second real page, so the dots must light index
        // 1 and the tap opens product p02.
        banner.setCurrentItem(2, false);
        // Lets the pager's page-change callbacks run so the dot strip is updated before it is
        // read.
        idle();
        assertEquals(1, litDot(act));
        shownPage(banner).performClick();
        PrdDetailActivity detail = startNext(act, PrdDetailActivity.class);
        assertEquals("p02", assertWebPage(detail, "/xui/prddtl/").getParams().get("id"));

        ListView list = list(act, R.id.prdRecomment);
        tapRow(list, titles(list).indexOf("大阪环球影城门票"));
        detail = startNext(act, PrdDetailActivity.class);
        assertEquals("p13", assertWebPage(detail, "/xui/prddtl/").getParams().get("id"));
    }

    @Test
    public void categoryCellsOpenSpecialsProductsOrHotelSearch() {
        MainActivity act = home();
        View cells = act.findViewById(R.id.prdCate);

        click(cells, "美食");
        // The category's screen is started only after a server answer, so the test polls for the
        // start before taking it.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        CategorySpecialActivity specials = startNext(act, CategorySpecialActivity.class);
        ListView list = list(specials, R.id.prdRecomment);
        waitRows(list);
        assertEquals(Arrays.asList("东京美食", "筑地寿司早餐套餐", "银座和牛烧肉晚餐", "新宿拉面名店套餐", "大阪美食", "道顿堀章鱼烧美食之旅",
                "黑门市场海鲜美食券", "京都美食", "京都怀石料理午餐", "宇治抹茶甜品体验", "北海道美食", "札幌螃蟹料理自助", "札幌味噌拉面套餐"),
                titles(list));
        // Row 0 is the pinned 东京美食 title; row 1 is its first product, which opens detail p03.
        tapRow(list, 1);
        assertEquals("p03", startedExtra(specials, PrdDetailActivity.class, "prd.id"));
        searchField(specials).performClick();
        // The search field of the specials screen carries over that category's query, type 4 with
        // category 0001.
        assertEquals("{\"type\":\"4\",\"category\":\"0001\"}", startedExtra(specials, PrdSearchResultActivity.class, "PrdList.query"));

        click(cells, "门票");
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        PrdSearchResultActivity tickets = startNext(act, PrdSearchResultActivity.class);
        assertEquals("{\"type\":\"4\",\"category\":\"0004\"}", tickets.getIntent().getStringExtra("PrdList.query"));
        assertEquals(12, waitRows(list(tickets, R.id.prdRecomment)).size());
        // The ticket results have a fixed category, so the filter bar shows no category tab.
        assertEquals(Arrays.asList("全部位置", "结合筛选"), texts(tickets.findViewById(R.id.filterbar)));

        click(cells, "酒店");
        assertWebPage(startNext(act, JphotelSearchActivity.class), "/xui/jphotelsearch/");
    }

    @Test
    public void theTitleBarDarkensSteadilyAsTheHeaderScrollsUp() {
        MainActivity act = home();
        ListView list = list(act, R.id.prdRecomment);
        View header = act.findViewById(R.id.ivAd);
        // Climbs from the banner to the list's direct child, the header view that the list
        // actually moves.
        while (header.getParent() != list) {
            header = (View) header.getParent();
        }
        // The view found under prdRecomment is itself the scroll listener; calling it directly
        // replays a scroll without any touch input.
        AbsListView.OnScrollListener scroll = act.findViewById(R.id.prdRecomment);
        View bar = act.findViewById(R.id.TitleBar);
        int last = 0;
        // Moves the header's bottom one pixel at a time from just under full height down to 60dp.
        for (int bottom = header.getHeight() - 1; bottom > TTUtils.dp2px(60); bottom--) {
            // offsetTopAndBottom shifts by a difference, so this lands the bottom exactly on the
            // target; for example, a bottom of 300 and a target of 299 shifts by -1.
            header.offsetTopAndBottom(bottom - header.getBottom());
            scroll.onScroll(list, 0, list.getChildCount(), list.getCount());
            int alpha = Color.alpha(((ColorDrawable) bar.getBackground()).getColor());
            // The bar's alpha may stay the same but must never drop as the header moves up; the
            // message gives the position and both values.
            assertTrue("bottom " + bottom + " of " + header.getHeight() + ": " + alpha + " after " + last, alpha >= last);
            last = alpha;
        }
    }

    @Test
    public void titleSearchFieldSwitchesToTheProductsTab() {
        MainActivity act = home();
        assertEquals("请输入您的目的地", searchField(act).getHint().toString());
        searchField(act).performClick();
        idle();
        // The search field does not open a search screen; it swaps the products fragment into the
        // content frame.
        assertTrue(act.getFragmentManager().findFragmentById(R.id.content) instanceof PrdFragment);
    }
}
