/*
 * Static checks for user-entered contact and account fields; each returns false on null or empty
 * input except the phone check, which needs a non-null argument. Email and phone accept any value
 * containing '*' without pattern matching.
 */
package com.eldetec.main.utils;

import android.text.TextUtils;
import android.util.Patterns;

public final class RegExUtil {

    // emailid validation; masked values containing '*' are accepted
    public static boolean isValidEmail(String emailId) {

        if (TextUtils.isEmpty(emailId))
            return false;
        else {
            if (emailId.contains("*")
                    || Patterns.EMAIL_ADDRESS.matcher(emailId).matches())
                return true;
            else
                return false;
        }
    }


    // mobile,home number validation
    public static boolean isValidPhone(String phoneNo) {

        // hyphens are ignored; dots and commas are rejected; masked values containing '*' are accepted
        phoneNo = phoneNo.replaceAll("-", "");

        if (TextUtils.isEmpty(phoneNo))
            return false;
        else {
            if (!phoneNo.contains("*")
                    && (phoneNo.contains(".") || phoneNo.contains(",")
                    || !Patterns.PHONE.matcher(phoneNo).matches()))
                return false;

            // This runs after hyphens are stripped, so "555-1234" becomes "5551234". That is seven
            // characters, so it is rejected even if it matches the phone pattern.
            if (!phoneNo.contains("*") && phoneNo.length() < 9)
                return false;

            return true;
        }
    }

    /**
     * A name of only spaces, such as "   ", trims to empty and is rejected.
     */
    public static boolean isValidName(String name) {

        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim());
    }

    public static boolean isValidUsername(String username) {

        // Spaces count toward the six characters.
        return !TextUtils.isEmpty(username) && username.length() >= 6;
    }

    public static boolean isValidAddress(String address) {

        return !TextUtils.isEmpty(address);
    }
}
