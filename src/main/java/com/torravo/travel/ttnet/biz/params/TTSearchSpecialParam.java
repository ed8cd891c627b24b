/*
 * Setter-only; category stays null until set.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

/**
 * 专题列表参数：分类编码，"0000" 为首页
 */
public class TTSearchSpecialParam extends TTParam {
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }
}
