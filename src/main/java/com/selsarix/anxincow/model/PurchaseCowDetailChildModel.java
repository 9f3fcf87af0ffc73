/*
 * Holds one label-value row of a cow detail group, set once through the constructor; the two flags
 * mark where a block and the whole group end.
 */
package com.selsarix.anxincow.model;

/**
 * 牛只详情分组下的一行（名称：值）
 */
public class PurchaseCowDetailChildModel {

    /**
     * Fields are protected, so subclasses can read them directly; id has no getter here.
     */
    protected String id;
    protected String label;
    protected String value;
    /**
     * 一组内容的最后一行
     */
    protected boolean slide;
    /**
     * 整个分组的最后一行
     */
    protected boolean last;

    public PurchaseCowDetailChildModel(String id, String label, String value, boolean slide, boolean last) {
        this.id = id;
        this.label = label;
        this.value = value;
        this.slide = slide;
        this.last = last;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isSlide() {
        return slide;
    }

    public boolean isLast() {
        return last;
    }
}
