/*
 * Shows a category page through CategorySpecialFragment under the TT_NAV_TYPE_SEARCH_JUMP nav bar.
 * ttSetup copies the category name and id from the launching Intent into fields, and
 * getPrdCategoryId exposes the id to other code that holds this activity.
 */
package com.torravo.travel.activity.specials;

import com.torravo.travel.activity.TTActivity;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.fragment.specials.CategorySpecialFragment;
import com.torravo.travel.views.TTNavBar;

public class CategorySpecialActivity extends TTActivity {

    /**
     * Callers must put both extras as Strings under these keys, since ttSetup reads them with
     * getStringExtra.
     */
    public static final String CATEGROY_NAME_KEY = "PrdCategory.name";
    public static final String CATEGROY_ID_KEY = "PrdCategory.id";

    private String mPrdCategoryName;
    private String mPrdCategoryId;

    @Override
    protected void ttSetup() {
        mPrdCategoryName = mIntent.getStringExtra(CATEGROY_NAME_KEY);
        mPrdCategoryId = mIntent.getStringExtra(CATEGROY_ID_KEY);
    }
    @Override
    protected TTFragment setMainFragment() {
        return new CategorySpecialFragment();
    }

    @Override
    protected TTNavBar.TTNAV_TYPE setNavBar() {
        return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH_JUMP;
    }

    /**
     * Returns the value read in ttSetup: null before ttSetup has run, or when the caller gave no
     * CATEGROY_ID_KEY extra.
     */
    public String getPrdCategoryId() {
        return mPrdCategoryId;
    }
}
