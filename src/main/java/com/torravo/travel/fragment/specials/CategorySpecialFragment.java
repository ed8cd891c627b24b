/*
 * Shows one product category's special sections as a flat, non-refreshing list of header rows and
 * product rows. Setup shows the progress dialog, turns off pull-to-refresh and binds a
 * PrdListS0Adapter whose rows open product details when tapped. ttMainRequest names the
 * TTSPDSearch request, and sendMainRequest sets its category from the hosting
 * CategorySpecialActivity. Both callbacks hide the dialog. Success replaces the rows, and failure
 * shows a toast. The search title event opens search results limited to the same category.
 */
package com.torravo.travel.fragment.specials;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torravo.travel.Entities.ListSectionEntity;
import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.activity.specials.CategorySpecialActivity;
import com.torravo.travel.adapters.PrdListS0Adapter;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTParam;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;
import com.torravo.travel.ttnet.biz.params.TTSearchSpecialParam;
import com.torravo.travel.ttnet.biz.resp.TTSpecialResultData;
import com.torravo.travel.views.TTListView;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 促销与专题页面 电子票务产品分类
 */
public class CategorySpecialFragment extends TTFragment {

    /**
     * Filled only by onBizSuccess; its getPrdEntity turns a clicked row id back into a product.
     */
    private PrdListS0Adapter mAdapter;
    @ViewInject(R.id.prdRecomment)
    private TTListView mList;

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_category_special;
    }

    @Override
    protected void ttSetup() {

        //show dialog
        mContext.showDialog();

        mList.setShadowVisible(false);
        // With pull-to-refresh disabled, the rows come only from the main request's response.
        mList.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new PrdListS0Adapter(mContext);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up by row id l, not position i; a null result means no product backs that
                // row, and the click does nothing.
                PrdEntity entity = mAdapter.getPrdEntity(l);
                if (entity != null) {
                    TTSystem.toPrdDetailActivity(mContext, entity.getProductId());
                }
            }
        });
    }

    @Override
    protected TTRequestMapping ttMainRequest() {
        return TTRequestMapping.TTSPDSearch;
    }

    @Override
    protected void sendMainRequest(TTParam param) {
        ((TTSearchSpecialParam) param).setCategory(((CategorySpecialActivity) mContext).getPrdCategoryId());
    }

    @Override
    protected void onBizSuccess(TTResData resData, TTRequestMapping request, Object param) {
        mContext.hideDialog();
        TTSpecialResultData result = (TTSpecialResultData) resData;
        // A null or empty result list leaves the adapter as it was, so the list stays empty on a
        // first load.
        if (result.getResultList() != null
                && result.getResultList().size() > 0) {
            ArrayList<TTMultiSectionListItem> prdList = new ArrayList<>();

            for (int i = 0, iMax = result.getResultList().size(); i < iMax; i++) {
                TTSpecialResultData.TTSpecial special = result.getResultList().get(i);

                // j is reset for each special, so every header is built with ListSectionEntity(0).
                int j = 0;
                TTMultiSectionListItem item = new TTMultiSectionListItem(TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER, new ListSectionEntity(j++).setName(special.getTitle()));
                prdList.add(item);

                // Products follow their own header, e.g. specials with 2 and 3 products give
                // 1+2+1+3 = 7 rows; getProductList must not be null.
                for (int k = 0, kMax = special.getProductList().size(); k < kMax; k++) {
                    prdList.add(new TTMultiSectionListItem(special.getProductList().get(k)));
                }
            }
            mAdapter.setMetas(prdList);
        }
    }

    @Override
    protected void onBizFailure(TTResData resData, TTRequestMapping request, Object param) {
        mContext.hideDialog();
        TTUtils.showShortToast(mContext, "网络访问失败");
    }

    @Override
    protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
        switch (which) {
            case SW_SEARCH_RESULT:
                // Gson turns this map into a JSON object string, which becomes the search
                // argument; type "4" is the same value HPFragment uses for a category search.
                HashMap mp = new HashMap();
                mp.put("type", "4");
                mp.put("category", ((CategorySpecialActivity) mContext).getPrdCategoryId());
                TTSystem.toPrdSearchResultActivity(mContext, new Gson().toJson(mp), null);
                break;
            default:
                super.handleTitleEvents(which, what);
                break;
        }
    }

}
