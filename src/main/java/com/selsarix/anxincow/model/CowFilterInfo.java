package com.selsarix.anxincow.model;

import java.io.Serializable;

/**
 * One row of the cow lookup filter: the title shown, the value sent to the server and whether the
 * row is checked. Passed between the search and filter screens as a Serializable extra.
 */
public class CowFilterInfo implements Serializable {
    private String title;
    private String value;
    private boolean checked;

    public CowFilterInfo(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public CowFilterInfo(String title, String value, boolean checked) {
        this.title = title;
        this.value = value;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
