/*
 * Mutable bean for one entry of a letter-sorted list, holding a name, its sort letters, a letter
 * position, a pronice string and a selection flag, each behind a plain getter and setter.
 */
package com.selsarix.anxincow.model;

public class SortModel {
    private String sortLetters;
    private int letterPosition;
    /** 名字 **/
    private  String name;

    private String pronice;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Defaults to false until setSelect is called; declaring it after its accessors is legal Java.
     */
    private boolean select;

    public String getPronice() {
        return pronice;
    }

    public void setPronice(String pronice) {
        this.pronice = pronice;
    }

    public int getLetterPosition() {
        return letterPosition;
    }

    public void setLetterPosition(int letterPosition) {
        this.letterPosition = letterPosition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
