/*
 * Builds the same screen as JphotelSearchActivity: the same title, the same TT_NAV_TYPE_FAV_SH nav
 * bar and a TTWebContainerFragment on /xui/jphotelsearch/. Only the public extra-key constants
 * differ.
 */
package com.torravo.travel.activity.jphotel;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.webs.TTWebContainerFragment;

public class JphotelSearchResultActivity extends TTActivity {
    /**
     * These two keys hold the same strings as the keys in PrdSearchResultActivity, so one set of
     * extras fits both screens.
     */
    public static final String PRD_LIST_KEY = "PrdList.data";
    public static final String PRD_QUERY_KEY = "PrdList.query";
    @Override
    protected void ttSetup() {

    }

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        mTitleBar.setTitle("酒店搜索");

        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_FAV_SH;
    }
    @Override
    protected TTFragment setMainFragment() {
        TTWebContainerFragment fg = new TTWebContainerFragment();

        fg.setUri("/xui/jphotelsearch/");

        return fg;
    }
}
