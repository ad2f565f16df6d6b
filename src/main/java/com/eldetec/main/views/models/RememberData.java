/*
 * Item pairing an image id with a name and an isEzFuel flag; the constructor sets all three values
 * and the class only reads them afterwards, having no setters.
 */
package com.eldetec.main.views.models;

public class RememberData {

    private int rememberItemImageId;
    private String rememberItemName;
    private boolean isEzFuel;

    public RememberData(int rememberItemImageId, String rememberItemName, boolean isEzFuel) {
        this.rememberItemImageId = rememberItemImageId;
        this.rememberItemName = rememberItemName;
        this.isEzFuel = isEzFuel;
    }

    public int getRememberItemImageId() {
        return rememberItemImageId;
    }

    public String getRememberItemName() {
        return rememberItemName;
    }

    public boolean isEzFuel() {
        return isEzFuel;
    }
}
