/*
 * Tests of MainActivity with its tab bar and title bar. They cover the fragment each tab shows,
 * the title bar's colour and layout rules, a standalone tab bar, recreation, the failure answer
 * for a picked picture with no file behind it, and the two-press back exit. Each test starts its
 * own MainActivity.
 */
package com.torravo.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torravo.travel.AppTest;
import com.torravo.travel.R;
import com.torravo.travel.TheOne;
import com.torravo.travel.dialogs.TTActionSheet;
import com.torravo.travel.fragment.product.PrdFragment;
import com.torravo.travel.fragment.sight.TddFragment;
import com.torravo.travel.fragment.specials.HPFragment;
import com.torravo.travel.fragment.uc.UCFragment;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.views.TTTabbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainActivityTest extends AppTest {

    /**
     * The fragment currently in the R.id.content container, or null if none is there.
     */
    private static Fragment shown(MainActivity act) {
        return act.getFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void startsWithTheOneOnHomeAndEachTabShowsItsFragment() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TheOne);
        MainActivity act = start(MainActivity.class, null);
        // An identity check: the application must hold this very activity as its main one.
        assertTrue(TTUtils.theOne.getMainAct() == act);
        TTTabbar tabBar = act.findViewById(R.id.TabBar);
        assertEquals(4, tabBar.getTabCount());
        assertTrue(shown(act) instanceof HPFragment);

        click(tabBar, "产品");
        assertTrue(shown(act) instanceof PrdFragment);
        click(tabBar, "景点");
        assertTrue(shown(act) instanceof TddFragment);
        click(tabBar, "我的");
        assertTrue(shown(act) instanceof UCFragment);
        View titleBar = act.findViewById(R.id.TitleBar);
        // Colours are compared as ARGB ints. The user-centre title bar is 0xFFCC0000 (fully
        // opaque), while back on home the same red has alpha 00 (fully transparent).
        assertEquals(0xFFCC0000, ((ColorDrawable) titleBar.getBackground()).getColor());
        click(tabBar, "首页");
        assertTrue(shown(act) instanceof HPFragment);
        assertEquals(0x00CC0000, ((ColorDrawable) titleBar.getBackground()).getColor());
    }

    @Test
    public void aNewTitleLayoutCentresItsTitleAndShowsItsBack() {
        MainActivity act = start(MainActivity.class, null);
        TTNavBar titleBar = act.findViewById(R.id.TitleBar);
        click(act.findViewById(R.id.TabBar), "产品");
        click(act.findViewById(R.id.TabBar), "我的");
        // The layout params of the title text's parent. getRule returns 0 for a rule that is not
        // set, so after going from "产品" to "我的" the RIGHT_OF rule must be gone and
        // ALIGN_PARENT_LEFT set.
        RelativeLayout.LayoutParams mid = (RelativeLayout.LayoutParams) ((View) findText(titleBar, "用户中心").getParent()).getLayoutParams();
        assertEquals(0, mid.getRule(RelativeLayout.RIGHT_OF));
        assertTrue(mid.getRule(RelativeLayout.ALIGN_PARENT_LEFT) != 0);

        // Switching to the no-back type and back again must make the GO_BACK item visible again,
        // not leave it hidden.
        titleBar.setLoadResource(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON_NOBACK);
        titleBar.setLoadResource(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON);
        assertEquals(View.VISIBLE, titleBar.findViewWithTag(TTNavBar.NAV_EVENTS.GO_BACK).getVisibility());

        // A search bar with no listener yet takes a tap into its field.
        TTNavBar bar = new TTNavBar(act);
        ((ViewGroup) act.findViewById(R.id.content)).addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.setLoadResource(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH);
        ((EditText) bar.findViewWithTag(TTNavBar.NAV_EVENTS.IN_EDIT)).requestFocus();
        assertTrue(findText(bar, "取消") != null);
    }

    @Test
    public void tabsPastTheIconsSwitchByTapAndByIndex() {
        MainActivity act = start(MainActivity.class, null);
        // Built outside any layout from attribute arrays of icons, active icons and titles. Its
        // tabs are then found by their title text.
        TTTabbar tabs = new TTTabbar(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabIcons, "@array/tab_icons")
                .addAttribute(R.attr.tabIconsActive, "@array/tab_icons_active")
                .addAttribute(R.attr.tabTitles, "@array/hp_cate_titles").build());
        click(tabs, "温泉");
        click(tabs, "美食");
        // Selecting by index, 6 and then 1, must recolour the selected tab's text as tapping does.
        // This is checked on "购物".
        tabs.setCurrentTab(6);
        tabs.setCurrentTab(1);
        assertEquals(0xFFCC0000, findText(tabs, "购物").getCurrentTextColor());
    }

    @Test
    public void recreatedAfterAConfigurationChangeShowsOneFragment() {
        ActivityController<MainActivity> act = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() destroys the activity and builds a new one from its saved state. Counting
        // only fragments in R.id.content catches a restored fragment plus a newly added one, which
        // would count 2.
        act.recreate();
        assertEquals(1, act.get().getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content).count());
        assertTrue(shown(act.get()) instanceof HPFragment);
    }

    @Test
    public void aPickedImageWithoutAFilePathAnswersFailure() {
        MainActivity act = start(MainActivity.class, null);
        TTActionSheet sheet = new TTActionSheet(act);
        sheet.setStyle(TTActionSheet.STYLE.NO_CROP);
        boolean[] failed = {false};
        sheet.setListener(new TTActionSheet.TTActionSheetCallback() {
            public void selected(List<String> nameList) { }
            public void failure() { failed[0] = true; }
            public void cancel() { }
        });
        // The result goes straight into MainActivity.onActivityResult with a content URI that has
        // no file behind it. The sheet's failure callback must be reached.
        act.onActivityResult(TTActionSheet.FROM_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none/1")));
        assertTrue(failed[0]);
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity act = start(MainActivity.class, null);
        act.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        // After 2100 ms the first press is outside the two-second window, so this press only warns
        // again. The next press, 500 ms later, falls inside the window and finishes the activity.
        Thread.sleep(2100);
        act.onBackPressed();
        assertFalse(act.isFinishing());
        Thread.sleep(500);
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
