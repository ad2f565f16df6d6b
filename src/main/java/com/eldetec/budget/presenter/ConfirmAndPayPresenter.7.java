package com.eldetec.budget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.PassThruPrepayInfo;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;
import com.threatmetrix.TrustDefender.RL.TMXStatusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the confirm and pay screen. It builds the payment and reservation request parts
 * and handles their responses.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener,
		CompoundButtonView.ICompoundButtonListener, IRequestListener,
		View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {
	private final static String TAG = ConfirmAndPayPresenter.class.getSimpleName();

	private Bundle bundle;
	private final IConfirmAndPayView mIConfirmAndPayView;

	private ImageView mIvCCType;
	private CardView mCVCVVNumber;
	private EditText mEdtCVVNumber;
	private TextView mTvCVVNumberError;
	private LinearLayout mLLCVVNumber;

	private ScrollView mSVConfirmPay;

	private String mSelectedCCType;
	private CardView mCVAnonymousPayment;

	private SwitchCompat mNotificationCheckBox;
	private ReservationActivity mReservationActivity;

	private ReservationData mReservationData;
	private final boolean isFromModifyReservation;
	private Spinner mSPFtpPartner;
	private PartnerInfoData partnerInfoData;
	private AirlineInfoData airlineInfoData;
	private String mExistingTotal, mModifiedTotal;
	private boolean isFromCreateResFlow;

	private TMXStatusCode tmxStatusCode;//Used to store risk status

	/**
	 * Builds a new wallet request from the chosen wallet entry, charging the reservation's
	 * estimated total.
	 */
	private WalletDetails getWalletDetails(WalletDetails walletDetails) {
		WalletDetails walletDetailsObj = new WalletDetails();
		walletDetailsObj.setMaskedCreditCardNo(walletDetails.getMaskedCreditCardNo());
		walletDetailsObj.setAmount(mReservationData.getEstimatedTotal());
		String expirationDate = walletDetails.getExpirationDate();//MM/YY
		if (!TextUtils.isEmpty(expirationDate)) {
			// Pads a one-digit month only when the slash sits at index 1, so "3/27" becomes
			// "03/27" while "12/27" is left as it is. The padded value is reused for the DPAN
			// expiry below.
			if (expirationDate.contains("/") && expirationDate.indexOf('/') == 1) {
				expirationDate = "0" + walletDetails.getExpirationDate();
			}
		}
		walletDetailsObj.setExpirationDate(expirationDate);
		if (!TextUtils.isEmpty(walletDetails.getCardType())) {
			// Only the exact, case-sensitive string "MasterCard" is turned into "CM". Types such
			// as "Master" or "CM" are copied as they are.
			if (walletDetails.getCardType().equals("MasterCard")) {
				walletDetailsObj.setCardType("CM");//MasterCard is sent as card type code "CM"
			} else if (!walletDetails.getCardType().equalsIgnoreCase("PayPal")) {
				walletDetailsObj.setCardType(walletDetails.getCardType());
			}
			// The express checkout type is worked out from the raw card type, not the mapped one.
			// For example, "MasterCard" gives "M" and "PayPal" gives "Y".
			String type = getExpressCheckoutType(walletDetails.getCardType());
			walletDetailsObj.setExpressCheckoutType(type);
		}
		walletDetailsObj.setBillingAddress(walletDetails.getBillingAddress());
		walletDetailsObj.setCcNumber(walletDetails.getCcNumber());
		walletDetailsObj.setLocale(AppUtil.getClientLanguageCode());
		walletDetailsObj.setDpanExpDate(expirationDate);
		walletDetailsObj.setAuthCode(mReservationData.getAuthCode());
		if (walletDetails.getCardType().equalsIgnoreCase("PayPal")) {
			walletDetailsObj.setBillingAgreementId(walletDetails.getBillingAgreementId());
			walletDetailsObj.setRequestId(walletDetails.getRequestId());
			walletDetailsObj.setCustomerId(walletDetails.getCustomerId());
			walletDetailsObj.setDpan(walletDetails.isDpan());
		}

		//Setting pre checkout transaction in wallet
		if (!TextUtils.isEmpty(walletDetails.getPreCheckoutTransactionId())) {
			walletDetailsObj.setPreCheckoutTransactionId(walletDetails.getPreCheckoutTransactionId());
		}
		return walletDetailsObj;
	}

	/**
	 * Builds a new card request from the entered or saved card, charging the reservation's
	 * estimated total.
	 */
	private CardDetails getCardDetails(CardDetails currentCardDetails) {

		CardDetails cardDetails = new CardDetails();
		cardDetails.setBillingAddress(currentCardDetails.getBillingAddress());
		//Check that this is a saved credit card template then send only last four digits of credit card number
		if (bundle.getBoolean("SAVED_CREDIT_CARD")) {

			String cardNumber = currentCardDetails.getCardNumber();
			// A saved card sends only its last four digits, so "...1234" is sent as "1234". Values
			// shorter than four characters are sent unchanged.
			if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 4) {
				cardDetails.setCardNumber(currentCardDetails.getCardNumber().substring(cardNumber.length() - 4));
			} else {
				cardDetails.setCardNumber(cardNumber);
			}
		} else {
			cardDetails.setCardNumber(currentCardDetails.getCardNumber());
		}
		String expireDate;
		// A one-digit month is zero-padded, so "3" becomes "03". A null month leaves only the
		// slash and year, so "/27" is sent.
		if (currentCardDetails.getExpMonth() != null) {
			if (currentCardDetails.getExpMonth().length() == 1) {
				expireDate = "0" + currentCardDetails.getExpMonth();
			} else {
				expireDate = currentCardDetails.getExpMonth();
			}
		} else {
			expireDate = "";
		}
		cardDetails.setExpirationDate(expireDate + "/" + currentCardDetails.getExpYear());
		cardDetails.setCardTypeCode(currentCardDetails.getCardTypeCode());
		cardDetails.setSecurityCode(currentCardDetails.getSecurityCode());
		cardDetails.setAmount(mReservationData.getEstimatedTotal());
		cardDetails.setCreditCardToken(currentCardDetails.getCreditCardToken());
		return cardDetails;
	}

	/**
	 * PassThru prepay Object creation; it is only filled when the reservation has prepay info.
	 *
	 * @return PassThru prepayInfo object
	 */
	private PassThruPrepayInfo getPassThoughPrePayInfo() {
		// Always returns a non-null object. It stays empty when the reservation has no prepay
		// info.
		PassThruPrepayInfo passThruPrepayInfo = new PassThruPrepayInfo();
		PrepayInfo prepayInfo = mReservationData.getPrepayInfo();
		if (prepayInfo != null) {
			String reservationCurrency = AppUtil.getCurrencyCode(mReservationData,
					mReservationData.getReservationOptionsResponse().getReservationRatesDetails());
			passThruPrepayInfo.setReservationCurrency(reservationCurrency);
			passThruPrepayInfo.setAmount(prepayInfo.getAmount());
			passThruPrepayInfo.setNoShowFee(prepayInfo.getNoShowFee());
			passThruPrepayInfo.setCancellationFee(prepayInfo.getCancellationFee());
			passThruPrepayInfo.setType("Y");
			passThruPrepayInfo.setBalanceAmount(prepayInfo.getBalanceAmount());
		}
		return passThruPrepayInfo;

	}

	/**
	 * Getting selected user airline info data
	 *
	 * @return TravelInfo object
	 */
	private TravelInfo getTravelInfo() {
		TravelInfo travelInfo = null;
		// A missing selection or airline code "00" gives null, so no travel info is sent.
		if (airlineInfoData != null && !airlineInfoData.getAirlineCode().equalsIgnoreCase("00")) {
			travelInfo = new TravelInfo();
			travelInfo.setFlightCode(airlineInfoData.getAirlineCode());
			travelInfo.setFlightNumber(airlineInfoData.getFlightNumber());
		}
		return travelInfo;

	}

	/**
	 * Getting the FTP details
	 *
	 * @return FrequentTravelerProgram object
	 */
	private FrequentTravelerProgram getFTPDetails() {
		FrequentTravelerProgram frequentTravelerProgram = null;
		// Returns null unless a non-empty membership number was entered.
		if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
			frequentTravelerProgram = new FrequentTravelerProgram();
			frequentTravelerProgram.setPartnerCode(partnerInfoData.getPartnerId());
			frequentTravelerProgram.setMembershipNumber(partnerInfoData.getMembershipNumber());
		}
		return frequentTravelerProgram;
	}


	/**
	 * Getting the select coverage details to put in to reservation details
	 *
	 * @param reservationDetails request reservation object
	 */
	private void setCoveragesDetails(ReservationDetails reservationDetails) {
		reservationDetails.setSelectedCoverages(AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages()));
	}

	/**
	 * Getting selected product details to put into the reservation details request object
	 *
	 * @param reservationDetails      ReservationDetails object
	 * @param safetySelectedProducts  Selected safety seats
	 * @param generalSelectedProducts Selected general products
	 * @param boxesSelectedProducts   Selected boxes products
	 */
	private void setSelectedProducts(ReservationDetails reservationDetails, List<ProductsDetails> safetySelectedProducts,
									 List<ProductsDetails> generalSelectedProducts, List<ProductsDetails> boxesSelectedProducts) {
		ProductsDetails productsDetailss;
		// Selected products are cleared only when all three lists are null. If some lists are
		// present but all are empty, the request's selected products are left untouched.
		if (safetySelectedProducts == null && generalSelectedProducts == null && boxesSelectedProducts == null) {
			reservationDetails.setSelectedProducts(null);
		} else {
			ProductsDetails productsDetails = new ProductsDetails();
			// All three helpers fill and return the same ProductsDetails instance, so each list
			// lands in its own field of one object.
			productsDetails = getSafetyList(productsDetails, safetySelectedProducts);
			productsDetailss = getBoxesProducts(productsDetails, boxesSelectedProducts);
			productsDetailss = getGeneralProducts(productsDetailss, generalSelectedProducts);
			if ((boxesSelectedProducts != null && !boxesSelectedProducts.isEmpty()) || (safetySelectedProducts != null && !safetySelectedProducts.isEmpty()) || (generalSelectedProducts != null && !generalSelectedProducts.isEmpty())) {
				reservationDetails.setSelectedProducts(productsDetailss);
			}
		}
	}


	private ProductsDetails getGeneralProducts(ProductsDetails productsDetails, List<ProductsDetails> generalSelectedProducts) {
		if (generalSelectedProducts != null && !generalSelectedProducts.isEmpty()) {
			// This reads the static flag on ReservationActivity, not this presenter's own
			// isFromModifyReservation field.
			if (ReservationActivity.isFromModifyReservation) {
				productsDetails.setGeneralProducts(getSelectedGeneralProdForModifyRes(generalSelectedProducts));
			} else {
				productsDetails.setGeneralProducts(generalSelectedProducts);
			}
		}
		return productsDetails;
	}

	private ProductsDetails getBoxesProducts(ProductsDetails productsDetails, List<ProductsDetails> boxesSelectedProducts) {
		if (boxesSelectedProducts != null && !boxesSelectedProducts.isEmpty()) {
			if (ReservationActivity.isFromModifyReservation) {
				productsDetails.setBoxesProducts(getSelectedGeneralProdForModifyRes(boxesSelectedProducts));
			} else {
				productsDetails.setBoxesProducts(boxesSelectedProducts);
			}
		}
		return productsDetails;
	}

	/**
	 * Rebuilds each item with only its code, quantity, name, type and redemption details. Any
	 * other field is not carried into the modify request. This is used for both general and boxes
	 * products.
	 */
	private List<ProductsDetails> getSelectedGeneralProdForModifyRes(List<ProductsDetails> generalSelectedProducts) {
		List<ProductsDetails> productDetailsList = new ArrayList<>();
		for (ProductsDetails productsDetailsItem : generalSelectedProducts) {
			ProductsDetails newProductDetailsList = new ProductsDetails();
			newProductDetailsList.setProductCode(productsDetailsItem.getProductCode());
			newProductDetailsList.setQuantity(productsDetailsItem.getQuantity());
			newProductDetailsList.setProductName(productsDetailsItem.getProductName());
			newProductDetailsList.setProductType(productsDetailsItem.getProductType());
			if (productsDetailsItem.getRedemptionDetails() != null) {
				newProductDetailsList.setRedemptionDetails(productsDetailsItem.getRedemptionDetails());
			}
			productDetailsList.add(newProductDetailsList);
		}
		return productDetailsList;
	}

	private ProductsDetails getSafetyList(ProductsDetails productsDetails, List<ProductsDetails> safetySelectedProducts) {
		if (safetySelectedProducts != null && !safetySelectedProducts.isEmpty()) {
			if (ReservationActivity.isFromModifyReservation) {
				productsDetails.setSafetySeats(getSelectedSafetySeatsForModRes(safetySelectedProducts));
			} else {
				productsDetails.setSafetySeats(safetySelectedProducts);
			}
		}
		return productsDetails;
	}

	private List<ProductsDetails> getSelectedSafetySeatsForModRes(List<ProductsDetails> safetySelectedProducts) {
		List<ProductsDetails> productDetailsList = new ArrayList<>();
		for (ProductsDetails productsDetailsItem : safetySelectedProducts) {
			ProductsDetails newProductDetailsList = new ProductsDetails();
			newProductDetailsList.setProductCode(productsDetailsItem.getProductCode());
			newProductDetailsList.setQuantity(productsDetailsItem.getQuantity());
			newProductDetailsList.setProductName(productsDetailsItem.getProductName());
			newProductDetailsList.setProductType(productsDetailsItem.getProductType());
			if (productsDetailsItem.getRedemptionDetails() != null) {
				newProductDetailsList.setRedemptionDetails(productsDetailsItem.getRedemptionDetails());
			}
			productDetailsList.add(newProductDetailsList);
		}
		return productDetailsList;
	}

	/**
	 * It calculates the optIn for the push notifications
	 *
	 * @return Y if the push is enabled, N if not, null if the user is neither authenticated,
	 * recognized nor a member
	 */
	private String getOptedInPush() {
		// An authenticated user's choice comes from the switch. A member or recognized user falls
		// back to the stored opt-in flag.
		String optInPush = null;
		if (AppUtil.isUserAuthenticated()) {
			optInPush = mNotificationCheckBox.isChecked() ? "Y" : "N";
		} else if (!TextUtils.isEmpty(mReservationData.getMembershipID()) || AppUtil.isUserRecognized()) {
			optInPush = !mReservationData.getOptInPush() ? "N" : "Y";
		}
		return optInPush;
	}

	@Override
	public void onSuccessResponse(Object object) {
		super.onSuccessResponse(object);
		if (object != null) {
			if (object instanceof FindVehiclesToBookResponse) {
				FindVehiclesToBookResponse response = (FindVehiclesToBookResponse) object;
				ReservationData.getInstance().setFindVehiclesToBookResponse(response);
				// Marks the bundle so the vehicle class screen keeps the back stack.
				bundle.putBoolean("shouldKeepBackStack", true);
				mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
			} else if (object instanceof ReservationResponseDetails) {
				handleReservationResponse(object);
			} else if (object instanceof HelpCMSResponse) {
				super.onSuccessResponse(object);
				HelpCMSResponse helpCMSResponse = (HelpCMSResponse) object;
				if (!TextUtils.isEmpty(helpCMSResponse.getTermsnCondition())) {
					showRateTermsWebViewDialog(helpCMSResponse.getTermsnCondition());
				}
			} else if (object instanceof ReservationOptionsResponse) {
				// Nothing further happens unless a frequent traveler membership number comes back.
				// When a bonus miles message is present, the dialog is shown instead of calling
				// the create service directly.
				mReservationData = ReservationData.getInstance();
				ReservationOptionsResponse response = (ReservationOptionsResponse) object;
				mReservationData.setFulfillmentDetails(response.getFulfillmentDetails());
				if (response.getFrequentTravelerProgram() != null && !TextUtils.isEmpty(response.getFrequentTravelerProgram().getMembershipNumber())) {
					PartnerInfoData currentPartnerInfo = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
					currentPartnerInfo.setMembershipNumber(response.getFrequentTravelerProgram().getMembershipNumber());
					currentPartnerInfo.setBonusMilesMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
					mReservationData.setPartnerInfoData(currentPartnerInfo);

					if (!TextUtils.isEmpty(response.getFrequentTravelerProgram().getBonusMilesMessage())) {
						//Display Custom Dialog with message
						showFTPMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
					} else {
						//Call the reservation api
						callCreateReservationService();
					}
				}
			}
			// Progress is dismissed for every non-null response type. A null response leaves it
			// showing.
			mIConfirmAndPayView.dismissProgress();
		}
	}

	/**
	 * Runs the post-booking steps in order: refresh reservations for known users, clear transient
	 * data, then open the completion screen.
	 */
	private void handleReservationResponse(Object object) {
		if (AppUtil.isUserAuthOrRecognized()) {
			retrieveReservationList();
		}
		mIConfirmAndPayView.dismissProgress();
		BoolUtils.resetGSTransactionID();
		mReservationData.getReservationOptionsResponse().setCSDetails(null);
		ReservationResponseDetails responseDetails = (ReservationResponseDetails) object;
		mReservationData.setFulfillmentDetails(responseDetails.getFulfillmentDetails());
		// Returns whether any returned general product or safety seat has a redeemed quantity
		// above zero. If so, the profile is fetched again.
		boolean isProductRedeemed = callRetrieveProfile(responseDetails.getReservationDetails().getProducts());
		if (isProductRedeemed) {
			retrieveProfile();
		}
		// The confirmation number and revenue total must be stored before the completion intent is
		// built and the tracking calls read them.
		mReservationData.setConfirmationNumber(responseDetails.getReservationDetails().getBasicDetails().getConfirmationNumber());
		//Setting the revenue total for localytics
		mReservationData.setReservationRevenueTotal(responseDetails.getReservationDetails().getRates().getTotals().getRevenueReservationTotal());
		Intent reservationCompleteIntent = new Intent(mReservationActivity, ReservationCompleteActivity.class);
		reservationCompleteIntent.putExtra("isModify", isFromModifyReservation);
		reservationCompleteIntent.putExtra("reservationresponse", responseDetails.getReservationDetails());
		reservationCompleteIntent.putExtra("newReservation", true);
		reservationCompleteIntent.putExtra("isFromCreateResFlow", isFromCreateResFlow);
		// In the modify flow the completion screen opens only after the user taps OK on the
		// dialog. A new reservation opens it at once.
		if (ReservationActivity.isFromModifyReservation) {
			boolean isSearchRes = false;
			LocalyticsUtil.trackCreateResToLocalytics(mReservationData, isSearchRes, ReservationActivity.isFromModifyReservation, LocalyticsUtil.getLTVInCent(mModifiedTotal, mExistingTotal));
			GATracker.getInstance().trackEvent("modify-reservation-data-capture",
					"Apply Modification",
					"Modified Reservation",
					1L);
			showModifyResDialog(reservationCompleteIntent);
		} else {
			boolean isSearchRes = false;
			LocalyticsUtil.trackCreateResToLocalytics(mReservationData, isSearchRes, ReservationActivity.isFromModifyReservation,
					LocalyticsUtil.getLTVInCent(true, mReservationData.getReservationRevenueTotal()));

			// Only guests get the confirmation number written to preferences.
			if (!AppUtil.isUserAuthOrRecognized()) {
				PreferenceManager.putString("confirmationNumber",
						responseDetails.getReservationDetails().getBasicDetails().getConfirmationNumber());
			}

			mReservationActivity.startActivity(reservationCompleteIntent);
			mReservationActivity.finish();
		}

		//GA tracking for the Avis Now events
		SparseArray<String> dimension = new SparseArray<>();
		if (responseDetails.getImsStatus() != null && responseDetails.getImsStatus().isImsDown()) {
			dimension.put(122, "Offline");
		} else {
			dimension.put(122, "Online");
		}
		dimension.put(128, String.valueOf(tmxStatusCode));
		GATracker.getInstance().trackEvent("Avis Now Events", "CreateReservation", responseDetails.getReservationDetails().getBasicDetails().getConfirmationNumber(), dimension);
	}

	/**
	 * The intent is started and the activity finished only from the OK button.
	 */
	private void showModifyResDialog(final Intent intent) {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
		DialogData dialogData = new DialogData();
		dialogData.setIcon(R.drawable.ic_alert);
		dialogData.setTitle(mReservationActivity.getString(R.string.txt_modify_res_dialog_title));
		dialogData.setMessage(mReservationActivity.getString(R.string.txt_modify_res_dialog_msg));
		dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
		dialogData.setPositiveClick(view -> {
			customAlertDialog.dismiss();
			mReservationActivity.startActivity(intent);
			mReservationActivity.finish();
		});
		customAlertDialog.setCustomDialogData(dialogData);
		customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
	}


	/**
	 * Boxes products are not inspected here. Only general products and safety seats count toward
	 * the redemption check.
	 */
	private boolean callRetrieveProfile(ProductsDetails products) {
		boolean isProductRedeemed = false;
		if (products != null) {
			List<ProductsDetails> productsDetailsList = new ArrayList<>();
			if (products.getGeneralProducts() != null && !products.getGeneralProducts().isEmpty()) {
				productsDetailsList.addAll(products.getGeneralProducts());
			}

			if (products.getSafetySeats() != null && !products.getSafetySeats().isEmpty()) {
				productsDetailsList.addAll(products.getSafetySeats());
			}
			isProductRedeemed = getProductRedemptionDetails(productsDetailsList);
		}
		return isProductRedeemed;
	}

	private boolean getProductRedemptionDetails(List<ProductsDetails> productsDetailsList) {
		for (ProductsDetails productDetails : productsDetailsList) {
			RedemptionDetails redemptionDetails = productDetails.getRedemptionDetails();
			if (redemptionDetails != null) {
				String redemptionQty = redemptionDetails.getRedeemedQuantity();
				// Integer.parseInt throws NumberFormatException on a non-numeric quantity. The
				// loop stops at the first quantity greater than zero.
				if (!TextUtils.isEmpty(redemptionQty) && Integer.parseInt(redemptionQty) > 0) {
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public void onCancelRequest() {
		cancelRequest();
	}

	/**
	 * Setting icon according to the selected card
	 *
	 * @param selectedCCType selected credit card code
	 */

	private void setCCIcon(String selectedCCType) {
		// Accepts both display names and two-letter codes. A switch on a null string throws
		// NullPointerException. Unknown values get the generic card icon.
		switch (selectedCCType) {
			case "Master":
			case "MasterCard":
			case "CM":
				mIvCCType.setImageResource(R.drawable.ic_mastercard_small);
				break;

			case "PayPal":
			case "Y":
				// The PayPal logo is widened to 250 pixels through the layout params.
				mIvCCType.getLayoutParams().width = 250;
				mIvCCType.setImageResource(R.drawable.ic_paypal);
				break;

			case "Diner's Club International":
			case "CD":
				mIvCCType.setImageResource(R.drawable.ic_diner_club_small);
				break;

			case "American Express":
			case "CA":
				mIvCCType.setImageResource(R.drawable.ic_american_express_small);
				break;

			case "CS":
			case "Discover":
				mIvCCType.setImageResource(R.drawable.ic_discover_small);
				break;

			case "CX":
			case "Visa":
				mIvCCType.setImageResource(R.drawable.ic_profile_visa_icon);
				break;
			default:
				mIvCCType.setImageResource(R.drawable.ic_credit_card_small);
				break;
		}
	}

	/**
	 * Getting express checkout type
	 *
	 * @param creditCardType Credit card type
	 * @return String Express checkout type
	 */
	private String getExpressCheckoutType(String creditCardType) {
		// Discover, Diners Club and any unknown type map to an empty string. A null type throws
		// NullPointerException.
		switch (creditCardType) {
			case "Master":
			case "MasterCard":
			case "CM":
				return "M";
			case "PayPal":
				return "Y";
			case "American Express":
			case "CA":
				return "A";
			case "CX":
			case "Visa":
				return "V";

			default:
				return "";
		}
	}

	/**
	 * Does nothing when the activity is null. On OK it returns to HomeActivity with the search
	 * reservation view on tab 2. REORDER_TO_FRONT brings an existing instance forward instead of
	 * stacking a new one.
	 */
	private void showError(String message) {
		if (mReservationActivity != null) {
			final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
			DialogData dialogData = new DialogData();
			dialogData.setIcon(R.drawable.ic_alert);
			dialogData.setMessage(message);
			dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
			dialogData.setPositiveClick(view -> {
				Intent intent = new Intent(mReservationActivity, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("showSearchReservation", true);
				intent.putExtra("tab", 2);
				mReservationActivity.startActivity(intent);
				mReservationActivity.finish();
				customAlertDialog.dismiss();
			});
			customAlertDialog.setCustomDialogData(dialogData);
			customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
		}
	}

	/**
	 * Checks run in order: a visible anonymous payment card means no payment method is chosen yet.
	 * After that, the CVV is validated only while its card is shown. On success a non-empty
	 * trimmed CVV is copied into the reservation's card details. When the CVV field is hidden, the
	 * result is true.
	 */
	private boolean isValidCVV() {
		if (mCVAnonymousPayment.getVisibility() == View.VISIBLE) {
			UIUtil.scrollToView(mSVConfirmPay, mCVAnonymousPayment);
			ToastUtil.showShortToast(mReservationActivity, mReservationActivity.getString(R.string.txt_select_payment_method));
			return false;
		} else if (mCVCVVNumber.isShown() && (TextUtils.isEmpty(mEdtCVVNumber.getText().toString().trim()) || !CardUtil.isValidCVC(mSelectedCCType, mEdtCVVNumber.getText().toString().trim()))) {
			UIUtil.scrollToView(mSVConfirmPay, mCVCVVNumber);
			UIUtil.setErrorField(true, mTvCVVNumberError, mLLCVVNumber);
			return false;
		} else if (mReservationData.getCardDetails() != null && !TextUtils.isEmpty(mEdtCVVNumber.getText())) {
			//Put the security code in the Card Details Temp
			mReservationData.getCardDetails().setSecurityCode(mEdtCVVNumber.getText().toString().trim());
		}
		return true;
	}
}
