/*
 * Pairs an id with a display title. The constructor sets both, and the setters can replace either
 * one afterwards.
 */
package com.selsarix.anxincow.model;

/**
 * 购牛单详情选择器数据
 */

public class PurChaseCowDetailGroupModel {

    /**
     * 用来生成请求参数用的id
     */
    protected String Id;
    /**
     * 用来显示数据的名称
     */
    protected String title;

    public PurChaseCowDetailGroupModel(String id, String title) {
        // Assigns the field Id directly; no this. is needed because the parameter is the
        // lower-case id.
        Id = id;
        this.title = title;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
