/*
 * Shows a paged, filterable product search result list, driven by a JSON query passed in the
 * intent extra "PrdList.query". That query's "type" decides which filter tabs the bar offers and
 * which fields seed the search param in sendMainRequest. The first page of each response replaces
 * the list, stores the page count and builds the filter panel data once; later pages are appended.
 * Picking a filter in the drop-down panel or committing a new title keyword rebuilds the shared
 * mMainParam and calls reSendMainRequest. Pull-down asks for page 1 and pull-up for the next page,
 * but only while the page stays within mMaxPageNo.
 */
package com.torravo.travel.fragment.product;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.adapters.PrdListS2Adapter;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTFilterListener;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.ttnet.TTParam;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;
import com.torravo.travel.ttnet.biz.params.TTPrdSearchParam;
import com.torravo.travel.ttnet.biz.resp.TTPrdLSearchResultData;
import com.torravo.travel.views.TTFilterBar;
import com.torravo.travel.views.TTFilterContentView;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrdSearchResultFragment extends TTFragment {

    @ViewInject(R.id.prdRecomment)
    private PullToRefreshListView mList;

    @ViewInject(R.id.filterbar)
    private TTFilterBar mTTFilterBar;

    @ViewInject(R.id.filter_contentview)
    private TTFilterContentView mTTFilterContentView;

    @ViewInject(R.id.mask)
    private View maskView;

    /**
     * Lets the "q" query value seed mKeyword only until a keyword has been shown in the title or
     * typed there, so later rebuilds keep the user's keyword.
     */
    private boolean isFirstLoading = true;

    private PrdListS2Adapter mAdapter;

    /**
     * The filter lists are null when no choice is active; filterSearch reads them by fixed index,
     * so their shape must match what the filter panel returns.
     */
    private List<TTItem> mCountryFilter;

    private List<TTItem> mCategoryFilter;

    private List<TTItem> mComplexFilter;

    private String mKeyword;

    /**
     * Taken from each response's cp, so it tracks the server's page, not the page requested.
     */
    private int mCurrentPageNo = 1;

    /**
     * Stays 0 until a first page arrives, which blocks every pull-to-refresh request until then.
     */
    private int mMaxPageNo = 0;

    /**
     * Parsed again on each sendMainRequest, so it always mirrors the intent extra.
     */
    private HashMap mQueryParam;

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void ttSetup() {

        mContext.showDialog();

        // BOTH lets the list be pulled down for page 1 and pulled up for the next page.
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new PrdListS2Adapter(mContext);
        mList.setAdapter(mAdapter);
        mList.setPullToRefreshOverScrollEnabled(false);
        mList.setScrollingWhileRefreshingEnabled(true);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadMoreDataOrRefresh(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadMoreDataOrRefresh(true);
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The item is looked up by the row id rather than the click position, and its
                // entity must be a PrdEntity or the cast throws.
                PrdEntity prdDetail = (PrdEntity) mAdapter.getItem((int) id).getEntity();
                TTSystem.toPrdDetailActivity(mContext, prdDetail.getProductId());
            }
        });

        // The filter tabs are set before the listener is attached.
        loadFilters();
        mTTFilterBar.setListener(mFilterBarTapped);

        mTTFilterContentView.setListener(new TTFilterListener() {
            @Override
            public void filter(int filterId, List<TTItem> data) {
                // A null list means the filter was cleared; any non-null list, even an empty one,
                // marks the tab as selected.
                boolean isSelected = false;
                if (data != null) {
                    isSelected = true;
                }

                switch (filterId) {
                    case 1:
                        mCountryFilter = data;
                        mTTFilterBar.selectedFilter("1", isSelected);
                        break;
                    case 2:
                        mCategoryFilter = data;
                        mTTFilterBar.selectedFilter("2", isSelected);
                        break;
                    case 3:
                        mComplexFilter = data;
                        mTTFilterBar.selectedFilter("3", isSelected);
                        break;
                    default:
                        break;
                }
                // The panel is closed before the search is rebuilt, so the list shows again while
                // the new page loads.
                maskLayerTap(null);
                filterSearch();
            }

            // Hands the panel the current choice for a tab so it can show it again; ids other than
            // 1 to 3 get null.
            @Override
            public List<TTItem> defaultFilter(int filterId) {

                List<TTItem> filters = null;
                switch (filterId) {
                    case 1:
                        filters = mCountryFilter;
                        break;
                    case 2:
                        filters = mCategoryFilter;
                        break;
                    case 3:
                        filters = mComplexFilter;
                        break;
                    default:
                        break;
                }
                return filters;
            }
        });
    }

    /**
     * Chooses filter tabs by query type: "1" is the location tab, "2" the category tab and "3" the
     * combined tab. Type 1 drops location, type 4 drops category, types 2 and 3 get all three.
     */
    private void loadFilters() {

        String payLoad = mIntent.getStringExtra("PrdList.query");
        ArrayList<TTItem<String, String>> filters = new ArrayList<TTItem<String, String>>();
        if (payLoad != null) {
            mQueryParam = new Gson().fromJson(payLoad, new TypeToken<HashMap>() {
            }.getType());
            // "type" must arrive as a JSON string such as "2"; Gson reads a bare JSON number as a
            // Double, and the String cast would then throw.
            int searchType = Integer.valueOf((String) mQueryParam.get("type"));
            // A type outside 1 to 4, or a missing extra, leaves the list empty and the bar with no
            // tabs.
            switch (searchType) {
                case 1:
                    filters.add(new TTItem<String, String>("2", "全部分类"));
                    filters.add(new TTItem<String, String>("3", "结合筛选"));
                    break;
                case 2:
                case 3:
                    filters.add(new TTItem<String, String>("1", "全部位置"));
                    filters.add(new TTItem<String, String>("2", "全部分类"));
                    filters.add(new TTItem<String, String>("3", "结合筛选"));
                    break;
                case 4:
                    filters.add(new TTItem<String, String>("1", "全部位置"));
                    filters.add(new TTItem<String, String>("3", "结合筛选"));
                    break;
            }
        }
        mTTFilterBar.setFilterList(filters);
    }

    /**
     * Pull-down always asks for page 1 and pull-up for one past the current page. With current
     * page 3 and mMaxPageNo 3, a pull-up asks for 4, which is over the limit, so no request is
     * made and the spinner stops after 500 ms.
     */
    private void loadMoreDataOrRefresh(boolean ismore) {
        int toGetPageNo = 1;
        if (ismore)
            toGetPageNo = mCurrentPageNo + 1;
        if (toGetPageNo <= mMaxPageNo) {
            ((TTPrdSearchParam) mMainParam).setCp(toGetPageNo);
            mContext.showDialog();
            this.reSendMainRequest();
        } else {
            mList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mList.onRefreshComplete();
                }
            }, 500);
        }
    }

    @Override
    protected TTRequestMapping ttMainRequest() {
        return TTRequestMapping.TTSearchPrds;
    }

    /**
     * Rebuilds the whole param from the query and the current filter choices, so clearing a filter
     * drops its value from the next request.
     */
    private void filterSearch() {
        TTPrdSearchParam p = (TTPrdSearchParam) mMainParam;
        // Clears the previous filter values before anything is set again.
        p.reset();
        // In this class sendMainRequest only fills the param with page 1, size 20 and the type's
        // query fields; the request itself is left to reSendMainRequest below.
        sendMainRequest(mMainParam);
        // The keyword the title shows, which may have been edited, is kept whatever the type.
        p.setKeyword(mKeyword);
        // 0表示不用返回过滤器数据
        p.setNeedFilter(0);

        // 设置standard过滤器
        if (mCountryFilter != null) {
            // Index 0 must carry the country name in its value and index 1 the city in its key,
            // which matches the country items built in setFilterDatas, whose value is the country
            // name.
            p.setCountry((String) mCountryFilter.get(0).getVal());
            p.setCity((String) mCountryFilter.get(1).getKey());
        }

        if (mCategoryFilter != null) {
            p.setCategory((String) mCategoryFilter.get(0).getKey());
        }

        // 设置complex过滤器
        if (mComplexFilter != null) {
            if (mComplexFilter.get(0) != null) {
                String sort = (String) mComplexFilter.get(0).getKey();
                // Sort keys are a direction digit followed by a field: "0sales" gives sort name
                // "sales" and type "asc", while any other first digit, as in "1price", gives
                // "desc".
                p.setSortName(sort.substring(1));
                if (sort.startsWith("0")) {
                    p.setSortType("asc");
                } else {
                    p.setSortType("desc");
                }
            }

            // The tag choice is optional and sits at index 1, after the sort choice.
            if (mComplexFilter.size() > 1 && mComplexFilter.get(1) != null) {
                p.setTagName((String) mComplexFilter.get(1).getKey());
            }
        }
        mContext.showDialog();
        this.reSendMainRequest();
    }

    /**
     * Fills the param for a fresh first page with filter data included. It runs for the first load
     * and again inside filterSearch.
     */
    @Override
    protected void sendMainRequest(TTParam p) {
        ((TTPrdSearchParam) p).setCp(1);
        ((TTPrdSearchParam) p).setPs(20);
        ((TTPrdSearchParam) p).setNeedFilter(1);

        String payLoad = mIntent.getStringExtra("PrdList.query");
        if (payLoad != null) {
            mQueryParam = new Gson().fromJson(payLoad, new TypeToken<HashMap>() {
            }.getType());
            int searchType = Integer.valueOf((String) mQueryParam.get("type"));

            switch (searchType) {
                case 1:
                    ((TTPrdSearchParam) p).setCity((String) mQueryParam.get("city"));
                    ((TTPrdSearchParam) p).setCountry((String) mQueryParam.get("country"));
                    break;
                case 2:
                    // After the first load, mKeyword is kept instead of "q", so a keyword the user
                    // edited in the title survives a filter change.
                    if (isFirstLoading)
                        mKeyword = (String) mQueryParam.get("q");
                    ((TTPrdSearchParam) p).setKeyword(mKeyword);
                    break;
                case 3:
                    ((TTPrdSearchParam) p).setHotSearch((String) mQueryParam.get("searchDetail"));
                    // The keyword is read back from the param after the hot-search value is set,
                    // rather than from the query map.
                    if (isFirstLoading)
                        mKeyword = ((TTPrdSearchParam) p).getKeyword();
                    break;
                case 4:
                    ((TTPrdSearchParam) p).setCategory((String) mQueryParam.get("category"));
                    break;
            }
        }

        // The flag clears only once a keyword exists, here or typed in the title. For types 1 and 4
        // it stays true until then.
        if (mKeyword != null && isFirstLoading) {
            mTitleBar.setSearchKeyWord(mKeyword);
            isFirstLoading = false;
        }
    }

    @Override
    protected void onBizSuccess(TTResData data, TTRequestMapping req, Object param) {
        mContext.hideDialog();
        TTPrdLSearchResultData resultData = (TTPrdLSearchResultData) data;
        if (resultData != null) {
            // The page the server reports decides below whether to replace or append.
            mCurrentPageNo = resultData.getCp();
            ArrayList<TTMultiSectionListItem> items = new ArrayList<TTMultiSectionListItem>();

            ArrayList<PrdEntity> prdList = resultData.getResultList();
            // getResultList must not be null here, or the loop throws.
            for (PrdEntity prd : prdList)
                items.add(new TTMultiSectionListItem(prd));

            // Only page 1 resets the list, stores the page count and offers filter data. An empty
            // page 1 shows the no-data tip but still clears the adapter.
            if (1 == mCurrentPageNo) {
                mMaxPageNo = resultData.getPageCount();
                if (items.size() <= 0) {
                    mContext.showNoDataTips();
                }
                mAdapter.setMetas(items);
                // After the first call, setFilterDatas ignores later data, so filter options come
                // from the first successful page 1 only.
                this.mFilterBarTapped.setFilterDatas(resultData.getTagNameList(), resultData.getCategoryList(),
                        resultData.getCategoryMap(), resultData.getCountryMap());
            } else
                mAdapter.addMetas(items);

            mList.onRefreshComplete();
        } else {
            mContext.showNoDataTips();
            mList.onRefreshComplete();
        }
    }

    /**
     * The dialog and the refresh spinner are both stopped so the list can be pulled again after a
     * failed call.
     */
    @Override
    protected void onBizFailure(TTResData data, TTRequestMapping req, Object param) {
        mContext.hideDialog();
        mList.onRefreshComplete();
    }

    @Override
    protected void onRequestError() {
        super.onRequestError();
        mList.onRefreshComplete();
    }

    /**
     * Bound to taps on the mask, and also called with null to close the panel from code.
     */
    @OnClick(R.id.mask)
    private void maskLayerTap(View v) {
        mTTFilterBar.foldAll();
        mFilterBarTapped.onHideFilterContent(null);
    }

    private final TTFilterBarAdapter mFilterBarTapped = new TTFilterBarAdapter();

    /**
     * Feeds the filter panel and plays its slide-in and slide-out animation. The three option
     * lists it holds are filled once by setFilterDatas.
     */
    private class TTFilterBarAdapter implements TTFilterBar.OnFilterTapped {

        public TTFilterBarAdapter() {
        }

        /**
         * Each entry's key is the list of city items and its value is the country name.
         */
        private ArrayList<TTItem<ArrayList, String>> countries = new ArrayList<TTItem<ArrayList, String>>();

        /**
         * Key is the category code, value is the display name from cateMapping.
         */
        private ArrayList<TTItem<String, String>> categories = new ArrayList<TTItem<String, String>>();

        /**
         * Each map describes one block of the combined panel: title, type ("list" or "tags"), a
         * multi flag and its options.
         */
        private ArrayList<HashMap<String, ?>> complexItems = new ArrayList<HashMap<String, ?>>();

        public void setFilterDatas(ArrayList<String> tags, ArrayList<String> categorie,
                                   HashMap<String, String> cateMapping, HashMap<String, ArrayList<String>> cityMapping) {

            // The sort block is always added, so after the first call complexItems is never empty
            // and later calls do nothing.
            if (countries.size() <= 0 && categories.size() <= 0 && complexItems.size() <= 0) {
                // 第三个复合过滤器
                HashMap<String, Object> sortItem = new HashMap<String, Object>();
                ArrayList<TTItem<String, String>> sopts = new ArrayList<TTItem<String, String>>();
                sortItem.put("title", "商品排序");
                sortItem.put("type", "list");
                sortItem.put("multi", false);

                // Keys follow the direction-digit-plus-field format that filterSearch splits
                // apart.
                sopts.add(new TTItem<String, String>("1price", "价格由高到低"));
                sopts.add(new TTItem<String, String>("0price", "价格由低到高"));
                sopts.add(new TTItem<String, String>("1sales", "人气由高到低"));
                sopts.add(new TTItem<String, String>("0sales", "人气由低到高"));
                sortItem.put("options", sopts);
                complexItems.add(sortItem);

                // The tag block is added only when the server sends at least one tag, so the tag
                // choice may be absent.
                if (tags != null && tags.size() > 0) {
                    HashMap<String, Object> tagItem = new HashMap<String, Object>();
                    tagItem.put("title", "请选择标签");
                    tagItem.put("type", "tags");
                    tagItem.put("multi", false);

                    ArrayList<TTItem<String, String>> topts = new ArrayList<TTItem<String, String>>();
                    for (String tag : tags)
                        topts.add(new TTItem<String, String>(tag, tag));
                    tagItem.put("options", topts);

                    complexItems.add(tagItem);
                }

                if (categorie != null && categorie.size() > 0) {
                    for (String cate : categorie) {
                        // Categories with no entry in cateMapping are skipped, and cateMapping
                        // must not be null when categorie has items.
                        if (cateMapping.get(cate) != null) {
                            TTItem<String, String> item = new TTItem<String, String>(cate, cateMapping.get(cate));
                            categories.add(item);
                        }
                    }
                }

                if (cityMapping != null && cityMapping.size() > 0) {
                    boolean isFirst = true;
                    // Countries with null or empty city lists are dropped. The first kept one is
                    // preselected, and which one that is follows the HashMap's iteration order.
                    for (String key : cityMapping.keySet()) {
                        ArrayList<String> city = cityMapping.get(key);
                        if (city != null && city.size() > 0) {
                            ArrayList<TTItem<String, String>> child = new ArrayList<TTItem<String, String>>();
                            for (String c : city)
                                child.add(new TTItem<String, String>(c, c));

                            TTItem<ArrayList, String> item = new TTItem<ArrayList, String>(child, key);
                            if (isFirst) {
                                item.setSelected(true);
                                isFirst = false;
                            }
                            countries.add(item);
                        }
                    }
                }
            }
        }

        @Override
        public void onShowFilterContent(String identifier) {
            // Any panel already open is hidden and the tabs are folded before the new one is
            // filled.
            onHideFilterContent(null);
            mTTFilterBar.foldAll();

            if ("1".equals(identifier)) {
                mTTFilterContentView.showMenuS1WithData(countries);
            } else if ("2".equals(identifier)) {
                mTTFilterContentView.showMenuDropListWithData(categories);
            } else if ("3".equals(identifier)) {
                mTTFilterContentView.showComplexFilterWithData(complexItems);
            }

            // Animation
            maskView.setVisibility(View.VISIBLE);
            mTTFilterContentView.setVisibility(View.VISIBLE);
            // Slides the panel in from one full height above its place to its place over 200 ms.
            TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setInterpolator(new AccelerateInterpolator());
            showAnimation.setDuration(200);
            mTTFilterContentView.startAnimation(showAnimation);
        }

        @Override
        public void onHideFilterContent(String identifier) {

            // Slides the panel up by its own height over 200 ms; the mask and panel are then set
            // to GONE right away.
            TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            hideAnimation.setDuration(200);
            mTTFilterContentView.startAnimation(hideAnimation);
            maskView.setVisibility(View.GONE);
            mTTFilterContentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleTitleEvents(TTNavBar.NAV_EVENTS event, String arg) {
        switch (event) {
            case IN_EDIT:
                // Starting an empty edit closes any open filter panel.
                if (arg == null || "".equals(arg)) {
                    maskLayerTap(null);
                }
                break;
            case EX_EDIT:

                // arg must not be null here. A keyword that differs only in letter case is treated
                // as unchanged, and no request follows.
                if (!arg.equalsIgnoreCase(mKeyword)) {
                    mKeyword = arg;
                    isFirstLoading = false;
                    ((TTPrdSearchParam) mMainParam).setKeyword(mKeyword);
                    ((TTPrdSearchParam) mMainParam).setNeedFilter(0);
                    ((TTPrdSearchParam) mMainParam).setCp(1);
                    mContext.showDialog();
                    this.reSendMainRequest();
                }
                break;
            // Leaving the title without a change puts the current keyword back in the title.
            case NO_EDIT:
                mTitleBar.setSearchKeyWord(mKeyword);
                break;
            default:
                super.handleTitleEvents(event, arg);
                break;
        }
    }
}
