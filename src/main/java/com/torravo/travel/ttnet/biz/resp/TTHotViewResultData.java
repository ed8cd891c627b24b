/*
 * Getters only. TTViewSearchResultData reuses this shape unchanged, so changing a field here
 * changes both results.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.entities.ViewEntity;

import java.util.ArrayList;

/**
 * 热门景点结果：当前页、总页数和景点列表
 */
public class TTHotViewResultData extends TTResData {
    private int currentPage;
    private int pageCount;
    private ArrayList<ViewEntity> voList;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<ViewEntity> getVoList() {
        return voList;
    }
}
