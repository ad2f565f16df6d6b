/*
 * Models a customer's personal profile: names, lists of emails, phone numbers and addresses, birth
 * date and age, membership and customer ids, password-reset data, two contact flags and a
 * WKDetails object. Gson fills it by the @SerializedName keys, and the Parcel constructor reads
 * the nineteen values in the same order that writeToParcel writes them. Lists go through the
 * typed-list helpers with each element class's CREATOR, the nullable age gets a presence byte, and
 * the two booleans travel as bytes. Setters let callers edit the names, lists, country, reset
 * days, the update flag and WKDetails after parsing.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.locations.Address;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonalDetails implements Parcelable {
      @SerializedName("firstName")
      private String firstName;

      @SerializedName("middleName")
      private String middleName;

      @SerializedName("lastName")
      private String lastName;

      @SerializedName("fullName")
      private String fullName;

      @SerializedName("emails")
      private List<Email> emails;

      @SerializedName("phoneNumbers")
      private List<PhoneNumber> phoneNumbers;

      @SerializedName("dateOfBirth")
      private String dateOfBirth;

      /**
       * Boxed, so a missing age stays null rather than 0.
       */
      @SerializedName("age")
      private Integer age;

      @SerializedName("address")
      private List<Address> address;

      @SerializedName("countryCodeOfResidence")
      private String countryCodeOfResidence;

      @SerializedName("membershipId")
      private String membershipId;

      @SerializedName("customerId")
      private String customerId;

      /**
       * The day count is kept as a string, as the JSON sends it.
       */
      @SerializedName("daysRemainToResetPassword")
      private String daysRemainToResetPassword;

      @SerializedName("passwordLastUpdated")
      private String passwordLastUpdated;

      @SerializedName("primaryEmail")
      private String primaryEmail;

      @SerializedName("confirmContactInfo")
      private boolean confirmContactInfo;

      @SerializedName("updateContactInfo")
      private boolean updateContactInfo;

      @SerializedName("wkData")
      private String wkData;

      @SerializedName("wkDetails")
      private WKDetails wkDetails;

      protected PersonalDetails(Parcel in) {
            firstName = in.readString();
            middleName = in.readString();
            lastName = in.readString();
            fullName = in.readString();
            // createTypedArrayList builds each element with Email.CREATOR. A list written as null
            // comes back null, and an empty list comes back as an empty ArrayList.
            emails = in.createTypedArrayList(Email.CREATOR);
            phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
            dateOfBirth = in.readString();
            // Reads the presence byte written by writeToParcel. A 0 means age was null and no int
            // follows, so the int is read only when the byte is non-zero; for example, age 34
            // arrives as byte 1 followed by int 34.
            if (in.readByte() == 0) {
                  age = null;
            } else {
                  age = in.readInt();
            }
            // Uses the Address CREATOR from the locations package; the element type must match
            // what writeTypedList wrote.
            address = in.createTypedArrayList(Address.CREATOR);
            countryCodeOfResidence = in.readString();
            membershipId = in.readString();
            customerId = in.readString();
            daysRemainToResetPassword = in.readString();
            passwordLastUpdated = in.readString();
            primaryEmail = in.readString();
            // Two flag bytes, where any non-zero value reads back as true.
            confirmContactInfo = in.readByte() != 0;
            updateContactInfo = in.readByte() != 0;
            wkData = in.readString();
            // Reads WKDetails with its class loader; a null written by writeParcelable comes back
            // as null.
            wkDetails = in.readParcelable(WKDetails.class.getClassLoader());
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(firstName);
            dest.writeString(middleName);
            dest.writeString(lastName);
            dest.writeString(fullName);
            // Each element is flattened by its own writeToParcel without a class name, which is
            // why the reader has to name the element CREATOR.
            dest.writeTypedList(emails);
            dest.writeTypedList(phoneNumbers);
            dest.writeString(dateOfBirth);
            // A null age cannot go through writeInt, so a 0 or 1 byte records whether an int
            // follows, and the constructor checks it before reading.
            if (age == null) {
                  dest.writeByte((byte) 0);
            } else {
                  dest.writeByte((byte) 1);
                  dest.writeInt(age);
            }
            dest.writeTypedList(address);
            dest.writeString(countryCodeOfResidence);
            dest.writeString(membershipId);
            dest.writeString(customerId);
            dest.writeString(daysRemainToResetPassword);
            dest.writeString(passwordLastUpdated);
            dest.writeString(primaryEmail);
            dest.writeByte((byte) (confirmContactInfo ? 1 : 0));
            dest.writeByte((byte) (updateContactInfo ? 1 : 0));
            dest.writeString(wkData);
            // This is the last value in the stream, so any new field written after it must also be
            // read after wkDetails in the constructor.
            dest.writeParcelable(wkDetails, flags);
      }

      /**
       * Only the update flag has a setter; the confirm flag is read-only after parsing.
       */
      public void setUpdateContactInfo(boolean updateContactInfo) {
            this.updateContactInfo = updateContactInfo;
      }

      public boolean isConfirmContactInfo() {
            return confirmContactInfo;
      }

      public String getPrimaryEmail() {
            return primaryEmail;
      }

      @Override
      public int describeContents() {
            return 0;
      }

      public String getFirstName() {
            return firstName;
      }

      public void setFirstName(String firstName) {
            this.firstName = firstName;
      }

      public String getMiddleName() {
            return middleName;
      }

      public void setMiddleName(String middleName) {
            this.middleName = middleName;
      }

      public String getLastName() {
            return lastName;
      }

      public void setLastName(String lastName) {
            this.lastName = lastName;
      }

      public String getFullName() {
            return fullName;
      }

      /**
       * Returns the stored list itself, so changes made through it alter this object's list.
       */
      public List<Email> getEmails() {
            return emails;
      }

      public void setEmails(List<Email> emails) {
            this.emails = emails;
      }

      public List<PhoneNumber> getPhoneNumbers() {
            return phoneNumbers;
      }

      public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
      }

      public Integer getAge() {
            return age;
      }


      public List<Address> getAddress() {
            return address;
      }

      public void setAddress(List<Address> address) {
            this.address = address;
      }


      public String getCountryCodeOfResidence() {
            return countryCodeOfResidence;
      }

      public void setCountryCodeOfResidence(String countryCodeOfResidence) {
            this.countryCodeOfResidence = countryCodeOfResidence;
      }

      /**
       * Creates an empty profile with every reference null and both flags false.
       */
      public PersonalDetails() {
      }

      public String getMembershipId() {
            return membershipId;
      }

      public String getDaysRemainToResetPassword() {
            return daysRemainToResetPassword;
      }

      public void setDaysRemainToResetPassword(String daysRemainToResetPassword) {
            this.daysRemainToResetPassword = daysRemainToResetPassword;
      }

      public String getPasswordLastUpdated() {
            return passwordLastUpdated;
      }

      /**
       * Rebuilds a profile through the protected Parcel constructor.
       */
      public static final Creator<PersonalDetails> CREATOR = new Creator<PersonalDetails>() {
            public PersonalDetails createFromParcel(Parcel in) {
                  return new PersonalDetails(in);
            }

            public PersonalDetails[] newArray(int size) {
                  return new PersonalDetails[size];
            }
      };

      public WKDetails getWkDetails() {
            return wkDetails;
      }

      public void setWkDetails(WKDetails wkDetails) {
            this.wkDetails = wkDetails;
      }
}
