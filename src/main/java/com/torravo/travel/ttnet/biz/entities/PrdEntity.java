/*
 * Holds one product as a Serializable object with dozens of fields: prices, sales figures,
 * location, booking requirements, images, tags, tenant data and currency display strings. Almost
 * everything is a plain getter and setter. List-like or numeric-looking fields such as
 * imageIdList, productPriceList, latitude and reserveNumber are kept as unparsed strings. Prices
 * are spread over four float fields that nothing here links, and salesPrice can be reached through
 * two accessor pairs. Only address, distance, saleCount, originPrice and the four currency strings
 * have initial values.
 */
package com.torravo.travel.ttnet.biz.entities;

import java.io.Serializable;

/**
 * Fields without an initializer start as null for String and 0 for float, so callers reading
 * optional text fields must handle null.
 */
public class PrdEntity implements Serializable {
    /**
     * originalSalesPrice and salePromotionPrice are independent of originPrice and salesPrice.
     * Setting one never updates another, so a caller may see, for example, originPrice 0 alongside
     * originalSalesPrice 120.
     */
    private float originalSalesPrice; //原价
    private float salePromotionPrice;//促销价
    private String id; //商品id
    private String name; //商品name
    /**
     * Starts empty rather than null, so getAddress returns non-null until setAddress(null) is
     * called.
     */
    private String address = "";
    /**
     * Only stored, never computed from latitude and longitude in this class.
     */
    private float distance = 0;
    /**
     * A float even though it holds a count, so a value of 15 reads back as 15.0.
     */
    private float saleCount = 0;
    /**
     * The 0.00f initializer equals the float default, so originPrice is 0 until set either way.
     */
    private float originPrice = 0.00f; //原价
    /**
     * Backs both getSalePrice/setSalePrice and getSalesPrice/setSalesPrice; for example,
     * setSalePrice(88f) followed by getSalesPrice() returns 88f.
     */
    private float salesPrice;    //销售价格
    private String businessTimes ;
    private String category ;
    private String categoryName ;
    private String city ;
    private String cityId ;
    private String country ;
    private String countryId ;
    private String createTime ;
    private String defaultImageId ;
    /**
     * Free text; no value is checked or mapped to a boolean here.
     */
    private String deleteFlag ;
    private String description ;
    private String endDate ;
    private String feeExclude ;
    private String feeInclude ;
    private String fillOrderRule ;
    /**
     * floatPriceList and the other List- and Map-named fields are single strings, so any structure
     * inside them must be parsed by whoever reads them.
     */
    private String floatPriceList ;
    /**
     * A field literally named getDescription, which is why its accessor is getGetDescription. It
     * is separate from description, productDescription and useDescription.
     */
    private String getDescription ;
    private String imageIdList ;
    private String imageList ;
    private String imagePackageId ;
    private String isRefund ;
    /**
     * latitude and longitude are strings, so any numeric use needs parsing first, and a failed
     * parse is left to the caller.
     */
    private String latitude ;
    private String localName ;
    private String longitude ;
    /**
     * The need fields are text flags, not booleans, and this class defines no set of accepted
     * values for them.
     */
    private String needCustomer ;
    private String needCustomerMobile ;
    private String needIdcardType ;
    private String needPassport ;
    private String needPost ;
    private String needProof ;
    private String personType ;
    private String productCategoryKvInfoList ;
    private String productDescription ;
    private String productId ;
    private String productKvInfoList ;
    private String productPriceList ;
    private String rcsdesc ;
    /**
     * Reservation counts and status are strings, so arithmetic on them needs conversion first.
     */
    private String reserveNumber ;
    private String reserveOverplusNumber ;
    private String reserveSalesNumber ;
    private String reserveStatus ;
    private String startDate ;
    private String status ;
    private String subProductList ;
    private String subProductMap ;
    private String supportQrcode ;
    private String tagCode ;
    private String tagName ;
    private String tenantId ;
    private String tenantInfo ;
    private String updateTime ;
    private String useDescription ;

