/*
 * Setter-only holder. Unset page fields stay 0 and an unset country stays null, and those defaults
 * are what the object carries.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

/**
 * 热门景点参数：某国家的景点，分页
 */
public class TTHotViewParam extends TTParam {
    private int pageNumber;
    private int pageSize;
    private String country;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
