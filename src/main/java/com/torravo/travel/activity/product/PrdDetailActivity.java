/*
 * Opens a product page in a TTWebContainerFragment at /xui/prddtl/. The product id comes from the
 * launching Intent under PRD_ID_KEY and is passed to the page as the "id" parameter. The title is
 * fixed and the nav bar is TT_NAV_TYPE_FAV_SH.
 */
package com.torravo.travel.activity.product;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.webs.TTWebContainerFragment;

public class PrdDetailActivity extends TTActivity {

    public static final String WEB_MAIN_URI_KEY = "web.main.uri";
    public static final String PRD_ID_KEY = "prd.id";
    public static final String ACT_PARAM_KEY = "act.params";

    @Override
    protected void ttSetup() {

    }

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        mTitleBar.setTitle("商品详情");

        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_FAV_SH;
    }
    @Override
    protected TTFragment setMainFragment() {
        TTWebContainerFragment fg = new TTWebContainerFragment();

        // getStringExtra returns null when the caller put no PRD_ID_KEY extra, so the fragment
        // then gets a null value for "id".
        fg.setParams("id", mIntent.getStringExtra(PRD_ID_KEY));

        fg.setUri("/xui/prddtl/");

        return fg;
    }

}