    /**
     * The sale currency defaults to the unit 元 and the prefix ￥, while the local currency unit and
     * prefix default to empty; each setter replaces its own string independently of the others.
     */
    private String saleCurrencyUnit = "元";
    private String localCurrencyUnit="";
    private String localCurrencyPrefix = "";
    private String saleCurrencyPrefix = "￥";

    /**
     * A plain accessor; no discount or difference between this and salePromotionPrice is derived
     * anywhere in the class.
     */
    public float getOriginalSalesPrice(){
        return this.originalSalesPrice;
    }
    public void setOriginalSalesPrice(float originalSalesPrice){
        this.originalSalesPrice = originalSalesPrice;
    }
    public float getSalePromotionPrice(){
        return this.salePromotionPrice;
    }
    public void setSalePromotionPrice(float salePromotionPrice){
        this.salePromotionPrice = salePromotionPrice;
    }
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 0 is both the default and a possible real value, so it cannot by itself show that a distance
     * was set.
     */
    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(float saleCount) {
        this.saleCount = saleCount;
    }

    /**
     * Reads originPrice, not originalSalesPrice; the two getters have similar names but read
     * separate fields.
     */
    public float getOriginPrice() {
        return this.originPrice;
    }

    public void setOriginPrice(float originPrice) {
        this.originPrice = originPrice;
    }

    /**
     * Reads the same field as getSalesPrice, so the two getters always return the same value.
     */
    public float getSalePrice() {
        return this.salesPrice;
    }

    /**
     * Writes the same field as setSalesPrice, so whichever of the two is called last decides the
     * value.
     */
    public void setSalePrice(float salePrice) {
        this.salesPrice = salePrice;
    }

    /**
     * Returns 元 until changed.
     */
    public String getSaleCurrencyUnit() {
        return this.saleCurrencyUnit;
    }

    public void setSaleCurrencyUnit(String saleCurrencyUnit) {
        this.saleCurrencyUnit = saleCurrencyUnit;
    }

    /**
     * Returns an empty string until changed.
     */
    public String getLocalCurrencyUnit() {
        return this.localCurrencyUnit;
    }

    public void setLocalCurrencyUnit(String localCurrencyUnit) {
        this.localCurrencyUnit = localCurrencyUnit;
    }

    /**
     * Returns ￥ until changed.
     */
    public String getSaleCurrencyPrefix() {
        return saleCurrencyPrefix;
    }

    public void setSaleCurrencyPrefix(String saleCurrencyPrefix) {
        this.saleCurrencyPrefix = saleCurrencyPrefix;
    }

    /**
     * Returns an empty string until changed, like the local currency unit.
     */
    public String getLocalCurrencyPrefix() {
        return localCurrencyPrefix;
    }

    public void setLocalCurrencyPrefix(String localCurrencyPrefix) {
        this.localCurrencyPrefix = localCurrencyPrefix;
    }

    public String getBusinessTimes() {
        return businessTimes;
    }

