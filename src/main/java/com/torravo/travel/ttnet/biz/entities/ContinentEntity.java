/*
 * Holds one continent: its id, name, category, image id, pinyin strings and a nested list of
 * CountryEntity objects. Extending TTResData lets it serve as the element type of
 * TTResults<ContinentEntity>, the response type mapped for the TTTDDCountryCity request.
 */
package com.torravo.travel.ttnet.biz.entities;

import com.torravo.travel.ttnet.TTResData;

import java.util.ArrayList;

public class ContinentEntity extends TTResData {
    private String category;
    private String continentId;
    private String continentName;
    private String imageId;
    private String pinyin;
    private String pinyinSample;
    /**
     * Null until set, so a reply without this list leaves it null rather than empty.
     */
    private ArrayList<CountryEntity> countryList;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContinentId() {
        return continentId;
    }

    public void setContinentId(String continentId) {
        this.continentId = continentId;
    }

    public String getContinentName() {
        return continentName;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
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

    /**
     * Returns the stored list itself, so changes made by a caller alter this entity;
     * setCountryList likewise keeps the caller's list rather than a copy.
     */
    public ArrayList<CountryEntity> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<CountryEntity> countryList) {
        this.countryList = countryList;
    }
}
