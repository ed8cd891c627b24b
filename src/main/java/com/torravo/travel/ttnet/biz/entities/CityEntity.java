/*
 * Plain data holder for one city: id, name, category, image id and two pinyin strings, with
 * nothing beyond getters and setters. Unlike ContinentEntity, it neither extends TTResData nor
 * implements Serializable.
 */
package com.torravo.travel.ttnet.biz.entities;

public class CityEntity {
    private String category;
    private String cityId;
    private String cityName;
    private String imageId;
    private String pinyin;
    /**
     * Both pinyin fields are stored as given; nothing here derives pinyinSample from pinyin or
     * checks that they agree.
     */
    private String pinyinSample;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinSample() {
        return pinyinSample;
    }

    public void setPinyinSample(String pinyinSample) {
        this.pinyinSample = pinyinSample;
    }
}
