package com.eldetec.main.views.models;

/**
 * One row of the car feature list: a group header or a feature under it.
 */
public class FeatureItem {

    private String name;
    private boolean header;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
