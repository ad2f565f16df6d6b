/*
 * Holds one verification channel, a value and a token, both strings. The @Expose marks keep them
 * when Gson handles only exposed fields. The parcel round trip writes both through writeValue,
 * value first and then token, and reads them back in the same order, so nulls survive.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifierOption implements Parcelable {
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Each readValue returns a String or null according to the tag that writeValue stored. The
     * order must stay value first, then token, to match writeToParcel.
     */
    protected VerifierOption(Parcel in) {
        value = (String) in.readValue(String.class.getClassLoader());
        token = (String) in.readValue(String.class.getClassLoader());
    }

    public VerifierOption() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeValue(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VerifierOption> CREATOR = new Parcelable.Creator<VerifierOption>() {
        @Override
        public VerifierOption createFromParcel(Parcel in) {
            return new VerifierOption(in);
        }

        @Override
        public VerifierOption[] newArray(int size) {
            return new VerifierOption[size];
        }
    };
}
