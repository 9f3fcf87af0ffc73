/*
 * Carries a cow's editable values between screens: the class is Serializable so it can travel as
 * an extra. Each field has a setter and, except buyer, a getter, with no checks or conversions.
 * Prices and weight are held as strings, so the screens that read them must parse them before
 * arithmetic.
 */
package com.selsarix.anxincow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 牛只的可编辑信息，编辑牛只和上传照片时传递
 */
public class CowEditDetailsModel implements Serializable {
    private String id;
    private String buyer;
    private String buyOrderId;
    /**
     * defaultPic is stored apart from photos; nothing here keeps the two in step.
     */
    private String defaultPic;
    /**
     * setPhotos stores the list given and getPhotos returns that same list, so later changes to it
     * show in the model and travel with it when serialized; being an ArrayList keeps the whole
     * object Serializable.
     */
    private ArrayList<String> photos;
    private String idno;
    private String kind;
    private String kindDisplay;
    private String sex;
    private String totalPrice;
    private String unitPrice;
    private String weight;
    private String sourceName;
    private String sourcePhone;

    /**
     * Empty constructor: every field starts null until its setter runs.
     */
    public CowEditDetailsModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getBuyOrderId() {
        return buyOrderId;
    }

    public void setBuyOrderId(String buyOrderId) {
        this.buyOrderId = buyOrderId;
    }

    public String getDefaultPic() {
        return defaultPic;
    }

    public void setDefaultPic(String defaultPic) {
        this.defaultPic = defaultPic;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKindDisplay() {
        return kindDisplay;
    }

    public void setKindDisplay(String kindDisplay) {
        this.kindDisplay = kindDisplay;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourcePhone() {
        return sourcePhone;
    }

    public void setSourcePhone(String sourcePhone) {
        this.sourcePhone = sourcePhone;
    }
}
