/*
 * Holds one record as plain Strings, with a getter for each field and no setters or other
 * constructor. An instance therefore starts with every field null, and this class never changes
 * them. Codes such as sex, kind and status sit beside sexShow, kindName and statusShow. It does
 * not extend BaseModel.
 */
package com.selsarix.anxincow.model;

/**
 * 单头牛数据
 */

public class SingleCowInfo {

    /**
     * Ids are Strings too, so compare them with equals rather than ==.
     */
    private String id;
    private String importId;
    private String farmId;
    private String shedId;
    private String idno;
    private String sex;
    private String preventionNum;
    private String kind;
    private String inDate;
    /**
     * inWeight and inPrice are text. Parse them before arithmetic, and expect a failure if the
     * text is not numeric.
     */
    private String inWeight;
    private String inPrice;
    private String buyPlace;
    private String status;
    private String remark;
    private String creator;
    private String ctime;
    private String mender;
    private String mtime;
    private String shedName;
    /**
     * No link to sex is kept here; both values are held separately and neither is derived from the
     * other.
     */
    private String sexShow;
    private String kindName;
    private String statusShow;
    /**
     * isPlatIn and isPlatOut are Strings, not booleans, so callers test their text.
     */
    private String isPlatIn;
    private String isPlatOut;

    public String getId() {
        return id;
    }

    public String getImportId() {
        return importId;
    }

    public String getFarmId() {
        return farmId;
    }

    public String getShedId() {
        return shedId;
    }

    public String getIdno() {
        return idno;
    }

    public String getSex() {
        return sex;
    }

    public String getPreventionNum() {
        return preventionNum;
    }

    public String getKind() {
        return kind;
    }

    public String getInDate() {
        return inDate;
    }

    public String getInWeight() {
        return inWeight;
    }

    public String getInPrice() {
        return inPrice;
    }

    public String getBuyPlace() {
        return buyPlace;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreator() {
        return creator;
    }

    public String getCtime() {
        return ctime;
    }

    public String getMender() {
        return mender;
    }

    public String getMtime() {
        return mtime;
    }

    public String getShedName() {
        return shedName;
    }

    public String getSexShow() {
        return sexShow;
    }

    public String getKindName() {
        return kindName;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public String getIsPlatIn() {
        return isPlatIn;
    }

    public String getIsPlatOut() {
        return isPlatOut;
    }
}
