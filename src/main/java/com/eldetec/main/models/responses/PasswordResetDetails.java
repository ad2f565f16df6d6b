/*
 * Carries the reminder-question data and the new and old password strings for a password change.
 * Gson serialises it to JSON, and it moves between Android components as a Parcelable. Callers
 * build it with the no-argument constructor and the two password setters; the reminder fields have
 * no setters and arrive only from JSON or a Parcel. All five values are strings, written and read
 * in the same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PasswordResetDetails implements Parcelable {

    /**
     * The index is kept as a string, exactly as the JSON carries it.
     */
    @SerializedName("reminderQuestionIndex")
    private String reminderQuestionIndex;

    @SerializedName("reminderAnswer")
    private String reminderAnswer;

    @SerializedName("reminderQuestionDescription")
    private String reminderQuestionDescription;

    @SerializedName("password")
    private String password;

    @SerializedName("oldPassword")
    private String oldPassword;

    /**
     * Sets the value sent under the "password" key. If it is never set it stays null, and Gson
     * leaves null fields out of its output by default.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public PasswordResetDetails() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(reminderQuestionIndex);
        dest.writeString(reminderAnswer);
        dest.writeString(reminderQuestionDescription);
        dest.writeString(password);
        dest.writeString(oldPassword);

    }

    public static final Parcelable.Creator<PasswordResetDetails> CREATOR = new Parcelable.Creator<PasswordResetDetails>() {
        public PasswordResetDetails createFromParcel(Parcel in) {
            return new PasswordResetDetails(in);
        }

        public PasswordResetDetails[] newArray(int size) {
            return new PasswordResetDetails[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. readString returns null for a string written as null,
     * so unset passwords stay null after the round trip.
     */
    protected PasswordResetDetails(Parcel in) {
        reminderQuestionIndex = in.readString();
        reminderAnswer = in.readString();
        reminderQuestionDescription = in.readString();
        password = in.readString();
        oldPassword = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
