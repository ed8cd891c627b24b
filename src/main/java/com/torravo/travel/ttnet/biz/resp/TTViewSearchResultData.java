package com.torravo.travel.ttnet.biz.resp;

/**
 * 城市景点结果：与热门景点结果同一分页结构（currentPage, pageCount, voList）
 */
public class TTViewSearchResultData extends TTHotViewResultData {

}
