/*
 * Holds a single name/value pair of strings, read through getters only.
 */
package com.selsarix.anxincow.model;

/**
 * Des:设备配置中的参数
 */
public class ConfigNameValue {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
