/*
 * Setter-only. Unset page fields stay 0 and an unset city stays null.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

/**
 * 景点搜索参数：某城市的景点，分页
 */
public class TTViewsSearchParam extends TTParam {
    private int pageNumber;
    private int pageSize;
    private String city;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
