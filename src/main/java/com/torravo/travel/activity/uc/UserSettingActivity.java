/*
 * Shows UserSettingFragment under a fixed title with the common nav bar.
 */
package com.torravo.travel.activity.uc;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.fragment.uc.UserSettingFragment;
import com.torravo.travel.views.TTNavBar;

public class UserSettingActivity extends TTActivity {
    @Override
    protected void ttSetup() {

    }

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        mTitleBar.setTitle("用户设置");

        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON;
    }
    @Override
    protected TTFragment setMainFragment() {
        return new UserSettingFragment();
    }
}
