/*
 * Builds the promotions home page: a banner pager with dot indicators and a category grid in a
 * list header, above sectioned product rows. Content first comes from the local cache key
 * "hp.spd.list", then from the main TTSPDSearch request with category "0000". loadSpecialList uses
 * the first special's products as banner pages and the remaining specials as list sections, and
 * saves only network results back to the cache. As the header scrolls away, the transparent nav
 * bar fades to solid red. Tapping a category runs its own search to choose between the category
 * special page and a plain product search.
 */
package com.torravo.travel.fragment.specials;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torravo.travel.Entities.ListSectionEntity;
import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.activity.MainActivity;
import com.torravo.travel.adapters.FocusImagesAdapter;
import com.torravo.travel.adapters.PrdListS0Adapter;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTParam;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTBizListenerAbsImp;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;
import com.torravo.travel.ttnet.biz.params.TTSearchSpecialParam;
import com.torravo.travel.ttnet.biz.resp.TTSpecialResultData;
import com.torravo.travel.views.LoopViewPager;
import com.torravo.travel.views.TTCategoryView;
import com.torravo.travel.views.TTListView;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 促销与专题页面
 */
public class HPFragment extends TTFragment {

    /**
     * One dot per banner product, rebuilt by loadFocusAdImage and recoloured by onPageSelected.
     */
    @ViewInject(R.id.ivAdDot)
    private LinearLayout adDots;
    @ViewInject(R.id.prdCate)
    private TTCategoryView categoryView;
    @ViewInject(value = R.id.ivAd)
    private LoopViewPager ivAd;
    /**
     * Null until the first loadFocusAdImage call, then reused; onPageSelected reads it directly.
     */
    FocusImagesAdapter focusImagesAdapter;

