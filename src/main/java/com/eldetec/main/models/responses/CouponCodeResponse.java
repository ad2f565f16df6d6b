/*
 * Response subclass that Gson fills with a single CouponInfo from the "couponInfo" key, and that
 * can be passed in a Parcel. Only couponInfo is written and read back, so nothing else about the
 * object survives a parcel round trip.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class CouponCodeResponse extends Response implements Parcelable {

    public static final Creator<CouponCodeResponse> CREATOR = new Creator<CouponCodeResponse>() {
        @Override
        public CouponCodeResponse createFromParcel(Parcel in) {
            return new CouponCodeResponse(in);
        }

        @Override
        public CouponCodeResponse[] newArray(int size) {
            return new CouponCodeResponse[size];
        }
    };
    @SerializedName("couponInfo")
    private CouponInfo couponInfo;

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(couponInfo, flags);
    }

    public CouponCodeResponse(){

    }

    protected CouponCodeResponse(Parcel in) {
        // readParcelable needs CouponInfo's class loader to rebuild the object; a null couponInfo
        // written by writeParcelable comes back as null.
        this.couponInfo = in.readParcelable(CouponInfo.class.getClassLoader());

    }
}
