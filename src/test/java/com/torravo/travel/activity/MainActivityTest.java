package com.torravo.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.torravo.travel.AppTest;
import com.torravo.travel.R;
import com.torravo.travel.TheOne;
import com.torravo.travel.fragment.product.PrdFragment;
import com.torravo.travel.fragment.sight.TddFragment;
import com.torravo.travel.fragment.specials.HPFragment;
import com.torravo.travel.fragment.uc.UCFragment;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTTabbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    private static Fragment shown(MainActivity act) {
        return act.getFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void startsWithTheOneOnHomeAndEachTabShowsItsFragment() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TheOne);
        MainActivity act = start(MainActivity.class, null);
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
        assertEquals(0xFFCC0000, ((ColorDrawable) titleBar.getBackground()).getColor());
        click(tabBar, "首页");
        assertTrue(shown(act) instanceof HPFragment);
        assertEquals(0x00CC0000, ((ColorDrawable) titleBar.getBackground()).getColor());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity act = start(MainActivity.class, null);
        act.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        Thread.sleep(2100);
        act.onBackPressed();
        assertFalse(act.isFinishing());
        Thread.sleep(500);
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
