/*
 * Read-only from Java: each field has only a getter, so its value comes from whatever fills the
 * fields directly. An unfilled list reads as null.
 */
package com.torravo.travel.ttnet.biz.entities;

import java.util.ArrayList;

/**
 * 国家，ContinentEntity.countryList 的元素，带它的城市列表
 */
public class CountryEntity {
    private String countryId;
    private String countryName;
    private String imageId;
    private ArrayList<CityEntity> cityList;

    public String getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getImageId() {
        return imageId;
    }

    public ArrayList<CityEntity> getCityList() {
        return cityList;
    }
}
