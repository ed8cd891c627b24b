/*
 * Read-only scenic spot record: every field has only a getter, with no setters.
 */
package com.torravo.travel.ttnet.biz.entities;

/**
 * 景点。productCnt 为相关产品数，决定列表里的标签（必去、热门、推荐、尝试）
 */
public class ViewEntity {
    private String id;
    private String name;
    private String description;
    private String defaultImageId;
    /**
     * An int, so a spot whose count was never filled reads as 0.
     */
    private int productCnt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultImageId() {
        return defaultImageId;
    }

    public int getProductCnt() {
        return productCnt;
    }
}
