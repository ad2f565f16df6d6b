/*
 * Holds the state behind a coverage-selection screen: it builds the list of coverages, keeps a
 * running price total and a map from coverage code to its chosen status, and pushes
 * continue-button text and enabled state to an ICoveragePresenter. The coverage list comes either
 * from the local resource arrays, when the isBudgetProduct flag is set, or from a
 * ReservationOptionsResponse stored earlier by setProductsAndCoverageResposne. The public
 * setSelectCoverageStatus also stores the coverage that the display getters (rate text, price,
 * name, icon) read, so it must run before them or they fail on a null field.
 */
package com.eldetec.main.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.budget.androidapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CoverageModel {
	/**
	 * mListner may be null when the one-argument constructor is used; every callback checks for
	 * that before calling it.
	 */
	private Context mContext;
	private CoveragesDetails mCoverageDetails;
	private ICoveragePresenter mListner;
	/**
	 * Running sum of the per-day prices of accepted coverages, kept at two decimal places by
	 * roundOfTotal.
	 */
	private float mTotal = 0;
	/**
	 * Maps each coverage code to "ACCEPTED", "DECLINED" or "DEFAULT"; a repeated code overwrites
	 * its earlier status.
	 */
	private Hashtable<String, String> mSelectedCoverages;
	private ReservationOptionsResponse reservationOptionsResponse;

	public CoverageModel(Context mContext) {
		this.mContext = mContext;
		mSelectedCoverages = new Hashtable<String, String>();
	}

	public CoverageModel(Context mContext, ICoveragePresenter mListner) {
		this.mContext = mContext;
		this.mListner = mListner;
		mSelectedCoverages = new Hashtable<String, String>();
	}

	/*
		Getting coverage and protection list based on product opted
	*/
	public List<CoveragesDetails> getCoveragesAndProtections(boolean isBudgetProduct) {
		List<CoveragesDetails> coveragesDetailsList = new ArrayList<>();

		// The name and code arrays are read by the same index, so the code array must be at least
		// as long as the name array. Each local entry starts as editable, priced at txt_zeros and
		// marked "DEFAULT".
		if (isBudgetProduct) {
			for (int i = 0; i < mContext.getResources().getStringArray(R.array.coverages_protection_type).length; i++) {
				CoveragesDetails coveragesDetails = new CoveragesDetails();
				coveragesDetails.setCoveragesEditable(true);
				coveragesDetails.setCoveragesName(mContext.getResources().getStringArray(R.array.coverages_protection_type)[i]);
				coveragesDetails.setCoveragesSelectionNote("DEFAULT");
				coveragesDetails.setCoveragesPricePerDay(mContext.getString(R.string.txt_zeros));
				coveragesDetails.setCoveragesLabel(mContext.getResources().getStringArray(R.array.coverages_protection_type_code)[i]);
				coveragesDetails.setCoveragesCode(mContext.getResources().getStringArray(R.array.coverages_protection_type_code)[i]);
				coveragesDetailsList.add(coveragesDetails);
			}
		} else {
			// With no stored response the list stays empty; otherwise the response's own list is
			// returned.
			reservationOptionsResponse = getProductsAndCoverageResposne();
			if (reservationOptionsResponse != null) {
				coveragesDetailsList = reservationOptionsResponse.getCoveragesDetails();
			}
		}
		return coveragesDetailsList;
	}

	public void setProductsAndCoverageResposne(ReservationOptionsResponse reservationOptionsResponse) {
		this.reservationOptionsResponse = reservationOptionsResponse;
	}

	private ReservationOptionsResponse getProductsAndCoverageResposne() {
		return reservationOptionsResponse;
	}

	/*
		Round of estimated total to 2 decimal places and update the continue button text
	*/
	private void roundOfTotal() {
		String spliceMessage = mContext.getResources().getString(R.string.txt_btn_continue);
		// A zero total leaves the plain continue text. Otherwise, for example, a total of 12.345
		// becomes 12.35 under HALF_UP and the text reads "... ($12.35 EST. TOTAL)". Building the
		// BigDecimal from Float.toString keeps the decimal digits as printed.
		if (mTotal != 0) {
			BigDecimal roundfinalAmount = new BigDecimal(Float.toString(mTotal));
			roundfinalAmount = roundfinalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
			mTotal = roundfinalAmount.floatValue();
			spliceMessage += " ($" + roundfinalAmount + " EST. TOTAL)";
		}
		if (mListner != null) {
			mListner.updateContinueButton(spliceMessage);
		}
	}

	/*
		Set coverage status to check continue button enabled or disabled
	*/
	private void setSelectCoverageStatus(CoveragesDetails coveragesDetails, String type) {
		// The continue button is enabled only when no recorded code is still "DEFAULT". For
		// example, LDW=ACCEPTED and PAI=DEFAULT give false. The map always holds at least the
		// entry just put.
		mSelectedCoverages.put(coveragesDetails.getCoveragesCode(), type);
		Iterator it = mSelectedCoverages.keySet().iterator();
		boolean isFullSelected = true;
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = mSelectedCoverages.get(key);
			if (value.equals("DEFAULT")) {
				isFullSelected = false;
				break;
			}
		}
		if (mListner != null) {
			mListner.updateContinueButton(isFullSelected);
		}
	}

	/*
	 	Set coverage status according to its selection note
	 */
	public void setSelectCoverageStatus(CoveragesDetails coveragesDetails) {
		mCoverageDetails = coveragesDetails;
		// A null or empty selection note records nothing and leaves the total unchanged.
		if (!TextUtils.isEmpty(coveragesDetails.getCoveragesSelectionNote())) {
			switch (coveragesDetails.getCoveragesSelectionNote()) {
				case "ACCEPTED":
					if (!TextUtils.isEmpty(coveragesDetails.getCoveragesPricePerDay())) {
						// Each "ACCEPTED" call adds the price again, and a price that is not
						// numeric makes parseFloat throw NumberFormatException.
						mTotal += Float.parseFloat(coveragesDetails.getCoveragesPricePerDay());
					}
					roundOfTotal();
					setSelectCoverageStatus(coveragesDetails, "ACCEPTED");
					break;
				case "DECLINED":
					setSelectCoverageStatus(coveragesDetails, "DECLINED");
					break;
				default:
					setSelectCoverageStatus(coveragesDetails, "DEFAULT");
					break;
			}
		}
	}

	/*
		Set drawable icon according to coverage type
	 */
	private Drawable getBudgetProductDrawable(String productCode) {
		// "ALI" and any unknown code both map to the default add-on icon.
		switch (productCode) {
			case "ALI":
				return UIUtil.getDrawable(mContext, R.drawable.ic_addon_coverage_default);
			case "LDW":
				return UIUtil.getDrawable(mContext, R.drawable.ic_loss_damage_waiver);
			case "PAI":
				return UIUtil.getDrawable(mContext, R.drawable.ic_personal_accident);
			case "PEP":
				return UIUtil.getDrawable(mContext, R.drawable.ic_personal_effects_protection);
			case "RSN":
				return UIUtil.getDrawable(mContext, R.drawable.ic_extended_roadside_assistance);
			default:
				return UIUtil.getDrawable(mContext, R.drawable.ic_addon_coverage_default);
		}
	}

	public void isRadioBtnAcceptedClick(CoveragesDetails coveragesDetails) {
		// Re-sends the current total text without changing mTotal, then records the new status and
		// re-checks whether every coverage has been chosen.
		roundOfTotal();
		setSelectCoverageStatus(coveragesDetails, "ACCEPTED");
	}

	public void isRadioBtnDeclinedClick(CoveragesDetails coveragesDetails) {
		roundOfTotal();
		setSelectCoverageStatus(coveragesDetails, "DECLINED");
	}

	public String getTextForRate() {
		String text = "";
		// Returns an empty string when the stored coverage has no per-day price.
		if (!TextUtils.isEmpty(mCoverageDetails.getCoveragesPricePerDay())) {
			text = String.format(mContext.getString(R.string.msg_coverage_rate_android), UIUtil.setPriceUnit(mCoverageDetails.getCoveragesCurrency(), mCoverageDetails.getCoveragesPricePerDay()));
		}
		return text;
	}

	public String getPriceForCoverage() {
		return UIUtil.getProductValueText(mCoverageDetails.getCoveragesPricePerDay(), mCoverageDetails.getCoveragesCurrency(), mCoverageDetails.getLorPriceWithTaxes());
	}

	public String getCoverageName() {
		String text = "";
		if (!TextUtils.isEmpty(mCoverageDetails.getCoveragesName())) {
			boolean isSubText = false;
			// Codes in combined_coverages_protection_type_code, matched ignoring case, get the "
			// [img src=ic_info/]" marker appended for an info icon.
			for (String item : mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code)) {
				if (item.equalsIgnoreCase(mCoverageDetails.getCoveragesCode())) {
					isSubText = true;
					break;
				}
			}
			if (isSubText) {
				text = mCoverageDetails.getCoveragesName() + " [img src=ic_info/]";
			} else {
				text = mCoverageDetails.getCoveragesName();
			}
		}
		return text;
	}

	public Drawable getImageDrawableForBudget() {
		// A null label is replaced by "" because a switch on a null String throws; the empty label
		// then falls to the default icon.
		return getBudgetProductDrawable(mCoverageDetails.getCoveragesLabel() != null ? mCoverageDetails.getCoveragesLabel() : "");
	}

	public String getCoverageMoreInfoString(String selectedCoverageCode, String preferredCurrency, String countryCode) {
		int itemposition = -1;
		// The code array and the message arrays line up by position, so the index of the matching
		// code selects its message.
		for (String item : mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code)) {
			itemposition++;
			if (item.equals(selectedCoverageCode)) {
				break;
			}
		}

		int coverageMessageListId = R.array.combined_coverages_protection_type_code_message;

		// Only the "COMMERCIAL" value, combined with an AU or NZ client country, switches to the
		// truck message arrays; everything else uses the generic array. The message's placeholder
		// is filled with preferredCurrency.
		if (countryCode.equalsIgnoreCase("COMMERCIAL")) {
			if (AppUtil.isClientCountryAU()) {
				coverageMessageListId = R.array.combined_coverages_protection_type_code_message_au_truck;
			} else if (AppUtil.isClientCountryNZ()) {
				coverageMessageListId = R.array.combined_coverages_protection_type_code_message_nz_truck;
			}
		}

		return String.format(mContext.getResources().getStringArray(coverageMessageListId)[itemposition], preferredCurrency);
	}


	/**
	 * Same lookup as above, always against the generic message array.
	 */
	public String getCoverageMoreInfoString(String selectedCoverageCode, String preferredCurrency) {
		int itemposition = -1;
		for (String item : mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code)) {
			itemposition++;
			if (item.equals(selectedCoverageCode)) {
				break;
			}
		}
		return String.format(mContext.getResources()
				.getStringArray(R.array
						.combined_coverages_protection_type_code_message)[itemposition], preferredCurrency);
	}

	public boolean isAnonymousCheckBoxSelected(CoveragesDetails coverage) {
		// A null Boolean is treated as false, which avoids an unboxing NullPointerException.
		return (coverage.getCoveragesSelected() == null ? false : coverage.getCoveragesSelected());
	}

	public String getProductAcceptedSubText(CoveragesDetails coveragesDetails) {
		String text = "";
		if (coveragesDetails != null && coveragesDetails.getCoveragesSelectionNote() != null) {
			// An unknown note, or a null coverage or note, yields an empty string.
			switch (coveragesDetails.getCoveragesSelectionNote()) {
				case "MANDATORY":
					text = mContext.getString(R.string.txt_mandatory);
					break;
				case "ACCEPTED":
					text = mContext.getString(R.string.txt_accepted);
					break;
				case "DECLINED":
					text = returnDeclinedText(coveragesDetails);
					break;
				case "NOT_AVAILABLE":
					text = mContext.getString(R.string.txt_not_available);
					break;
				case "INCLUDED":
					text = mContext.getString(R.string.txt_included_coverages);
					break;
				default:
					break;
			}
		}
		return text;
	}

	private String returnDeclinedText(CoveragesDetails coveragesDetails) {
		// A declined coverage shows the declined label only when it is not editable; editable ones
		// show nothing.
		if (!coveragesDetails.getCoveragesEditable()) {
			return mContext.getString(R.string.txt_declined);
		}
		return "";
	}
}
