package com.melbera.camera.gif.bean;

/**
 * One featured Tenor tag: the term it searches for and the name it is shown under.
 */
public class TenorTag {

    private String searchterm;
    private String name;

    public TenorTag(String searchterm, String name) {
        this.searchterm = searchterm;
        this.name = name;
    }

    public String getSearchterm() {
        return searchterm;
    }

    public String getName() {
        return name;
    }
}
