/*
 * Getters only. The filter fields may be null when the request did not ask for filter data.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品搜索结果：当前页 cp、总页数 pageCount、产品列表，以及 needFilter=1 时返回的过滤器数据
 * （标签、分类编码及其名称、国家及其城市）
 */
public class TTPrdLSearchResultData extends TTResData {
    private int cp;
    private int pageCount;
    private ArrayList<PrdEntity> resultList;
    private ArrayList<String> tagNameList;
    private ArrayList<String> categoryList;
    /**
     * Maps each category code in categoryList to its display name.
     */
    private HashMap<String, String> categoryMap;
    /**
     * Each key is a country, and its value is the list of that country's cities.
     */
    private HashMap<String, ArrayList<String>> countryMap;

    public int getCp() {
        return cp;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<PrdEntity> getResultList() {
        return resultList;
    }

    public ArrayList<String> getTagNameList() {
        return tagNameList;
    }

    public ArrayList<String> getCategoryList() {
        return categoryList;
    }

    public HashMap<String, String> getCategoryMap() {
        return categoryMap;
    }

    public HashMap<String, ArrayList<String>> getCountryMap() {
        return countryMap;
    }
}
