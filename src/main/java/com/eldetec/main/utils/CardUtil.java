/*
 * Validates payment card input and maps between card names, two-letter card codes and prefix
 * patterns. A card number is checked in layers: spaces and dashes are stripped, the text must be
 * all digits and pass the Luhn checksum, and then its length and first two digits must fit either
 * a named brand or any accepted brand. CVC, postal code and expiry are checked by separate
 * methods, and a two-digit expiry year is widened to four digits using the current century. The
 * remaining methods build month and year choice lists headed by a hint string, build brand pattern
 * lists that vary by country, and report which brands saved or scanned cards may use.
 */
package com.eldetec.main.utils;

import android.content.Context;
import android.text.TextUtils;

import com.budget.androidapp.R;

import io.card.payment.CardType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardUtil {


    static private final String[] PREFIXES_AMERICAN_EXPRESS = {"34", "37"};
    static private final String[] PREFIXES_DISCOVER = {"6011", "622", "64", "65"};
    static private final String[] PREFIXES_VISA = {"4"};
    static private final String[] PREFIXES_MASTERCARD = {"51", "52", "53", "54", "55"};
    static private final String[] PREFIXES_DINERS_CLUB = {"300", "301", "302", "303", "304", "305", "309", "36", "38", "39"};
    static private final String[] PREFIXES_JCB = {"35"};
    /**
     * Five digits with an optional dash and four more digits; matches() must cover the whole
     * string, so "12345-6789" passes and "12345 6789" does not.
     */
    final static private Pattern mUSZipCodePattern =
            Pattern.compile("\\d{5}([\\-]\\d{4})?");
    /**
     * Letter, digit, letter, any number of spaces, then digit, letter, digit, with the first
     * letter limited to the listed set; input is upper-cased before matching, so lower-case entry
     * passes.
     */
    final static private Pattern mCanadaZipCodePattern =
            Pattern.compile("^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$");

    /**
     * An empty number or brand fails, a masked number containing '*' passes before any other
     * check, and an unlisted brand name reaches the final false. For "Visa" and "4111 1111 1111
     * 1111": stripping leaves 16 digits, the Luhn sum is 30, and the prefix "41" matches ^4[0-9]$,
     * so the result is true.
     */
    public static boolean isValidCardNumber(String cardType, String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) return false;

        if (TextUtils.isEmpty(cardType)) return false;

        // Masked numbers are treated as valid
        if (cardNumber.contains("*")) return true;

        //Remove spaces and dashes
        cardNumber = cardNumber.trim().replaceAll("\\s+|-", "");

        // Stripping can leave an empty string, which isWholePositiveNumber would accept, so
        // emptiness is checked again.
        if (TextUtils.isEmpty(cardNumber) || !isWholePositiveNumber(cardNumber) || !isValidLuhnNumber(cardNumber))
            return false;

        // In each case the length test runs first, so substring(0, 2) never sees a string shorter
        // than two characters.
        switch (cardType) {
            case "Discover/Novus":
            case "Discover":
                return ((cardNumber.length() == 16) && cardNumber.substring(0, 2).matches("^6[0245]$"));

            case "MasterCard":
                return ((cardNumber.length() == 16) && cardNumber.substring(0, 2).matches("^5[1-5]$"));

            case "Visa":
                return (((cardNumber.length() == 16) || (cardNumber.length() == 13))
                        && cardNumber.substring(0, 2).matches("^4[0-9]$"));

            case "American Express":
                return (cardNumber.length() == 15)
                        && cardNumber.substring(0, 2).matches("^3[47]$");

            case "Diner's Club International":
            case "Diners Club":
                // Diners Club numbers must start with 30, 36, 38 or 39.
                return (cardNumber.length() == 14)
                        && cardNumber.substring(0, 2).matches("^3[0869]$");

            case "JCB":
                return (cardNumber.length() == 16)
                        && cardNumber.substring(0, 2).matches("^3[5]$");
        }

        return false;
    }

    /**
     * Utility method for validating card number in any case
     */
    public static boolean isValidCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return false;
        }

        //Remove spaces and dashes
        cardNumber = cardNumber.trim().replaceAll("\\s+|-", "");
        // Brand-free check with no masked-number shortcut, accepting only American Express,
        // MasterCard, Discover and Visa shapes, so a Luhn-valid Diners Club or JCB number returns
        // false here.
        if (!TextUtils.isEmpty(cardNumber) && isWholePositiveNumber(cardNumber) && isValidLuhnNumber(cardNumber)) {
            return ((cardNumber.length() == 15) && cardNumber.substring(0, 2).matches("^3[47]$"))//American express
                    || ((cardNumber.length() == 16) && cardNumber.substring(0, 2).matches("^5[1-5]$"))//Master card
                    || ((cardNumber.length() == 16) && cardNumber.substring(0, 2).matches("^6[0245]$"))//Discover card
                    || (((cardNumber.length() == 16) || (cardNumber.length() == 13)) && cardNumber.substring(0, 2).matches("^4[0-9]$"));//Visa card
        }
        return false;
    }

    /**
     * American Express allows 3 or 4 digits and every other brand exactly 3; surrounding spaces
     * are trimmed and any non-digit fails, so "1234" passes only for "American Express".
     */
    public static boolean isValidCVC(String cardType, String cvc) {

        if (TextUtils.isEmpty(cvc)) return false;
        if (TextUtils.isEmpty(cardType)) return false;

        cvc = cvc.trim();
        boolean isValidCVCLength = ("American Express".equals(cardType)
                && (cvc.length() == 4 || cvc.length() == 3))
                || (!"American Express".equals(cardType)
                && cvc.length() == 3);
        if (isWholePositiveNumber(cvc) && isValidCVCLength) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty zip or country fails, and any country other than US and CA passes once the trimmed
     * zip is non-empty. For Canada a dash becomes a space, so "K1A-0B1" is checked as "K1A 0B1".
     */
    public static boolean validateZipCode(String zip, String countryCode) {

        if (TextUtils.isEmpty(zip) || TextUtils.isEmpty(countryCode))
            return false;

        // Whitespace runs become a single space before matching, and so do dashes outside the US.
        zip = zip.trim().replaceAll("US".equals(countryCode) ? "\\s+" : "\\s+|-", " ");

        // Trimming can empty a zip made only of whitespace, hence the second emptiness check.
        return !TextUtils.isEmpty(zip) && zipCountryValidCounties(countryCode, zip);
    }

    /**
     * Scans right to left, doubling every second digit starting with the second from the right and
     * subtracting 9 when the doubled value exceeds 9; the total must be a multiple of 10. For
     * "59": 9 counts as 9, 5 doubles to 10 and becomes 1, the sum is 10, so the number is valid.
     * Any non-digit fails at once.
     */
    private static boolean isValidLuhnNumber(String ccNumber) {
        int sum = 0;
        // Toggled before use, so the rightmost digit is not doubled
        boolean alternate = true;
        for (int i = ccNumber.length() - 1; i >= 0; i--) {
            char c = ccNumber.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }

            int n = Integer.parseInt(Character.toString(c));

            alternate = !alternate;
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
        }
        return sum % 10 == 0;
    }

    private static boolean zipCountryValidCounties(String countryCode, String zip) {
        switch (countryCode) {
            case "US":
                Matcher us = mUSZipCodePattern.matcher(zip.toUpperCase(Locale.getDefault()));
                return us.matches();

            case "CA":
                // After whitespace is collapsed the longest valid form, such as "K1A 0B1", is 7
                // characters, so longer input is rejected before the regex runs.
                if (zip.length() > 7) return false;

                Matcher can = mCanadaZipCodePattern.matcher(zip.toUpperCase(Locale.getDefault()));
                return can.matches();

            // Countries without a pattern are accepted without a format check.
            default:
                return true;
        }
    }

    /**
     * Returns the last four characters, for example "1111" from "4111111111111111"; null input and
     * strings of four characters or fewer give null, so "1234" itself returns null.
     */
    public static String getLast4(String cardNo) {
        if (cardNo == null)
            return null;

        if (cardNo.length() > 4) {
            return cardNo.substring(cardNo.length() - 4);
        } else
            return null;
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, not only ASCII, and an empty string
     * returns true because the loop never runs; the callers here rule out empty text first.
     */
    private static boolean isWholePositiveNumber(String amount) {
        if (amount == null) {
            return false;
        }
        char[] chars = amount.toCharArray();
        for (char c : chars) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    // expMonth - Format "MM" i.e "08" etc
    // expYear - Format "yy" i.e "16", "17"
    private static boolean hasYearPassed(int expYear) {
        // The comparison is with the full four-digit current year, which is why a two-digit input
        // is widened first.
        int year2Digit = normalizeYear(expYear);
        return year2Digit < Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Both arguments are parsed as integers, so non-numeric text throws NumberFormatException.
     * Expiry counts as passed when the year is before this year, or when it is this year and the
     * month is earlier than the current one; Calendar.MONTH is zero-based, hence the +1, and the
     * current month is not yet passed. && binds tighter than ||, which groups the last two tests
     * together.
     */
    public static boolean hasMonthPassed(String expYear, String expMonth) {
        int month = Integer.parseInt(expMonth);
        int year2Digit = Integer.parseInt(expYear);

        final Calendar c = Calendar.getInstance();
        return hasYearPassed(year2Digit)
                || normalizeYear(year2Digit) == c.get(Calendar.YEAR)
                && month < c.get(Calendar.MONTH) + 1;
    }

    private static int normalizeYear(int year) {
        // If user has entered 2 digit instead of 4 digit, in that case append year with
        // current century. i.e if you entered 16 now entered year will be 2016.
        if (year < 100 && year >= 0) {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            String yearPrefix = String.valueOf(currentYear);
            yearPrefix = yearPrefix.substring(0, yearPrefix.length() - 2);
            // %02d pads a single digit, so 7 becomes the current century's two-digit prefix
            // followed by "07"; values of 100 and above, and negative values, are returned
            // unchanged.
            year = Integer.parseInt(String.format(Locale.US, "%s%02d", yearPrefix, year));
        }
        return year;
    }

    /**
     * Unknown codes return ""; a null code throws, as a switch on a null String does.
     */
    public static String getCreditCardName(String code) {
        switch (code) {
            case "CJ":
                return "JCB";

            case "CD":
                return "Diner's Club International";

            case "SR":
                return "Sears";

            case "CS":
                return "Discover";

            case "CA":
                return "American Express";

            case "CP":
                return "PHH";

            case "CM":
                return "MasterCard";

            case "CX":
                return "Visa";

            case "AV":
                return "Avis";

            case "BC":
                return "Bank Card";

            default:
                return "";
        }
    }

    /**
     * The hint text comes first, then the current year and the nine years after it, eleven entries
     * in all.
     */
    public static List<String> getYearList(Context context) {
        List<String> yearsList = new ArrayList<>();
        yearsList.add(context.getString(R.string.txt_hint_year));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 10; i++) {
            yearsList.add(String.valueOf(year + i));
        }
        return yearsList;
    }

    /**
     * The hint text comes first, then "01" to "12", thirteen entries in all.
     */
    public static List<String> getMonthList(Context context) {
        List<String> monthList = new ArrayList<>();
        monthList.add(context.getString(R.string.txt_hint_month));
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.format("%02d", i));
        }
        return monthList;
    }

    /**
     * Two-digit prefix patterns for accepted brands: American Express, MasterCard and Visa are
     * always present, Diners Club and JCB only when includeAll is true, and Discover unless the
     * client locale country is AU or NZ, ignoring case. The list therefore holds between three and
     * six patterns.
     */
    public static List<String> creditCardPatternList(boolean includeAll) {
        List<String> regExList = new ArrayList<>();

        //American express
        regExList.add("^3[47]$");

        // Diner's Club International
        if (includeAll)
            regExList.add("^3[0869]$");

        //Discover card
        if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")
                && !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ"))
            regExList.add("^6[0245]$");

        // JCB card
        if (includeAll)
            regExList.add("^3[5]$");

        // Master card
        regExList.add("^5[1-5]$");

        // Visa card
        regExList.add("^4[0-9]$");

        return regExList;
    }

    /**
     * Fixed set without Discover or JCB; Diners Club is left out only for NZ in any letter case,
     * and a null country keeps it.
     */
    public static List<String> creditCardPatternListAUNZ(String countryCode) {
        List<String> regExList = new ArrayList<>();

        //American express
        regExList.add("^3[47]$");

        // Diner's Club International
        if (!"NZ".equalsIgnoreCase(countryCode))
            regExList.add("^3[0869]$");

        // Master card
        regExList.add("^5[1-5]$");

        // Visa card
        regExList.add("^4[0-9]$");
        return regExList;
    }

    /**
     * Reverse of getCreditCardName, except that two spellings each map to CD and CS, and an
     * unknown name returns null rather than "".
     */
    public static String getCreditCardCode(String name) {
        switch (name) {
            case "JCB":
                return "CJ";

            case "Diner's Club International":
            case "Diners Club":
                return "CD";

            case "Sears":
                return "SR";

            case "Discover":
            case "Discover/Novus":
                return "CS";

            case "American Express":
                return "CA";

            case "PHH":
                return "CP";

            case "MasterCard":
                return "CM";

            case "Visa":
                return "CX";

            case "Avis":
                return "AV";

            case "Bank Card":
                return "BC";

            default: return null;
        }
    }

    /* supports saved card type through card code
     * CM, CA, CX, CS or card name MasterCard
     */
    public static boolean isSavedCardSupported(String cardType) {
        // Null returns false. The cases fall through, so "MasterCard" and the codes CM, CA, CX and
        // CS all return true, while other names such as "Visa" return false.
        if (cardType != null)
            switch (cardType) {
                case "MasterCard":
                case "CM": //MasterCard

                case "CA": //American Express

                case "CX": //Visa

                case "CS": //Discover
                    return true;

                default: return false;
            }
        return false;
    }

    /**
     * Only the card.io types for American Express, Discover, MasterCard and Visa are accepted.
     */
    public static boolean isScannedCardSupported(CardType type) {
        return (type == CardType.AMEX
                || type == CardType.DISCOVER
                || type == CardType.MASTERCARD
                || type == CardType.VISA);
    }
}
