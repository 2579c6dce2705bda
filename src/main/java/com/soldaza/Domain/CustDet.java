package com.soldaza.Domain;

/**
 * One entry of a "collectBillResult" reply: a collection user with the amount due and the area
 * and city it belongs to.
 */
public class CustDet {

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public void setCollectionDue(int collectionDue) {
        this.collectionDue = collectionDue;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityDesc(String cityDesc) {
        this.cityDesc = cityDesc;
    }

    public int userId;
    public String userName;
    public int userTypeId;
    public int collectionDue;
    public int areaId;
    public String areaDesc;
    public int cityId;
    public String cityDesc;
}