    public void setBusinessTimes(String businessTimes) {
        this.businessTimes = businessTimes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDefaultImageId() {
        return defaultImageId;
    }

    public void setDefaultImageId(String defaultImageId) {
        this.defaultImageId = defaultImageId;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Returns description, not the getDescription field, which has its own accessor
     * getGetDescription.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFeeExclude() {
        return feeExclude;
    }

    public void setFeeExclude(String feeExclude) {
        this.feeExclude = feeExclude;
    }

    public String getFeeInclude() {
        return feeInclude;
    }

    public void setFeeInclude(String feeInclude) {
        this.feeInclude = feeInclude;
    }

    public String getFillOrderRule() {
        return fillOrderRule;
    }

    public void setFillOrderRule(String fillOrderRule) {
        this.fillOrderRule = fillOrderRule;
    }

    public String getFloatPriceList() {
        return floatPriceList;
    }

    public void setFloatPriceList(String floatPriceList) {
        this.floatPriceList = floatPriceList;
    }

    /**
     * Returns the field named getDescription; the doubled get prefix follows from that field's
     * name.
     */
    public String getGetDescription() {
        return getDescription;
    }

    public void setGetDescription(String getDescription) {
        this.getDescription = getDescription;
    }

    /**
     * Returns the raw string, with null or empty values passed through unchanged.
     */
    public String getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(String imageIdList) {
        this.imageIdList = imageIdList;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getImagePackageId() {
        return imagePackageId;
    }

    public void setImagePackageId(String imagePackageId) {
        this.imagePackageId = imagePackageId;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNeedCustomer() {
        return needCustomer;
    }

    public void setNeedCustomer(String needCustomer) {
        this.needCustomer = needCustomer;
    }

    public String getNeedCustomerMobile() {
        return needCustomerMobile;
    }

    public void setNeedCustomerMobile(String needCustomerMobile) {
        this.needCustomerMobile = needCustomerMobile;
    }

    public String getNeedIdcardType() {
        return needIdcardType;
    }

    public void setNeedIdcardType(String needIdcardType) {
        this.needIdcardType = needIdcardType;
    }

    public String getNeedPassport() {
        return needPassport;
    }

    public void setNeedPassport(String needPassport) {
        this.needPassport = needPassport;
    }

    public String getNeedPost() {
        return needPost;
    }

    public void setNeedPost(String needPost) {
        this.needPost = needPost;
    }

    public String getNeedProof() {
        return needProof;
    }

    public void setNeedProof(String needProof) {
        this.needProof = needProof;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getProductCategoryKvInfoList() {
        return productCategoryKvInfoList;
    }

    public void setProductCategoryKvInfoList(String productCategoryKvInfoList) {
        this.productCategoryKvInfoList = productCategoryKvInfoList;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductKvInfoList() {
        return productKvInfoList;
    }

    public void setProductKvInfoList(String productKvInfoList) {
        this.productKvInfoList = productKvInfoList;
    }

    public String getProductPriceList() {
        return productPriceList;
    }

    public void setProductPriceList(String productPriceList) {
        this.productPriceList = productPriceList;
    }

    public String getRcsdesc() {
        return rcsdesc;
    }

    public void setRcsdesc(String rcsdesc) {
        this.rcsdesc = rcsdesc;
    }

    public String getReserveNumber() {
        return reserveNumber;
    }

    public void setReserveNumber(String reserveNumber) {
        this.reserveNumber = reserveNumber;
    }

    public String getReserveOverplusNumber() {
        return reserveOverplusNumber;
    }

    public void setReserveOverplusNumber(String reserveOverplusNumber) {
        this.reserveOverplusNumber = reserveOverplusNumber;
    }

    public String getReserveSalesNumber() {
        return reserveSalesNumber;
    }

    public void setReserveSalesNumber(String reserveSalesNumber) {
        this.reserveSalesNumber = reserveSalesNumber;
    }

    public String getReserveStatus() {
        return reserveStatus;
    }

    public void setReserveStatus(String reserveStatus) {
        this.reserveStatus = reserveStatus;
    }

    /**
     * Second getter for salesPrice, giving the same result as getSalePrice.
     */
    public float getSalesPrice() {
        return salesPrice;
    }

    /**
     * Second setter for salesPrice, with the same effect as setSalePrice.
     */
    public void setSalesPrice(float salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubProductList() {
        return subProductList;
    }

    public void setSubProductList(String subProductList) {
        this.subProductList = subProductList;
    }

    public String getSubProductMap() {
        return subProductMap;
    }

    public void setSubProductMap(String subProductMap) {
        this.subProductMap = subProductMap;
    }

    public String getSupportQrcode() {
        return supportQrcode;
    }

    public void setSupportQrcode(String supportQrcode) {
        this.supportQrcode = supportQrcode;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * tenantId and tenantInfo are independent strings, and nothing here ties one to the other.
     */
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(String tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * useDescription is separate from the description, getDescription and productDescription
     * fields.
     */
    public String getUseDescription() {
        return useDescription;
    }

    public void setUseDescription(String useDescription) {
        this.useDescription = useDescription;
    }
}
