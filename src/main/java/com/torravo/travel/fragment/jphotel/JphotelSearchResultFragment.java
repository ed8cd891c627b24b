/*
 * Shows a paged, pull-to-refresh list of products for a search and lets the user narrow it through
 * four filter panels under a filter bar. ttSetup wires the list, the bar and the panel. Pull
 * gestures go to loadMoreDataOrRefresh, panel choices go through the panel listener into the four
 * filter fields and then filterSearch, and title edits go through handleTitleEvents. Each of these
 * paths edits the shared mMainParam search parameter and calls reSendMainRequest. onBizSuccess
 * replaces the list for page 1 and appends to it for later pages. The inner TTFilterBarAdapter
 * holds the panel data, filled once from a page-1 response, and slides the panel in and out.
 */
package com.torravo.travel.fragment.jphotel;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JphotelSearchResultFragment extends TTFragment {

    // 顶部的 Filter 的持有者
    @ViewInject(R.id.filterbar)
    private TTFilterBar mTTFilterBar;
    // Filter 的显示面板
    @ViewInject(R.id.filter_contentview)
    private TTFilterContentView mTTFilterContentView;
    // 点击显示分面板，过滤掉其他触屏事件
    @ViewInject(R.id.mask)
    private View maskView;

    /**
     * Set to Mode.BOTH in ttSetup: pulling down reloads page 1 and pulling up asks for the next
     * page.
     */
    @ViewInject(R.id.prdRecomment)
    private PullToRefreshListView mList;
    /**
     * Holds TTMultiSectionListItem rows, each wrapping one PrdEntity from a response.
     */
    private PrdListS2Adapter mAdapter;

    /**
     * Current panel selections, one field per filter type (4 premium, 1 location, 2 category, 3
     * complex); null means nothing chosen, and defaultFilter hands them back so a reopened panel
     * shows them.
     */
    private List<TTItem> mPremiumFilter;
    private List<TTItem> mCountryFilter;
    private List<TTItem> mCategoryFilter;
    private List<TTItem> mComplexFilter;
    /**
     * Keyword shown in the title; taken from the intent query on first load or from a finished
     * title edit.
     */
    private String mKeyword;

    /**
     * Stays true until a keyword has been put in the title or typed by the user, so the query's
     * "q" is read only before that.
     */
    private boolean isFirstLoading = true;

    // Filter 栏的点击处理及筛选数据持有者
    private final TTFilterBarAdapter mFilterBarTapped = new TTFilterBarAdapter();

    /**
     * Parsed from the intent extra "PrdList.query"; sendMainRequest reads the keys "type", "city",
     * "country", "q", "searchDetail" and "category" from it.
     */
    private HashMap mQueryParam;

	/** 当前列表的dataPage */
	private int mCurrentPageNo = 1;
	
	/**
	 * Stays 0 until a page-1 response arrives, so a pull before then requests nothing and only
	 * closes the refresh indicator.
	 */
	private int mMaxPageNo = 0;  //最大页数
	
	@Override
	protected int setLayoutResId() {
       return R.layout.fragment_jphotel_search_result;
    }

    @Override
    protected void ttSetup() {
        // The progress dialog stays up until onBizSuccess or onBizFailure hides it.
        mContext.showDialog();

        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new PrdListS2Adapter(mContext);
        mList.setAdapter(mAdapter);
        mList.setPullToRefreshOverScrollEnabled(false);
        mList.setScrollingWhileRefreshingEnabled(true);

        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreDataOrRefresh(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreDataOrRefresh(true);
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The row is looked up in the adapter by its id, and its entity is cast to
				// PrdEntity to get the product id for the detail screen.
				PrdEntity entity = (PrdEntity) mAdapter.getItem((int) id).getEntity();
				TTSystem.toPrdDetailActivity(mContext, entity.getProductId());
			}
		});
        
        // Tab keys "1" to "4" set here match the filterType numbers in the panel listener and the
        // tags in onShowFilterContent.
        loadFilters();

        mTTFilterBar.setListener(mFilterBarTapped);
        mTTFilterContentView.setListener(new TTFilterListener() {
            @Override
            public void filter(int filterType, List<TTItem> filters) {
                // A null list means the user cleared that filter, so its tab is shown as not
                // selected.
                boolean isSelected = false;
                if (filters != null) {
                    isSelected = true;
                }
                switch (filterType) {
                    case 1:
                        mCountryFilter = filters;
                        mTTFilterBar.selectedFilter("1", isSelected);
                        break;
                    case 2:
                        mCategoryFilter = filters;
                        mTTFilterBar.selectedFilter("2", isSelected);
                        break;
                    case 3:
                        mComplexFilter = filters;
                        mTTFilterBar.selectedFilter("3", isSelected);
                        break;
                    case 4:
                        mPremiumFilter = filters;
                        mTTFilterBar.selectedFilter("4", isSelected);
                        break;
                    default:
                		break;
                }

                // The panel and mask are closed before the new search starts.
                maskLayerTap(null);

                filterSearch();
            }

            @Override
            public List<TTItem> defaultFilter(int filterType) {
                // Unknown types return null, which the panel receives as no prior selection.
                List<TTItem> filters = null;
                switch (filterType) {
                    case 1 :
                        filters = mCountryFilter;
                        break;
                    case 2 :
                        filters = mCategoryFilter;
                        break;
                	case 3 :
                        filters = mComplexFilter;
                        break;
                	case 4 :
                        filters = mPremiumFilter;
                        break;
                    default:
                		break;
                }
                return filters;
            }
        });
    }

    private void loadFilters() {
        ArrayList<TTItem<String, String>> filters = new ArrayList<TTItem<String,String>>();

        TTItem<String,String> item = new TTItem<String,String>("1", "全部位置");
        filters.add(item);

        item = new TTItem<String,String>("2", "全部分类");
        filters.add(item);

        item = new TTItem<String,String>("3","结合筛选");
        filters.add(item);

        item = new TTItem<String,String>("4", "优惠价格");
        filters.add(item);

        mTTFilterBar.setFilterList(filters);
    }

    /**
     * 刷新/加载数据
     * @param bShowMore true-加载更多数据, false-刷新数据
     */
    private void loadMoreDataOrRefresh(boolean bShowMore) {
		/** 将要获取的数据的页码 */
		int willGetPageNo = 1;

		// A refresh always asks for page 1. Loading more asks for the next page: with
		// mCurrentPageNo 2 and mMaxPageNo 5 it asks for page 3.
		if(bShowMore) {
			willGetPageNo = mCurrentPageNo + 1;
		}
		
		// Past the last page the request is skipped, and only the pull indicator is closed 500 ms
		// later.
		if(willGetPageNo <= mMaxPageNo) {
			// 发起接口请求
        	((TTPrdSearchParam) mMainParam).setCp(willGetPageNo);
            mContext.showDialog();
            reSendMainRequest();
		}
		else {
			//延迟调用执行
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
     * 筛选
     */
    private void filterSearch() {
        TTPrdSearchParam param = (TTPrdSearchParam) mMainParam;
        // After the reset, sendMainRequest refills page 1, page size 20 and the intent query
        // fields. The lines below then switch needFilter to 0 and add the panel choices.
        param.reset();

        sendMainRequest(mMainParam);
        // The keyword the title shows, which may have been edited, is kept whatever the type.
        param.setKeyword(mKeyword);

        param.setNeedFilter(0);
        if (mCountryFilter != null) {
            // A location selection holds the country as the value of its first item and the city
            // as the key of its second item.
            param.setCountry((String) mCountryFilter.get(0).getVal());
            param.setCity((String) mCountryFilter.get(1).getKey());
        }
        if (mCategoryFilter != null) {
            param.setCategory((String) mCategoryFilter.get(0).getKey());
        }
        if (mComplexFilter != null) {
            if (mComplexFilter.get(0) != null) {
                // The first character of a sort key gives the direction and the rest gives the
                // field: "0price" gives sortName "price" and asc, and "1sales" gives "sales" and
                // desc.
                String sort = (String) mComplexFilter.get(0).getKey();
                param.setSortName(sort.substring(1));
                if (sort.startsWith("0")) {
                    param.setSortType("asc");
                } else {
                    param.setSortType("desc");
                }
            }
            // The second complex entry is the tag choice, which may be absent or null.
            if (mComplexFilter.size() > 1 && mComplexFilter.get(1) != null) {
                param.setTagName((String) mComplexFilter.get(1).getKey());
            }
        }

        mContext.showDialog();
        reSendMainRequest();
    }

    @Override
    protected void sendMainRequest(TTParam param) {
        ((TTPrdSearchParam) param).setCp(1);
        ((TTPrdSearchParam) param).setPs(20);
        ((TTPrdSearchParam) param).setNeedFilter(1);

        // Every call starts from page 1 with 20 rows and needFilter 1. Callers that need other
        // values overwrite them afterwards.
        String queryParam = mIntent.getStringExtra("PrdList.query");
        if (queryParam != null) {
            Type type = new TypeToken<HashMap>(){}.getType();
            mQueryParam = new Gson().fromJson(queryParam, type);

            // Gson yields a raw HashMap, so "type" must be a numeric string. A missing or
            // non-numeric value makes Integer.valueOf throw NumberFormatException.
            int searchType = Integer.valueOf((String) mQueryParam.get("type"));
            switch (searchType) {
                case 1: // 按位置国家
                    ((TTPrdSearchParam) param).setCity((String) mQueryParam.get("city"));
                    ((TTPrdSearchParam) param).setCountry((String) mQueryParam.get("country"));
                    break;
                case 2: // 普通搜索
                    // The keyword is read from "q" only on first load, so later requests keep a
                    // keyword the user edited in the title.
                    if (isFirstLoading) {
                        mKeyword = (String) mQueryParam.get("q");
                    }
                    ((TTPrdSearchParam) param).setKeyword(mKeyword);
                    break;
                case 3: // 热门搜索
                    ((TTPrdSearchParam) param).setHotSearch((String) mQueryParam.get("searchDetail"));
                    if (isFirstLoading) {
                        // For a hot search, the keyword is taken from whatever the parameter holds
                        // after setHotSearch.
                        mKeyword = ((TTPrdSearchParam) param).getKeyword();
                    }
                    break;
                case 4: // 按品类搜索
                    ((TTPrdSearchParam) param).setCategory((String) mQueryParam.get("category"));
                    // The hotel search screen sends its keyword as "q", taken like type 2's.
                    if (isFirstLoading) {
                        mKeyword = (String) mQueryParam.get("q");
                    }
                    ((TTPrdSearchParam) param).setKeyword(mKeyword);
                    break;
                default:
                    break;
            }
        }

        // The title keyword is set once. The flag is cleared only when a keyword exists, here or
        // typed in the title, so for type 1, and type 4 without "q", it stays true until then.
        if (mKeyword != null && isFirstLoading) {
            mTitleBar.setSearchKeyWord(mKeyword);
            isFirstLoading = false;
        }


    }

    @Override
    protected void onBizSuccess(TTResData resData, TTRequestMapping request, Object param) {
        mContext.hideDialog();

        TTPrdLSearchResultData data = (TTPrdLSearchResultData) resData;
        if (data != null) {
        	
        	// The page number comes from the response, not from the request.
        	mCurrentPageNo = data.getCp();
        	
            ArrayList<TTMultiSectionListItem> metas = new ArrayList<TTMultiSectionListItem>();
            ArrayList<PrdEntity> msList = data.getResultList();
            for (PrdEntity e : msList) {
                metas.add(new TTMultiSectionListItem(e));
            }
            
            // 第一页或新查询
            if(1 == mCurrentPageNo) {
            	
            	mMaxPageNo = data.getPageCount(); 
            	
            	if (metas.size() <= 0) {
                    mContext.showNoDataTips();
                }

                mAdapter.setMetas(metas);

                // Filter data is offered with every page-1 response, but setFilterDatas ignores it
                // once its lists are filled.
                mFilterBarTapped.setFilterDatas(data.getTagNameList(),
                        data.getCategoryList(),
                        data.getCategoryMap(),
                        data.getCountryMap());
            }
            else {
            	// Later pages are appended to the rows already shown.
            	mAdapter.addMetas(metas);
            }
            
            // The pull indicator is closed on both branches so the list can be pulled again.
            mList.onRefreshComplete();
        } else {
            mContext.showNoDataTips();
            mList.onRefreshComplete();
        }
    }

    @Override
    protected void onBizFailure(TTResData resData, TTRequestMapping request, Object param) {
        mContext.hideDialog();
    	
    	// Closing the indicator on failure lets the user retry by pulling.
    	mList.onRefreshComplete();
    	
    }

    @Override
    protected void onRequestError() {
        super.onRequestError();
        // The refresh indicator is closed after the base class has handled the error.
        mList.onRefreshComplete();
    }
    @OnClick(R.id.mask)
    private void maskLayerTap(View v) {
        // Also called directly with a null view after a filter choice and on an empty title edit.
        // It folds every tab and slides the panel away.
        mTTFilterBar.foldAll();
        mFilterBarTapped.onHideFilterContent(null);
    }

    @Override
    protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
        switch (which) {
            case IN_EDIT:
				// Focusing the title with empty text closes any open filter panel.
				if(what == null || "".equals(what)) {
					maskLayerTap(null);
				}
                break;
            case EX_EDIT:// 编辑完成
                // The comparison ignores case, so changing "Tokyo" to "tokyo" sends no request. A
                // different keyword reloads page 1 with needFilter 0 and keeps the filter values
                // already in the parameter.
                if (!what.equalsIgnoreCase(mKeyword)) {
                    mKeyword = what;
                    isFirstLoading = false;
                    ((TTPrdSearchParam) mMainParam).setKeyword(mKeyword);
                    ((TTPrdSearchParam) mMainParam).setNeedFilter(0);
                    ((TTPrdSearchParam) mMainParam).setCp(1);

                    mContext.showDialog();
                    reSendMainRequest();
                }
                break;
            case NO_EDIT:
                // Leaving the title without an edit puts the current keyword back.
                mTitleBar.setSearchKeyWord(mKeyword);
                break;
            default:
                // Other title events are left to the base fragment.
                super.handleTitleEvents(which, what);
                break;
        }
    }

    /**
     * Filter 共用适配器类
     */
    private class TTFilterBarAdapter implements TTFilterBar.OnFilterTapped {
        /**
         * Panel data lists; all four are empty until the first setFilterDatas call fills them.
         */
        private ArrayList<TTItem<String, String>> premiums;
        private ArrayList<TTItem<ArrayList, String>> countries;
        private ArrayList<TTItem<String, String>> categories;
        private ArrayList<HashMap<String, ?>> complexItems;

        public TTFilterBarAdapter() {
            premiums = new ArrayList<TTItem<String, String>>();
            countries = new ArrayList<TTItem<ArrayList, String>>();
            categories = new ArrayList<TTItem<String, String>>();
            complexItems = new ArrayList<HashMap<String, ?>>();
        }

        /**
         * 设置Filter的数据，仅在尚无数据时生效
         */
        public void setFilterDatas (ArrayList<String> tags, ArrayList<String> categories,
                                    HashMap<String, String> categoryMapping,
                                    HashMap<String, ArrayList<String>> countries) {
            // The lists are filled only once. As soon as any of them holds data, later responses
            // change nothing, so tags and categories from the first page-1 response stay.
            if (this.countries.size() > 0
                    || this.categories.size() > 0
                    || complexItems.size() > 0
                    || premiums.size() > 0) {
                return;
            }

            // 预定义"综合排序"的值
            HashMap<String, Object> mp = new HashMap<String, Object>();
            // Sort option keys use a direction digit plus a field name, which filterSearch splits
            // apart.
            ArrayList<TTItem<String, String>> subs = new ArrayList<TTItem<String, String>>();
            mp.put("title", "商品排序");
            mp.put("type", "list");
            mp.put("multi", false);
            subs.add(new TTItem<String, String>("1price", "价格由高到低"));
            subs.add(new TTItem<String, String>("0price", "价格由低到高"));
            subs.add(new TTItem<String, String>("1sales", "人气由高到低"));
            subs.add(new TTItem<String, String>("0sales", "人气由低到高"));

            mp.put("options", subs);
            complexItems.add(mp);
            // end of 预定义"综合排序"的值

            // 赋值“标签”筛选的数据
            if (tags != null && tags.size() > 0) {
                // The tag block is added only when the response has tags. Each option uses the tag
                // text as both key and label.
                mp = new HashMap<String, Object>();
                mp.put("title", "请选择标签");
                mp.put("type", "tags");
                mp.put("multi", false);
                subs = new ArrayList<TTItem<String, String>>();
                for (String tag : tags) {
                    subs.add(new TTItem<String, String>(tag, tag));
                }
                mp.put("options", subs);
                complexItems.add(mp);
            }
            // 赋值"分类"筛选的数据
            if (categories != null && categories.size() > 0) {
                for (String category : categories) {
                    // Only categories that have a mapped name are listed, with the category code
                    // as key and the mapped name as label.
                    if (categoryMapping.get(category) != null) {
                        TTItem<String, String> it = new TTItem<String, String>(category, categoryMapping.get(category));
                        this.categories.add(it);
                    }
                }
            }

            // 预定义"优惠价格"的值
            premiums.add(new TTItem<String, String>("0", "0~5"));
            premiums.add(new TTItem<String, String>("0", "6~10"));
            premiums.add(new TTItem<String, String>("0", "10~100"));
            // end of 预定义"优惠价格"的值

            // 赋值"国家位置"筛选的数据
            if (countries != null && countries.size() > 0) {
                TTItem it;
                boolean isFirstItem = true;
                // Each country with at least one city becomes one item, with its list of city
                // items as key and the country name as value. Countries with no cities are
                // skipped, and the first item added is preselected. The order follows the
                // HashMap's iteration order.
                Iterator<String> countriesIterator = countries.keySet().iterator();
                while (countriesIterator.hasNext()) {
                    String country = countriesIterator.next();
                    ArrayList<String> cities = countries.get(country);
                    if (cities != null && cities.size() > 0) {
                        subs = new ArrayList<TTItem<String, String>>();
                        for (String city : cities) {
                            subs.add(new TTItem<String, String>(city, city));
                        }
                        it = new TTItem<ArrayList, String>(subs, country);
                        if (isFirstItem) {
                            it.setSelected(true);
                            isFirstItem = false;
                        }
                        this.countries.add(it);
                    }
                }
            }
        }

        @Override
        public void onShowFilterContent(String tag) {
            // Any open panel is closed and every tab is folded before the requested panel is
            // filled. A tag other than "1", "2" or "3" shows the premium list.
            onHideFilterContent(null);

            mTTFilterBar.foldAll();

            if ("1".equals(tag)) {// 显示“国家位置”筛选
                mTTFilterContentView.showMenuS1WithData(countries);
            } else if ("2".equals(tag)) {// 显示“分类”筛选
                mTTFilterContentView.showMenuDropListWithData(categories);
            } else if ("3".equals(tag)) {// 显示“结合筛选”筛选
                mTTFilterContentView.showComplexFilterWithData(complexItems);
            } else {// 显示“优惠价格”筛选
                mTTFilterContentView.showMenuDropListWithData(premiums);
            }

            // The mask is made visible with the panel so that it catches touches outside it.
            maskView.setVisibility(View.VISIBLE);
            mTTFilterContentView.setVisibility(View.VISIBLE);

            // 从上方滑入
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setDuration(200L);
            mTTFilterContentView.startAnimation(translateAnimation);
        }

        @Override
        public void onHideFilterContent(String tag) {
            // 向上方滑出
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setDuration(200L);
            mTTFilterContentView.startAnimation(translateAnimation);

            maskView.setVisibility(View.GONE);
            mTTFilterContentView.setVisibility(View.GONE);
        }


    }
}