    PrdListS0Adapter mAdapter;
    @ViewInject(R.id.prdRecomment)
    private TTListView mList;

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_hp;
    }

    @Override
    protected void ttSetup() {

        // Starts with the transparent search bar that the scroll listener below tints.
        mTitleBar.setLoadResource(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH_TRANSPARENT);
        mTitleBar.hideBack();

        //show dialog
        mContext.showDialog();

        // Passing the list as parent with attachToRoot false gives the header list layout params
        // without attaching it; addHeaderView adds it later.
        final View tableHeader = mInflater.inflate(R.layout.tableheader_hp, mList.getRefreshableView(), false);

        // Binds adDots, categoryView and ivAd from the header; this must run before any of them is
        // touched below.
        ViewUtils.inject(this, tableHeader);

        ViewGroup.LayoutParams param = ivAd.getLayoutParams();
        // Banner height is 5/8 of the screen width, e.g. 1080 px wide gives 1080*5/8 = 675 px.
        param.height = TTUtils.SCN_W * 5 / 8;

        //点击分类查看专区
        categoryView.setCategoryItemClickListener(new TTCategoryView.OnCategoryClickListener() {
            @Override
            public void onCategoryItemClick(final String which, final String title) {
                // Category "0003" opens the Jphotel search directly, with no request.
                if (which.equals("0003")) {
                    TTSystem.toJphotelSearchActivity(mContext);
                } else {
                    //CHECK卡券分类数据
                    TTSearchSpecialParam searchSpecialParam = new TTSearchSpecialParam();
                    searchSpecialParam.setCategory(which);

                    mContext.showDialog();
                    // A non-empty result opens CategorySpecialActivity with the category code and
                    // title; a null or empty list falls back to a product search with type "4".
                    TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTSPDSearch, searchSpecialParam, new TTBizListenerAbsImp() {
                        @Override
                        public void onBizSuccess(TTResData resData) {
                            mContext.hideDialog();
                            TTSpecialResultData result = (TTSpecialResultData) resData;
                            if (result.getResultList() != null
                                    && result.getResultList().size() > 0) {
                                TTSystem.toCategorySpecialActivity(mContext, which, title);
                            } else {
                                //非卡券直接展现列表
                                HashMap mp = new HashMap();
                                mp.put("type", "4");
                                mp.put("category", which);
                                TTSystem.toPrdSearchResultActivity(mContext, new Gson().toJson(mp), null);
                            }
                        }

                        // The list-form callbacks do nothing, so only the single-result callbacks
                        // and onError hide the dialog.
                        @Override
                        public void onBizSuccess(ArrayList<TTResData> resData) {
                        }

                        @Override
                        public void onBizFailure(String code, String msg, TTResData resData) {
                            // A business failure only closes the dialog; no message is shown.
                            mContext.hideDialog();
                        }

                        @Override
                        public void onBizFailure(String code, String msg, ArrayList<TTResData> resData) {
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            mContext.hideDialog();
                            TTUtils.showShortToast(mContext, "网络连接错误，目前无法获取数据!");
                        }
                    });
                }

            }
        });
        ivAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pager position p lights dot p-1, and positions 0 and above getCount() change
                // nothing, e.g. with 3 images positions 1..3 light dots 0..2.
                if (focusImagesAdapter.getCount() > 0) {
                    if (position - 1 >= 0
                            && position <= focusImagesAdapter.getCount()) {
                        for (int i = 0, iMax = focusImagesAdapter.getCount(); i < iMax; i++) {
                            // Assumes adDots has at least getCount() children; both come from the
                            // same product list in loadFocusAdImage.
                            View v = adDots.getChildAt(i);
                            if (position - 1 == i) {
                                v.setBackgroundResource(R.drawable.tt_dot_ffffffff);
                            } else {
                                v.setBackgroundResource(R.drawable.tt_dot_33ffffff);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //促销与专题
        mList.addHeaderView(tableHeader);
        mList.setShadowVisible(false);
        mList.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new PrdListS0Adapter(mContext);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PrdEntity entity = mAdapter.getPrdEntity(l);
                if (entity != null) {
                    TTSystem.toPrdDetailActivity(mContext, entity.getProductId());
                }
            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Records that the bar is already solid, so the branch for scrolled-past rows applies
            // padding and colour once, not on every scroll event.
            private boolean toggledHeader = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While one of the first two items is the top visible one, the header's bottom
                // edge decides the padding and bar colour.
                if (firstVisibleItem <= 1) {
                    int bottom = tableHeader.getBottom();
                    int height = tableHeader.getHeight();

                    // Once the header's bottom comes within 60 dp of the list top, a 60 dp top
                    // padding pushes the rows down by that band.
                    if (bottom > TTUtils.dp2px(60)) {
                        mList.getRefreshableView().setPadding(0, 0, 0, 0);
                    } else {
                        mList.getRefreshableView().setPadding(0, TTUtils.dp2px(60), 0, 0);
                    }

                    // The header is fully on screen, so the bar stays transparent.
                    if (height <= bottom) {
                        mTitleBar.toggleBackGroundColor(false);
                        toggledHeader = false;
                    } else if (bottom <= TTUtils.dp2px(60)) {
                        mTitleBar.toggleBackGroundColor(true);
                        toggledHeader = true;
                    } else {
                        //当前透明度，200，20，40为 #c81428 底色，透明度范围(60dp - height)
                        int alpha = 255 - ((bottom - TTUtils.dp2px(60)) * 255 / (height - TTUtils.dp2px(60)));
                        mTitleBar.setBackgroundColor(Color.argb(alpha, 200, 20, 40));
                    }
                } else {
                    // The header has scrolled out, so padding and a solid bar are applied once
                    // until the header returns.
                    if (!toggledHeader) {
                        mList.getRefreshableView().setPadding(0, TTUtils.dp2px(60), 0, 0);
                        mTitleBar.toggleBackGroundColor(true);
                        toggledHeader = true;
                    }
                }
            }
        });

        //抢鲜看 - 读取缓存
        String strList = TTUtils.getLocalCache("hp.spd.list");
        if (strList != null) {
            ArrayList<TTSpecialResultData.TTSpecial> list = new Gson().fromJson(strList, new TypeToken<ArrayList<TTSpecialResultData.TTSpecial>>() {
            }.getType());
            loadSpecialList(list, true);
        }


    }

    @Override
    protected TTRequestMapping ttMainRequest() {
        return TTRequestMapping.TTSPDSearch;
    }

    @Override
    protected void sendMainRequest(TTParam param) {
        ((TTSearchSpecialParam) param).setCategory("0000");
    }

    @Override
    protected void onBizSuccess(TTResData resData, TTRequestMapping request, Object param) {
        mContext.hideDialog();

        //促销与专题
        TTSpecialResultData result = (TTSpecialResultData) resData;
        // An empty or null result keeps whatever the cache already showed.
        if (result.getResultList() != null
                && result.getResultList().size() > 0) {

            loadSpecialList(result.getResultList(), false);

        }
    }

    /**
     * fromCache true skips the save, so only network data is written to "hp.spd.list". The method
     * is synchronized on the fragment.
     */
    private synchronized void loadSpecialList(final ArrayList<TTSpecialResultData.TTSpecial> list, boolean fromCache) {
        mContext.hideDialog();
        if (!fromCache) {
            TTUtils.saveLocalCache("hp.spd.list", new Gson().toJson(list));
        }

        //抢鲜看
        loadFocusAdImage(list.get(0));
        ArrayList<TTMultiSectionListItem> prdList = new ArrayList<>();

        // Starting at 1 skips the banner special, e.g. 3 specials give a banner plus 2 sections.
        for (int i = 1, iMax = list.size(); i < iMax; i++) {
            TTSpecialResultData.TTSpecial special = list.get(i);

            int j = 0;
            // j is reset for each special, so every header is built with ListSectionEntity(0).
            TTMultiSectionListItem item = new TTMultiSectionListItem(TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER, new ListSectionEntity(j++).setName(special.getTitle()));
            prdList.add(item);

            for (int k = 0, kMax = special.getProductList().size(); k < kMax; k++) {
                prdList.add(new TTMultiSectionListItem(special.getProductList().get(k)));
            }
        }
        mAdapter.setMetas(prdList);
    }

    @Override
    protected void onBizFailure(TTResData resData, TTRequestMapping request, Object param) {
        mContext.hideDialog();
        TTUtils.showShortToast(mContext, "网络访问失败");
    }

    protected void loadFocusAdImage(TTSpecialResultData.TTSpecial special) {
        final ArrayList<PrdEntity> focusImages = new ArrayList<>();
        // The adapter gets its own list rather than the special's list.
        focusImages.addAll(special.getProductList());
        // Old dots are cleared so the dot count always matches the new banner products.
        adDots.removeAllViews();
        for (int i = 0, iMax = focusImages.size(); i < iMax; i++) {
            View v = new View(mContext);
            // Dot 0 starts lit, matching setCurrentItem(1), which onPageSelected maps to dot 0.
            if (i == 0) {
                v.setBackgroundResource(R.drawable.tt_dot_ffffffff);
            } else {
                v.setBackgroundResource(R.drawable.tt_dot_33ffffff);
            }
            // Each dot is a 5 dp square with 2 dp margins on all sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TTUtils.dp2px(5), TTUtils.dp2px(5));
            lp.setMargins(TTUtils.dp2px(2), TTUtils.dp2px(2), TTUtils.dp2px(2), TTUtils.dp2px(2));
            adDots.addView(v, lp);
        }
        if (focusImagesAdapter == null) {
            focusImagesAdapter = new FocusImagesAdapter(mContext);
        }
        // Reset on every load; the tapped page's tag is read as the PrdEntity to open.
        focusImagesAdapter.setListener(new FocusImagesAdapter.OnPagerTapped() {
            @Override
            public void onPagerTapped(View v) {
                PrdEntity entity = (PrdEntity) v.getTag();
                if (entity != null) {
                    TTSystem.toPrdDetailActivity(mContext, entity.getProductId());
                }
            }
        });
        ivAd.setAdapter(focusImagesAdapter);
        focusImagesAdapter.setList(focusImages);
        // Selects position 1, the page for the first banner product.
        ivAd.setCurrentItem(1, true);
    }

    @Override
    protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
        switch (which) {
            case SW_SEARCH_RESULT:
                ((MainActivity) mContext).changeTab(1);
                break;
            default:
                super.handleTitleEvents(which, what);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs the pager's own teardown after the fragment's.
        ivAd.onDestroy();
    }
}
