/*
 * Holds one map point: three separate map-id fields, longitude, latitude, a name and a contact
 * number, all strings and read-only. It is Serializable, so instances can be passed on through
 * Java serialization.
 */
package com.selsarix.anxincow.model;

import java.io.Serializable;

public class CowMapInfo implements Serializable {
    private String farmMapId;
    private String slaughterMapId;
    private String tradeMapId;
    /**
     * lng and lat are strings, so they must be parsed into numbers before use as coordinates.
     */
    private String lng;
    private String lat;
    private String name;
    private String contactMobile;

    public String getFarmMapId() {
        return farmMapId;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getName() {
        return name;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getSlaughterMapId() {
        return slaughterMapId;
    }

    public String getTradeMapId() {
        return tradeMapId;
    }
}
