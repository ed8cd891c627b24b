/*
 * Meant to be reused across searches. The setters change single fields, setHotSearch replaces all
 * five condition fields at once, and reset clears everything. setHotSearch leaves the paging,
 * filter flag and sort fields as they were, so a hot search keeps the current sort order.
 */
package com.torravo.travel.ttnet.biz.params;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torravo.travel.ttnet.TTParam;

import java.util.HashMap;

/**
 * 产品搜索参数：页码 cp（从1开始）、每页条数 ps、needFilter（1 返回过滤器数据，0 不返回），
 * 以及搜索条件和过滤条件
 */
public class TTPrdSearchParam extends TTParam {
    private int cp;
    private int ps;
    private int needFilter;
    private String keyword;
    private String city;
    private String country;
    private String category;
    private String sortName;
    private String sortType;
    private String tagName;

    public void setCp(int cp) {
        this.cp = cp;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setNeedFilter(int needFilter) {
        this.needFilter = needFilter;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Takes the search conditions of a hot search: searchDetail is a JSON object of string pairs
     * whose names are this class's condition fields (keyword, city, country, category, tagName).
     */
    public void setHotSearch(String searchDetail) {
        // Gson returns null for a null input, and then nothing changes. Malformed JSON makes Gson
        // throw before any field is assigned, so nothing changes in that case either.
        HashMap<String, String> detail = new Gson().fromJson(searchDetail, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (detail == null) {
            return;
        }
        // Missing keys set their field to null. For example, {"city":"A"} sets city to A and
        // clears keyword, country, category and tagName.
        keyword = detail.get("keyword");
        city = detail.get("city");
        country = detail.get("country");
        category = detail.get("category");
        tagName = detail.get("tagName");
    }

    /**
     * 清空分页、搜索和过滤条件
     */
    public void reset() {
        // cp becomes 0, which is below the first page 1, so set it again before the next request.
        cp = 0;
        ps = 0;
        needFilter = 0;
        keyword = null;
        city = null;
        country = null;
        category = null;
        sortName = null;
        sortType = null;
        tagName = null;
    }
}
