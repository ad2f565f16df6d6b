/*
 * Gson-mapped country entry with a code and name, whose "countryData" key holds a nested list of
 * the same type, so entries can form a tree; the list is null when the key is absent.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryData {

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("countryName")
    private String countryName;

    @SerializedName("countryData")
    private List<CountryData> countryDataList;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<CountryData> getCountryDataList() {
        return countryDataList;
    }
}
