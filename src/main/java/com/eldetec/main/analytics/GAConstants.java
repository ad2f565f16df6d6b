/*
 * Holds two public static string values: an action label and an age-range value.
 */
package com.eldetec.main.analytics;

public class GAConstants {

	public static String ACTION_DATA_TERMS_ACCEPTED = "Data_TermsAccepted";

	public static String VALUE_AGE_25_PLUS = "25+";
}
