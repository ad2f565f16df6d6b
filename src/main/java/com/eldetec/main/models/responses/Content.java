package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Content implements Parcelable {
    @Expose
    @SerializedName("configurationURL")
    private String configurationURL;

    @Expose
    @SerializedName("copyrightNotice")
    private String copyrightNotice;

    @Expose
    @SerializedName("carouselImages")
    private List<String> carouselImages = null;


    public Content() {
    }

    protected Content(Parcel in) {
        // The image list is read first, matching writeToParcel; a null list written by
        // writeStringList reads back as null.
        carouselImages = in.createStringArrayList();
        configurationURL = in.readString();
        copyrightNotice = in.readString();
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    public String getCopyrightNotice() {
        return copyrightNotice;
    }

    public String getConfigurationURL() {
        return configurationURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(carouselImages);
        dest.writeString(configurationURL);
        dest.writeString(copyrightNotice);
    }
}
