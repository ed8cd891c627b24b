/*
 * Opens whatever address the caller put under WEB_MAIN_URI_KEY in a TTWebContainerFragment, with
 * the common nav bar.
 */
package com.torravo.travel.activity.uc;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.webs.TTWebContainerFragment;

public class UCWebActivity extends TTActivity {

    public static final String WEB_MAIN_URI_KEY = "web.main.uri";
    public static final String ACT_PARAM_KEY = "act.params";

    private String uri;

    @Override
    protected void ttSetup() {

    }

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        mTitleBar.setTitle("...");

        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON;
    }
    @Override
    protected TTFragment setMainFragment() {
        // Unlike the fixed-path screens, the path comes from the Intent. It goes to setUri, not
        // setPayUrl as in PayActivity, and is null if the extra is missing.
        uri = mIntent.getStringExtra(WEB_MAIN_URI_KEY);

        TTWebContainerFragment fg = new TTWebContainerFragment();

        fg.setUri(uri);

        return fg;
    }
}
