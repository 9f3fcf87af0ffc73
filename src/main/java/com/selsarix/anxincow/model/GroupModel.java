/*
 * Mutable record of one selectable entry: an id, a buy order id, a count, a farm name and a chosen
 * flag, all set by the constructor and changeable through setters. Fields are protected, so
 * subclasses and classes in this package can read and write them directly, bypassing the setters.
 */
package com.selsarix.anxincow.model;

public class GroupModel {

    /**
     * Id is capitalised, so the constructor and setId assign it without this, since the parameter
     * id has a different case.
     */
    protected String Id;
    protected String buyOrderId;
    protected String count;
    protected String farmName;
    protected boolean isChoosed;

    public GroupModel(String id, String buyOrderId, String count, String farmName, boolean isChoosed) {
        Id = id;
        this.buyOrderId = buyOrderId;
        this.count = count;
        this.farmName = farmName;
        this.isChoosed = isChoosed;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBuyOrderId() {
        return buyOrderId;
    }

    public void setBuyOrderId(String buyOrderId) {
        this.buyOrderId = buyOrderId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
