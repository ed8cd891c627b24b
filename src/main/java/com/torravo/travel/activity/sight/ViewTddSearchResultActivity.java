/*
 * Sets a fixed list title and shows a ViewTddSearchResultFragment, and exposes CITY_KEY for
 * callers' extras.
 */
package com.torravo.travel.activity.sight;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.fragment.sight.ViewTddSearchResultFragment;

public class ViewTddSearchResultActivity extends TTActivity {

    public static final String CITY_KEY = "views.city";
    @Override
    protected void ttSetup() {
        // The title is set here because this class does not override setNavBar, so the nav bar
        // type is TTActivity's default.
        mTitleBar.setTitle("景点列表");
    }

    @Override
    protected TTFragment setMainFragment() {
        return new ViewTddSearchResultFragment();
    }
}
