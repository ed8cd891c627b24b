/*
 * Shows a web page at the fixed relative path /xui/jphotelsearch/ inside a TTWebContainerFragment.
 * The TTActivity hooks supply a fixed title, the TT_NAV_TYPE_FAV_SH nav bar and that fragment;
 * ttSetup has nothing to prepare.
 */
package com.torravo.travel.activity.jphotel;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.webs.TTWebContainerFragment;

public class JphotelSearchActivity extends TTActivity {

    public static final String WEB_MAIN_URI_KEY = "web.main.uri";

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

        // The path is relative, so TTWebContainerFragment decides how it becomes a full address.
        fg.setUri("/xui/jphotelsearch/");

        return fg;
    }
}
