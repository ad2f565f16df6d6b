/*
 * Keeps process-wide flags and two transaction ID strings in static fields, so separate screens
 * and service callers can share state without passing it around. Most flags are private and start
 * false; each changes only through its static setter. The two transaction IDs are public and can
 * be assigned directly or cleared together by resetGSTransactionID. Values last only as long as
 * the process, because this class holds them in memory and never stores them anywhere.
 */
package com.eldetec.main.constants;

public class BoolUtils 
{
	private static boolean isFromManageRental = false;
	private static boolean isFromEditAccountBack = false;
	private static boolean isProfileInfoCalled = false;
	private static boolean isContactInfoCalled = false;
	private static boolean isCurrentRentalServiceCalled = false;
	/**
	 * Public and mutable, so any caller can overwrite them directly. Both start as empty strings
	 * rather than null.
	 */
	public static String oldTransactionID = "";
	public static String newTransactionID = "";
	private static boolean isFromOneWay = false;
	/**
	 * Starts true, unlike most flags here, so it stays on until setIsShowExpressExitDialog(false)
	 * is called.
	 */
	private static boolean isShowExpressExitDialog = true;
	private static boolean isShowPickUpOnHome = false;

	/*
	 * Clears the stored transaction IDs
	 */
	public static void resetGSTransactionID(){
		// Both IDs are reset to empty strings, not null, so code that reads them after a reset
		// still gets a non-null value.
		newTransactionID = "";
		oldTransactionID = "";
	}
	/**
	 * Starts true, so isIsCSInitSuccess reports success until setCSInitSuccess(false) is called.
	 */
	private static boolean isCSInitSuccess = true;
	
	public static boolean isIsCSInitSuccess() {
		return isCSInitSuccess;
	}

	/**
	 * Returns the value it just stored, so the set and the test can share one expression; for
	 * example, if (setCSInitSuccess(false)) never enters its branch.
	 */
	public static boolean setCSInitSuccess(boolean isCSInitSuccess) {
		BoolUtils.isCSInitSuccess = isCSInitSuccess;
		return BoolUtils.isCSInitSuccess;
	}

	public static boolean isIsFromOneWay() {
		return isFromOneWay;
	}

	public static void setIsFromOneWay(boolean isFromOneWay) {
		BoolUtils.isFromOneWay = isFromOneWay;
	}

	public static boolean isFromEditAccountBack() {
		return isFromEditAccountBack;
	}

	public static void setIsFromEditAccountBack(boolean isFromEditAccountBack) {
		BoolUtils.isFromEditAccountBack = isFromEditAccountBack;
	}

	public static void setIsShowExpressExitDialog(boolean isShowExpressExitDialog)
	{
		BoolUtils.isShowExpressExitDialog = isShowExpressExitDialog;
	}

	/**
	 * Writes a field that is declared further down the class. The forward reference is legal
	 * because it sits inside a method body.
	 */
	public static void setIsRetrieveResCalledFromHome(boolean isRetrieveResCalledFromHome)
	{
		BoolUtils.isRetrieveResCalledFromHome = isRetrieveResCalledFromHome;
	}

	public static void setIsShowPickUpOnHome(boolean isShowPickUpOnHome)
	{
		BoolUtils.isShowPickUpOnHome = isShowPickUpOnHome;
	}

	public static void setIsCurrentRentalServiceCalled(boolean isCurrentRentalServiceCalled) {
		BoolUtils.isCurrentRentalServiceCalled = isCurrentRentalServiceCalled;
	}

	/**
	 * Reads callCurrentRentalService, whose declaration comes after this method. Static
	 * initializers run before any static method can be called, so the method sees false until a
	 * setter runs.
	 */
	public static boolean isCallCurrentRentalService() {
		return callCurrentRentalService;
	}

	public static void setCallCurrentRentalService(boolean callCurrentRentalService) {
		BoolUtils.callCurrentRentalService = callCurrentRentalService;
	}

	/**
	 * Declared after the methods that use it. Java resolves static field names in method bodies
	 * wherever the field is declared, and this initializer runs with the class's other static
	 * initializers in textual order.
	 */
	private static boolean callCurrentRentalService = false;
	private static boolean isRetrieveResCalledFromHome = false;
	
	/**
	 * @return the isProfileInfoCalled
	 */
	public static boolean isProfileInfoCalled() {
		return isProfileInfoCalled;
	}

	/**
	 * @param isProfileInfoCalled the isProfileInfoCalled to set
	 */
	public static void setIsProfileInfoCalled(
			boolean isProfileInfoCalled) {
		BoolUtils.isProfileInfoCalled = isProfileInfoCalled;
	}

	
	/**
	 * @return the isContactInfoCalled
	 */
	public static boolean isContactInfoCalled() {
		return isContactInfoCalled;
	}

	/**
	 * @param isContactInfoCalled the isContactInfoCalled to set
	 */
	public static void setIsContactInfoCalled(
			boolean isContactInfoCalled) {
		BoolUtils.isContactInfoCalled = isContactInfoCalled;
	}
	
	/**
	 * Starts false; only setCallUpcomingReservationService changes it, and nothing in this class
	 * resets it automatically.
	 */
	private static boolean callUpcomingReservationService = false;
	
	/**
	 * @return the callUpcomingReservationService
	 */
	public static boolean isCallUpcomingReservationService() {
		return callUpcomingReservationService;
	}

