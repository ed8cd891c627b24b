/*
 * Shows a payment page in a TTWebContainerFragment. The address is read from the launching Intent
 * under PAY_URI_KEY and given to setPayUrl. The nav bar is TT_NAV_TYPE_COMMON.
 */
package com.torravo.travel.activity.uc;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.webs.TTWebContainerFragment;

public class PayActivity extends TTActivity {

    public static final String PAY_URI_KEY = "pay.uri";

    private String uri;

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        mTitleBar.setTitle("...");

        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON;
    }
    @Override
    protected void ttSetup() {

    }
    @Override
    protected TTFragment setMainFragment() {
        // The extra is read when the fragment is built, not in ttSetup. A missing extra yields
        // null, and that null is passed to setPayUrl.
        uri = mIntent.getStringExtra(PAY_URI_KEY);

        TTWebContainerFragment fg = new TTWebContainerFragment();

        fg.setPayUrl(uri);

        return fg;
    }
}
