/*
 * Shows a sight-search landing screen with four parts: a paged two-column list of hot sights, a
 * city index loaded from the server, a hint list filtered by typed text, and recent-search tags.
 * ttSetup wires the views and starts the city request. The TTFragment base runs the hot-sight
 * request, which ttMainRequest and sendMainRequest configure, and its replies arrive in
 * onBizSuccess. Title-bar edit events choose which panel is visible through displayUIState, and
 * each chosen city goes through toSearch, which saves it as a recent search and opens the results
 * screen.
 */
package com.torravo.travel.fragment.sight;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torravo.travel.Entities.LRCardEntity;
import com.torravo.travel.Entities.TTMultiSectionListItem;
import com.torravo.travel.R;
import com.torravo.travel.adapters.HintsS1Adapter;
import com.torravo.travel.adapters.LRCardAdapter;
import com.torravo.travel.adapters.ViewTddListAdapter;
import com.torravo.travel.fragment.TTFragment;
import com.torravo.travel.libs.TTItem;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.ttnet.TTNet;
import com.torravo.travel.ttnet.TTNetPackage;
import com.torravo.travel.ttnet.TTNetPackageListener;
import com.torravo.travel.ttnet.TTParam;
import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.TTResultMaps;
import com.torravo.travel.ttnet.biz.TTRequestMapping;
import com.torravo.travel.ttnet.biz.entities.ViewEntity;
import com.torravo.travel.ttnet.biz.params.TTHotViewParam;
import com.torravo.travel.ttnet.biz.params.TTViewTddsParam;
import com.torravo.travel.ttnet.biz.resp.TTHotViewResultData;
import com.torravo.travel.views.TTListView;
import com.torravo.travel.views.TTNavBar;
import com.torravo.travel.views.TTTagsView;
import com.lidroid.xutils.view.annotation.ViewInject;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TddFragment extends TTFragment {

	@ViewInject(R.id.lv_hot_views)
	private PullToRefreshListView	   mList;
	private LRCardAdapter			   mMainAdapter;
	/**
	 * Page of hot sights last returned by the server, read by pull-up to pick the next page.
	 */
	private int						   mCurrentPageNo	  = 1;
	/**
	 * Stays 0 until the first page arrives, so any pull before then closes the spinner without a
	 * request (page 1 <= 0 is false).
	 */
	private int						   mMaxPageNo	      = 0;

	@ViewInject(R.id.history_tags)
	private TTTagsView			mTagsRecentSearch;
	
	@ViewInject(R.id.lv_cities)
	private TTListView mListViewCities;
	private ViewTddListAdapter  mViewTddListAdapter;
	
	@ViewInject(R.id.lv_hints)
	private ListView mListViewHints;
	private HintsS1Adapter mHintsAdapter;
	
	@ViewInject(R.id.ll_search_shortcuts)
	private View				 mShortcutsSearch;
		
	/**
	 * Starts at 0, which matches no case, so the first call with 1, 2 or 3 always applies its
	 * layout.
	 */
	private int uiState;
	
	@Override
	protected int setLayoutResId()
	{
		return R.layout.fragment_tdd;
	}
	
	@Override
	protected void ttSetup()
	{
		mTitleBar.setLoadResource(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_SEARCH);
		mTitleBar.hideBack();
		// The dialog is hidden by onBizSuccess or onBizFailure, or by a failed city request.
		mContext.showDialog();
		
		mTagsRecentSearch.setBackgroundColor(Color.parseColor("#F2F3F4"));
		mTagsRecentSearch.setIsMultiSelected(false);
		mTagsRecentSearch.setPadding(TTUtils.dp2px(5), TTUtils.dp2px(5), TTUtils.dp2px(5), TTUtils.dp2px(5));
		mTagsRecentSearch.setTagGapHeight(TTUtils.dp2px(5));
		mTagsRecentSearch.setTagGapWidth(TTUtils.dp2px(10));
		mTagsRecentSearch.setOnTagTappedListener(new TTTagsView.OnTagTapped() {
			@Override
			public void onTagTapped(String name, TTItem obj)
			{
				displayUIState(1);
				mTitleBar.hideCancelButton();
				// The tag's key is the saved search map built in loadRecentSearches, so it already
				// holds the "city" entry toSearch reads.
				toSearch((HashMap) obj.getKey());
			}
			
		});
		
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mMainAdapter = new LRCardAdapter(mContext);
		mList.setAdapter(mMainAdapter);		
		mList.setPullToRefreshOverScrollEnabled(false);
		mList.setScrollingWhileRefreshingEnabled(true);
		// Pull-down reloads page 1 and pull-up asks for the page after mCurrentPageNo.
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadMoreDataOrRefresh(false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadMoreDataOrRefresh(true);
			}
		});		
		
		mListViewCities.setShadowVisible(false);
		mListViewCities.setMode(PullToRefreshBase.Mode.BOTH);
		mViewTddListAdapter = new ViewTddListAdapter(mContext);
		mListViewCities.setAdapter(mViewTddListAdapter);
		// This later DISABLED mode is the one that stays, so the city index cannot be pulled.
		mListViewCities.setMode(PullToRefreshBase.Mode.DISABLED);
		mListViewCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions are shifted down by one before the adapter lookup, so list position 1
				// maps to adapter item 0; header rows fail isItemViewEntity and are ignored.
				if (mViewTddListAdapter.isItemViewEntity(position-1))
				{
					HashMap<String, String> mp = new HashMap<String, String>();
					// A city row's entity is the bare city name added by loadViewTddCities.
					mp.put("city", (String)(mViewTddListAdapter.getItem(position-1).getEntity()));
					toSearch(mp);
				}
			}
		
		});
		
		mHintsAdapter = new HintsS1Adapter(mContext);
		mListViewHints.setAdapter(mHintsAdapter);
		mListViewHints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mTitleBar.hideCancelButton();
				displayUIState(1);
				toSearch(mHintsAdapter.getItem(position));
			}
		
		});
		
		mMainAdapter.setListener(new LRCardAdapter.OnClickCard() {
			@Override
			public void onClickCard(LRCardEntity entity, boolean isLeft, boolean isTerminal)
			{
				String viewId;
				// The tapped half of the card decides which sight id opens.
				if (isLeft == true)
				{
					viewId = entity.getLeftId();
				}
				else
				{
					viewId = entity.getRightId();
				}
				
				TTSystem.toViewDetail(mContext, viewId);
			}
		});
		
		loadViewTddCities();
	}
	
	/**
	 * The reply is an ordered map from index key to a list of countries, each with "name" and
	 * "citys". It becomes one flat list: a common header per key, an expandable header per
	 * country, then one row per city. Example: key "A" with one country of two cities gives 4 rows
	 * and 2 hint entries. The same loop fills allCities with {country, city} maps, which feed the
	 * hint search.
	 */
	private void loadViewTddCities() 
	{
		TTViewTddsParam param = new TTViewTddsParam();
		TTNet.getInstance(mContext).request(mContext, TTRequestMapping.TTViewTdds, param, new TTNetPackageListener() {
			@Override
			public void onRequestStart(TTNetPackage pkg)
			{
				
			}

			@Override
			public void onRequestResponse(TTNetPackage pkg, Header[] headers, byte[] responseBody)
			{
				TTResultMaps mp = (TTResultMaps)(pkg.getResult());
				LinkedHashMap resData = mp.getData();
				ArrayList<HashMap<String, String>> allCities = new ArrayList<HashMap<String, String>>();
				ArrayList<TTMultiSectionListItem> tddlists = new ArrayList<TTMultiSectionListItem>();
				// Each entry maps an index letter to its countries; each country lists its cities
				for(Iterator it = resData.entrySet().iterator(); it.hasNext();)
				{
					Map.Entry entry = (Map.Entry) it.next();
					String indicator = (String)entry.getKey();
					ArrayList countries = (ArrayList)entry.getValue();
					tddlists.add(new TTMultiSectionListItem(TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_COMMON_HEADER, indicator));
					for(Object o : countries)
					{
						LinkedTreeMap country = (LinkedTreeMap)o;
						String countryName = (String)(country.get("name"));
						ArrayList<String> cities = (ArrayList<String>)(country.get("citys"));
						tddlists.add(new TTMultiSectionListItem(TTMultiSectionListItem.MUILTI_SECTION_TYPE.SECTION_EXPANDABLE_HEADER, countryName));
						for(String cityName : cities)
						{
							HashMap<String, String> cityMap = new HashMap<String, String>();
							cityMap.put("country", countryName);
							cityMap.put("city", cityName);
							allCities.add(cityMap);
							tddlists.add(new TTMultiSectionListItem(cityName));
						}					
					}
				}
				
				mHintsAdapter.setData(allCities);
				mViewTddListAdapter.setMetas(tddlists);
			}
			
			@Override
			public void onRequestFailure(TTNetPackage pkg, Header[] headers, byte[] responseBody,
					Throwable error)
			{
				mContext.hideDialog();
			}
			
			@Override
			public void onRequestCancel(TTNetPackage pkg)
			{
				
			}
		});		
		
	}

	/**
	 * Example: with mCurrentPageNo 2 and mMaxPageNo 3, pull-up asks for page 3. Once page 3 is
	 * loaded, 4 > 3, so the spinner is closed after 500 ms and no request is sent.
	 */
	private void loadMoreDataOrRefresh(boolean bShowMore)
	{
		int willGetPageNo = 1;
		if (bShowMore == true)
		{
			willGetPageNo = mCurrentPageNo + 1 ;
		}
		
		if (willGetPageNo <= mMaxPageNo)
		{
			((TTHotViewParam)mMainParam).setPageNumber(willGetPageNo);
			mContext.showDialog();
			reSendMainRequest();
		}
		else
		{
			mList.postDelayed(new Runnable() {
			    @Override
				public void run()
				{
			        mList.onRefreshComplete();	            
			    }
			}, 500);
		}
	}
	
	/**
	 * Each saved search map becomes a tag labelled by its "title", with the map itself kept as the
	 * key that the tag listener passes back.
	 */
	private void loadRecentSearches()
	{
		ArrayList<HashMap> resData = TTUtils.getViewRecentSearch();
		ArrayList<TTItem> tags = new ArrayList<TTItem>();
			for (HashMap mp : resData)
			{
				TTItem<Object, String> tag = new TTItem<Object, String>(mp, (String)(mp.get("title")));
				tags.add(tag);
			}
		
		mTagsRecentSearch.setTags(tags);
	}
	
	@Override
	protected TTRequestMapping ttMainRequest()
	{
		return TTRequestMapping.TTHotViews;
	}

	/**
	 * Only fills the parameters: the first page, 20 items and a fixed country string. The base
	 * class sends the request.
	 */
	@Override
	protected void sendMainRequest(TTParam param)
	{
		((TTHotViewParam)param).setPageNumber(1);
		((TTHotViewParam)param).setPageSize(20);
		((TTHotViewParam)param).setCountry("日本");
	}
	
	/**
	 * Sights are paired into cards: an even index starts a new card as its left half, and the next
	 * odd index fills the right half. Example: 5 sights give 3 cards, and the last card never gets
	 * setHasRight(true). Page 1 replaces the list and records the page count, while later pages
	 * are appended.
	 */
	@Override
	protected void onBizSuccess(TTResData resData, TTRequestMapping request, Object param)
	{
		mContext.hideDialog();
		TTHotViewResultData resultData = (TTHotViewResultData)resData;
		
		mCurrentPageNo = resultData.getCurrentPage();
		ArrayList<ViewEntity> entities = resultData.getVoList();
		
		ArrayList<TTMultiSectionListItem> arr = new ArrayList<TTMultiSectionListItem>();
		LRCardEntity lrCardEntity = null;
		for (int i = 0, iMax = entities.size(); i<iMax; i++)
		{
			ViewEntity viewEntity = entities.get(i);
			if (i % 2 == 0)
			{
				lrCardEntity = new LRCardEntity();
				arr.add(new TTMultiSectionListItem(lrCardEntity));
				lrCardEntity.setLeftId(String.valueOf(viewEntity.getId()));
				lrCardEntity.setLeftTitle(viewEntity.getName());
				lrCardEntity.setLeftImageUrl(viewEntity.getDefaultImageId());
			}
			else
			{
				lrCardEntity.setHasRight(true);
				lrCardEntity.setRightId(String.valueOf(viewEntity.getId()));
				lrCardEntity.setRightTitle(viewEntity.getName());
				lrCardEntity.setRightImageUrl(viewEntity.getDefaultImageId());
			}
		}
		
		if (1 == mCurrentPageNo)
		{
			mMaxPageNo = resultData.getPageCount();
			mMainAdapter.setMetas(arr);
		}
		else
		{
			mMainAdapter.addMetas(arr);
		}
		
		mList.onRefreshComplete();		
		
	}

	@Override
	protected void onBizFailure(ArrayList<TTResData> resData, TTRequestMapping request, Object param)
	{
		mContext.hideDialog();
		TTUtils.showShortToast(mContext, "网络访问失败");
	}

	@Override
	protected void onRequestError()
	{
		super.onRequestError();
		mList.onRefreshComplete();
	}

	/**
	 * States: 1 shows the hot list, 2 shows the shortcuts, and 3 shows the hints. Because of the
	 * guard, recent searches reload only when state 2 is entered, not on repeated calls.
	 */
	private void displayUIState(int state)
	{
		if (uiState != state)
		{
			uiState = state;
			
			switch (state)
			{
				case 1: // mList
					mList.setVisibility(View.VISIBLE);
					mShortcutsSearch.setVisibility(View.GONE);	
					mListViewHints.setVisibility(View.GONE);
					break;
					
				case 2: // mShortcutsSearch
					mList.setVisibility(View.GONE);
					mShortcutsSearch.setVisibility(View.VISIBLE);	
					mListViewHints.setVisibility(View.GONE);
					loadRecentSearches();
					break;
					
				case 3:
					mList.setVisibility(View.GONE);
					mShortcutsSearch.setVisibility(View.GONE);	
					mListViewHints.setVisibility(View.VISIBLE);
					break;
					
				default:
					mList.setVisibility(View.VISIBLE);
					mShortcutsSearch.setVisibility(View.GONE);	
					mListViewHints.setVisibility(View.GONE);
					break;
			}
		}
	}
	
	@Override
	protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what)
	{	
		switch(which)
		{
			// Empty text shows the recent-search shortcuts; otherwise the hints are filtered by
			// the typed text and shown.
			case IN_EDIT :
				if (what == null || "".equals(what))
				{
					displayUIState(2);
				}
				else
				{
					displayUIState(3);
					mHintsAdapter.showDisplayData(what);
				}
				break;
				
			case EX_EDIT :
				// Submitting text searches the first matching hint, if any, then the main list is
				// shown again.
				if (what != null && what.length() > 0)
				{
					if (mHintsAdapter.getCount() > 0)
					{
						toSearch(mHintsAdapter.getItem(0));
					}
				}
				// falls through to show the main list again
				
			case NO_EDIT :
				displayUIState(1);
				break;
				
			default :
				super.handleTitleEvents(which, what);
				break;
		}	
	}

	/**
	 * Copies "city" into "title" so the saved map carries the label its tag will show. This
	 * changes the caller's map before saving it, then opens the results for that city.
	 */
	private void toSearch(HashMap tdd) 
	{
		tdd.put("title", tdd.get("city"));
		TTUtils.saveViewRecentSearch(tdd);
		TTSystem.toViewSearchResult(mContext, (String)(tdd.get("city")));
	}
}