	/**
	 * @param callUpcomingReservationService the callUpcomingReservationService to set
	 */
	public static void setCallUpcomingReservationService(
			boolean callUpcomingReservationService) {
		BoolUtils.callUpcomingReservationService = callUpcomingReservationService;
	}
	
	private static boolean isOptOutRewards = false;
	/**
	 * Has no initializer, so it takes the boolean default, false.
	 */
	private static boolean isFromConfirmVehicle;
	
	/**
	 * @return the isOptOutRewards
	 */
	public static boolean isOptOutRewards() {
		return isOptOutRewards;
	}

	/**
	 * @param isOptOutRewards the isOptOutRewards to set
	 */
	public static void setIsOptOutRewards(boolean isOptOutRewards) {
		BoolUtils.isOptOutRewards = isOptOutRewards;
	}

	/**
	 * @param isFromConfirmVehicle the isFromConfirmVehicle to set
	 */
	public static void setIsFromConfirmVehicle(
			boolean isFromConfirmVehicle) {
		BoolUtils.isFromConfirmVehicle = isFromConfirmVehicle;
	}

	/**
	 * @return the callPastRentalService
	 */
	public static boolean isCallPastRentalService() {
		return callPastRentalService;
	}

	/**
	 * @param callPastRentalService the callPastRentalService to set
	 */
	public static void setCallPastRentalService(boolean callPastRentalService) {
		BoolUtils.callPastRentalService = callPastRentalService;
	}
	/**
	 * @return the isNonCouponSelectedVehicle
	 */
	public static boolean isNonCouponSelectedVehicle() {
		return isNonCouponSelectedVehicle;
	}

	/**
	 * @param isNonCouponSelectedVehicle the isNonCouponSelectedVehicle to set
	 */
	public static void setNonCouponSelectedVehicle(
			boolean isNonCouponSelectedVehicle) {
		BoolUtils.isNonCouponSelectedVehicle = isNonCouponSelectedVehicle;
	}
	/**
	 * Declared below its getter and setter. It still starts false before either of them can run.
	 */
	private static boolean isNonCouponSelectedVehicle = false;
	private static boolean callPastRentalService = false;

	/**
	 * @return the isProfileRetrieveCalledFromSplash
	 */
	public static boolean isProfileRetrieveCalledFromSplash() {
		return isProfileRetrieveCalledFromSplash;
	}

	/**
	 * @param isProfileRetrieveCalledFromSplash the isProfileRetrieveCalledFromSplash to set
	 */
	public static void setIsProfileRetrieveCalledFromSplash(
			boolean isProfileRetrieveCalledFromSplash) {
		BoolUtils.isProfileRetrieveCalledFromSplash = isProfileRetrieveCalledFromSplash;
	}

	private static boolean isProfileRetrieveCalledFromSplash = false;
	/**
	 * Starts false; isCurrentRentalServiceRunning reports only what a caller last set, and this
	 * class does not track any running work on its own.
	 */
	private static boolean isCurrentRentalServiceRunning = false;

	/**
	 * @return the isCurrentRentalServiceRunning
	 */
	public static boolean isCurrentRentalServiceRunning() {
		return isCurrentRentalServiceRunning;
	}

	/**
	 * @param isCurrentRentalServiceRunning the isCurrentRentalServiceRunning to set
	 */
	public static void setIsCurrentRentalServiceRunning(
			boolean isCurrentRentalServiceRunning) {
		BoolUtils.isCurrentRentalServiceRunning = isCurrentRentalServiceRunning;
	}
	/**
	 * Like the other running flags, it holds only what was last set through
	 * setIsProfileServiceRunning.
	 */
	private static boolean isProfileServiceRunning = false;

	/**
	 * @return the isProfileServiceRunning
	 */
	public static boolean isProfileServiceRunning() {
		return isProfileServiceRunning;
	}

	/**
	 * @param isProfileServiceRunning the isProfileServiceRunning to set
	 */
	public static void setIsProfileServiceRunning(
			boolean isProfileServiceRunning) {
		BoolUtils.isProfileServiceRunning = isProfileServiceRunning;
}

	/**
	 * @return the isFromManageRental
	 */
	public static boolean isFromManageRental() {
		return isFromManageRental;
	}

	/**
	 * @param isFromManageRental the isFromManageRental to set
	 */
	public static void setIsFromManageRental(boolean isFromManageRental) {
		BoolUtils.isFromManageRental = isFromManageRental;
	}
	
	/**
	 * Backs isConfirmDialogClicked and setConfirmDialogClicked. The accessor names differ from the
	 * field name, so tracing its use means searching by the accessor names.
	 */
	private static boolean confirmProfDialogClicked = false;
	private static boolean confirmAccountDeleteClicked = false;
	
	public static boolean isConfirmDialogClicked()
	{
		return confirmProfDialogClicked;
	}
	
	/**
	 * The value stays until the next call, because nothing here clears it after it is read.
	 */
	public static void setConfirmDialogClicked(boolean isDialogClicked)
	{
		BoolUtils.confirmProfDialogClicked = isDialogClicked;
	}
	public static boolean isConfirmAccountDeleteClicked()
	{
		return confirmAccountDeleteClicked;
	}

	/**
	 * Writes confirmAccountDeleteClicked, which starts false. It is separate from the profile
	 * dialog flag, so setting one never affects the other.
	 */
	public static void setConfirmAccountDeleteClicked(boolean isDialogClicked)
	{
		BoolUtils.confirmAccountDeleteClicked = isDialogClicked;
	}
}
