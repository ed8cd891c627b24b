/*
 * Shows product search results in the native PrdSearchResultFragment rather than a web page. It
 * uses the TT_NAV_TYPE_SEARCH nav bar and sets no title. It also exposes the extra keys callers
 * use to pass the list data and the query.
 */
package com.torravo.travel.activity.product;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.fragment.product.PrdSearchResultFragment;
import com.torravo.travel.views.TTNavBar;

public class PrdSearchResultActivity extends TTActivity {
    /**
     * Same string values as the keys in JphotelSearchResultActivity.
     */
    public static final String PRD_LIST_KEY = "PrdList.data";
    public static final String PRD_QUERY_KEY = "PrdList.query";

    @Override
    protected void ttSetup() {

    }

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH;
    }
    @Override
    protected TTFragment setMainFragment() {
        return new PrdSearchResultFragment();
    }
}
