package com.eldetec.main.utils;

import android.text.TextUtils;

import java.util.Locale;

public class StringFormatUtils {

    /**
     * Converts each word of the input to a capitalized form (first letter upper case, rest lower case).
     *
     * @param input text input to be converted
     * @return formatted string or empty string
     */
    public static String convertToLowerCase(String input) {

        // Null or empty input returns an empty string.
        if (!TextUtils.isEmpty(input)) {
            String[] inputStringArray = input.split("\\[", 2)[0].split(" "); // drops everything from the first '['.
            StringBuilder out = new StringBuilder();

            /**
             * Algorithm to convert the words.
             * 1. read the input string array.
             * 2. iterate each object in the inputStringArray.
             * 3. if a word starts with a parenthesis then convert it to upper case.
             * 4. else upper case the first letter and lower case the rest.
             * 5. append to StringBuilder with Space after each word iteration.
             */
            for (String string : inputStringArray) {
                String formatString;
                if (string.startsWith("(")) {
                    formatString = string.toUpperCase();
                } else if (string.isEmpty()) {
                    // Empty pieces come from consecutive spaces and are kept, so "a  b" gives "A
                    // B ". Input starting with '[' gives a single space.
                    formatString = string;
                } else {
                    // Example: "hello WORLD (abc) [x]" becomes "Hello World (ABC) ". Output always
                    // ends with a space.
                    formatString = string.substring(0, 1).toUpperCase()
                            + string.substring(1)
                            .toLowerCase(Locale.getDefault());
                }
                out.append(formatString).append(" ");
            }

            return out.toString();
        }

        return "";
    }
}
