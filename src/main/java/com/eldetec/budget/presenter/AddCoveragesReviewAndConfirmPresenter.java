/*
 * Drives a review-and-confirm screen that compares a rental's original coverage charges with newly
 * priced ones, then submits the chosen coverages. onCreate copies the intent extras into fields
 * (new and original InsuranceCharge, rental data, vehicle, exchange/upgrade flag), then fills the
 * vehicle card, the payment message and the side-by-side totals, or finishes the activity when
 * either charge is missing. The primary button opens a two-factor dialog; its success callback
 * sends either an exchange/upgrade request or an add-coverages request, chosen by the flag. A
 * successful response stores the returned rental data, records analytics events and shows a
 * confirmation dialog whose OK button returns to the home screen. Card changes come back through
 * setCreditCardNumber, which updates the rental data in place and redraws the payment message.
 */
package com.eldetec.budget.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.RentalCreditCardUpdateActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.InsuranceCharge;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ConfirmExchangeUpgradeService;
import com.eldetec.main.network.services.RentalAddCoveragesService;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IWizardReviewConfirm;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter bound to the wizard view given to the constructor; it also receives compound-button
 * changes, view clicks and network request results, and most methods read fields that onCreate
 * fills.
 */
public class AddCoveragesReviewAndConfirmPresenter extends BaseReviewAndConfirmPresenter
		implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {

	private static final String TAG = AddCoveragesReviewAndConfirmPresenter.class.getSimpleName();
	/**
	 * Rental parsed from the "rentalResponseDetails" extra; setCreditCardNumber may change its
	 * card number and payment type in place and pass it to
	 * RetrieveCurrentRentalsResponse.setRentalData.
	 */
	private RentalData mRentalData = null;
	/**
	 * True only when the pickup location reports secure-lot support; it decides whether the
	 * parking space row is shown.
	 */
	private boolean isSecureLot;
	private TextView mTxtCarName, mMileageValue,mSpaceValue,mTxtMileage,mFuelValue;
	private ImageView mVehicleImage;
	private LinearLayout mLLSpace,llMileage,mLLFuel;
	/**
	 * Charges priced with the newly chosen coverages; its coverage details are also the list sent
	 * in both requests and in analytics.
	 */
	private InsuranceCharge newCoverageCharge;
	/**
	 * Charges before the change, shown in the existing-amount column.
	 */
	private InsuranceCharge originalCoverageCharge;
	private View mCardContainer;
	private View mModifyCardBtnContainer;
	private TextView mTVCardMsg;
	private Vehicle mVehicle;
	/**
	 * Read from the "isCarExchangeUpgradeFlow" extra (default false); selects the request type,
	 * screen name, dialog texts and analytics action.
	 */
	private boolean isExchangeUpgradeFlow;
	/**
	 * Kept here to call showProgress and dismissProgress and to hand to the two-factor dialog.
	 */
	private IWizardReviewConfirm iWizardReviewConfirm;

	public AddCoveragesReviewAndConfirmPresenter(IWizardReviewConfirm iWizardReviewConfirm) {
		super(iWizardReviewConfirm);
		this.iWizardReviewConfirm=iWizardReviewConfirm;
	}

	@Override
	public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);

		// Must run first: getCurrency, the credit card view and the charge check below all read
		// the fields it fills.
		setRentalData();
		initVehicleDetailsViews();
		initCreditCardView();
		mDiscountMainContainerView.setVisibility(View.GONE);

		setExpandCollapseArrow();

		setHeadingMessage(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_add_coverages_protections_review_desc));

		setListeners();
		// Every total and the coverage comparison dereference both charges, so when either is
		// missing the screen is closed instead of being filled.
		if (newCoverageCharge!=null && originalCoverageCharge!=null){
			setTotalRates();
			setCoverageSection();
			setEstimatedTotal();
			setVehicleDetails();
		} else {
			mAddWizardReviewAndConfirmActivity.finish();
		}

		trackScreen();

	}

	private void initVehicleDetailsViews() {
		findView(mAddWizardReviewAndConfirmActivity, R.id.cv_confirm_car).setVisibility(View.VISIBLE);
		mTxtCarName = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_vehicle_name);
		mLLSpace=(LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_space);
		mSpaceValue=(TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_space_value);
		llMileage=(LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_mileage);
		mMileageValue=(TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_mileage_value);
		mTxtMileage=(TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_mileage);
		mLLFuel=(LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_fuel);
		mFuelValue=(TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_fuel_value);
		mVehicleImage = (ImageView) findView(mAddWizardReviewAndConfirmActivity, R.id.iv_vehicle_image);

	}

	private void initCreditCardView() {
		mCardContainer = findView(mAddWizardReviewAndConfirmActivity, R.id.cv_credit_card_container);
		mModifyCardBtnContainer = findView(mAddWizardReviewAndConfirmActivity, R.id.ll_modify_card_btn_container);
		mTVCardMsg = (TextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_credit_card_msg);
		findView(mAddWizardReviewAndConfirmActivity, R.id.tv_modify_card).setOnClickListener(this);
		// The card number is passed only when both the rental and its card details exist; with
		// null, only the prepay and bill payment types produce a message.
		setCreditCardData(mRentalData != null && mRentalData.getCardDetails() != null ? mRentalData.getCardDetails().getCcNumber() : null);
	}

	private void setRentalData() {
		AddOnsPriceResponse addOnsPriceResponse = null;
		Bundle bundle = mAddWizardReviewAndConfirmActivity.getIntent().getExtras();
		// Both keys are required, otherwise the activity is finished. A null price response leaves
		// both charges null, which onCreate then treats as a reason to finish.
		if (bundle!=null && bundle.containsKey("AddOnsPriceResponse") && bundle.containsKey("rentalResponseDetails")) {
			addOnsPriceResponse = bundle.getParcelable("AddOnsPriceResponse");
			if (addOnsPriceResponse != null) {
				newCoverageCharge = addOnsPriceResponse.getNewCoveragesCharge();
				originalCoverageCharge = addOnsPriceResponse.getOriginalCoveragesCharge();
			}
			mRentalData = bundle.getParcelable("rentalResponseDetails");
			if (mRentalData != null) {
				// Each link of the chain is null-checked, so a missing location or services object
				// yields false.
				isSecureLot = mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getSupportedServices() != null && mRentalData.getPickupLocation().getSupportedServices().isSecureLot();
			}
			// getCurrency reads newCoverageCharge, so this must follow the assignments above.
			mCurrency = getCurrency();
			isExchangeUpgradeFlow = bundle.getBoolean("isCarExchangeUpgradeFlow", false);
			mVehicle = bundle.getParcelable("vehicle_data");
		} else {
			mAddWizardReviewAndConfirmActivity.finish();
		}
	}

	private void setVehicleDetails() {
		setCarImage();
		setCarDetails();
	}

	private void setCarImage() {
		// Falls back to ic_no_photo when there are no basic details or the URL is empty; the same
		// drawable is passed as both placeholder arguments to showImage.
		if (mVehicle.getBasicDetails() != null && !TextUtils.isEmpty(mVehicle.getBasicDetails().getImageURL())) {
			PicassoUtil.getInstance().showImage(mVehicle.getBasicDetails().getImageURL(), mVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
		} else {
			mVehicleImage.setImageResource(R.drawable.ic_no_photo);
		}
	}

	private void trackScreen() {
		String gaScreenName = null;
		if (isExchangeUpgradeFlow) {
			gaScreenName = isCarUpgrade() ? "Review Coverages and Protections \u2013 Upgrade" :  "Review Coverages and Protections \u2013 Exchange";
		} else {
			gaScreenName = "Review Coverages and Protections \u2013 Assigned";
		}
		GATracker.getInstance().trackScreen(gaScreenName);
	}

	private boolean isCarUpgrade() {
		// Null checkout fees count as not an upgrade, so such vehicles are reported as an
		// exchange.
		return (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade());
	}

	private void setCarDetails() {
		if (mVehicle.getBasicDetails() != null) {
			if (!TextUtils.isEmpty(mVehicle.getBasicDetails().getName())) {
				mTxtCarName.setText(mVehicle.getBasicDetails().getName());
			}
			// The end drawable marks the car as connected or not; missing features count as not
			// connected.
			mTxtCarName.setCompoundDrawablesWithIntrinsicBounds(null, null, mVehicle.getFeatures() != null && mVehicle.getFeatures().isConnectedCar() ? ContextCompat.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_connected_car) : ContextCompat.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_non_connected_car), null);
			// The label is appended to the text currently shown, so when the name was empty and
			// not set above, it follows the layout's existing text.
			mTxtCarName.setContentDescription(mVehicle.getFeatures() != null && mVehicle.getFeatures().isConnectedCar() ? mTxtCarName.getText() + mAddWizardReviewAndConfirmActivity.getString(R.string.txt_connected_car_title) : mTxtCarName.getText() + mAddWizardReviewAndConfirmActivity.getString(R.string.txt_non_connected));
		}
		// Shown only for secure-lot pickups with a non-empty space; otherwise INVISIBLE, which
		// keeps the row's room in the layout, unlike the fuel and mileage rows which use GONE.
		if (isSecureLot && mVehicle.getBasicDetails() != null && !TextUtils.isEmpty(mVehicle.getBasicDetails().getParkingSpace())) {
			mLLSpace.setVisibility(View.VISIBLE);
			mSpaceValue.setText(mVehicle.getBasicDetails().getParkingSpace());
		} else {
			mLLSpace.setVisibility(View.INVISIBLE);
		}

		setVehicleMileage();
		// The fuel row appears only when a non-empty pickup fuel value exists.
		if(mVehicle.getFuel()!=null && mVehicle.getFuel().getPickupFuelDetails()!=null && !TextUtils.isEmpty(mVehicle.getFuel().getPickupFuelDetails().getValue())){
			mLLFuel.setVisibility(View.VISIBLE);
			mFuelValue.setText(mVehicle.getFuel().getPickupFuelDetails().getValue());
		}else{
			mLLFuel.setVisibility(View.GONE);
		}

	}

	private void setVehicleMileage() {
		if (mVehicle.getOdometer() != null && !TextUtils.isEmpty(mVehicle.getOdometer().getStartingMileage())) {
			llMileage.setVisibility(View.VISIBLE);
			mMileageValue.setText(mVehicle.getOdometer().getStartingMileage());

			// "MILES" in any case selects the mileage label; any other unit, including null, gives
			// the kilometres text followed by the colon text, e.g. "KM" becomes kilometres plus
			// colon.
			mTxtMileage.setText("MILES".equalsIgnoreCase(mVehicle.getOdometer().getUnits()) ? mAddWizardReviewAndConfirmActivity.getString(R.string.mileage) : String.format("%s%s", mAddWizardReviewAndConfirmActivity.getString(R.string.txt_kilometres), mAddWizardReviewAndConfirmActivity.getString(R.string.txt_colon)));
		} else {
			llMileage.setVisibility(View.GONE);
		}
	}

	private void setExpandCollapseArrow() {
		// The add-on, fees and discount amounts get a transparent up arrow as end drawable; only
		// the coverage amount swaps visible up and down arrows in onClick.
		Drawable upArrow = UIUtil.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_transparent_up);
		mTvAddOnModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
		mTvFeesAndTaxModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
		mTvDiscountModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
	}

	private void setListeners() {
		// The coverage row click toggles the coverage breakdown; the compound button reports back
		// to this presenter.
		mCompoundButtonView.setListener(this);
		findView(mAddWizardReviewAndConfirmActivity, R.id.rl_cov).setOnClickListener(this);
	}

	/**
	 * Each row pairs the new charge in the Mod view with the original charge in the Ext view, both
	 * formatted with mCurrency.
	 */
	private void setTotalRates() {
		mTvVehicleModAmt.setText(UIUtil.setPriceUnit(mCurrency, newCoverageCharge.getTimeAndMileage()));
		mTvVehicleExtAmt.setText(UIUtil.setPriceUnit(mCurrency, originalCoverageCharge.getTimeAndMileage()));
		mTvAddOnModAmt.setText(UIUtil.setPriceUnit(mCurrency, newCoverageCharge.getProductsTotal()));
		mTvAddOnExtAmt.setText(UIUtil.setPriceUnit(mCurrency, originalCoverageCharge.getProductsTotal()));
		mTvCoverageModAmt.setText(UIUtil.setPriceUnit(mCurrency, newCoverageCharge.getInsuranceTotal()));
		mTvCoverageExtAmt.setText(UIUtil.setPriceUnit(mCurrency, originalCoverageCharge.getInsuranceTotal()));
		mTvFeesAndTaxModAmt.setText(UIUtil.setPriceUnit(mCurrency, newCoverageCharge.getTaxAndFeesTotal()));
		mTvFeesAndTaxExtAmt.setText(UIUtil.setPriceUnit(mCurrency, originalCoverageCharge.getTaxAndFeesTotal()));
	}

	private void setCoverageSection() {
		inflateViews(mCoveragesContainer, getComparedCoveragesList());
	}

	private void setEstimatedTotal() {
		mTvEstimatedTotalModAmt.setText(UIUtil.setPriceUnit(mCurrency, newCoverageCharge.getTotalCharges()));
		mTvEstimatedTotalExtAmt.setText(UIUtil.setPriceUnit(mCurrency, originalCoverageCharge.getTotalCharges()));
	}

	/**
	 * Builds one item per new coverage, in the new list's order, with its whole-rental price as
	 * modified cost. An existing cost is added only when a coverage with the same code (ignoring
	 * case) is in the original charge and also in the rental's insurances. Example: new [A, B],
	 * original [A], rental [A] gives A with both costs and B with only a modified cost; original
	 * coverages absent from the new list produce no item.
	 */
	private List<ItemValues> getComparedCoveragesList() {
		List<ItemValues> coveragesList = new ArrayList<>();

		List<Insurance> newCoverageCharge_coverageDetails = newCoverageCharge.getCoverageDetails();
		List<Insurance> originalCoverageCharge_coverageDetails;

		for (Insurance newCoverageChargeItem : newCoverageCharge_coverageDetails) {
			ItemValues item = new ItemValues();
			item.setName(newCoverageChargeItem.getName());
			item.setModifiedCost(newCoverageChargeItem.getPriceForEntireRental());

			// When the original list is empty, the item is added with no existing cost.
			originalCoverageCharge_coverageDetails = originalCoverageCharge.getCoverageDetails();
			if (UIUtil.isEmptyList(originalCoverageCharge_coverageDetails)){
				coveragesList.add(item);
				continue;
			}
			for (Insurance originalCoverageChargeItem : originalCoverageCharge_coverageDetails) {
				if (newCoverageChargeItem.getCode().equalsIgnoreCase(originalCoverageChargeItem.getCode())) {
					setRentalInsurance(item, originalCoverageChargeItem);
					// The first original coverage with a matching code is used.
					break;
				}
			}
			coveragesList.add(item);
		}

		return coveragesList;
	}

	/**
	 * The existing cost is set only when the rental's own insurance list also holds this code;
	 * otherwise the item keeps only its modified cost.
	 */
	private void setRentalInsurance(ItemValues item, Insurance originalCoverageChargeItem) {
		List<Insurance> rentalDetailsInsurances = mRentalData.getInsurances();
		for (Insurance insurance : rentalDetailsInsurances) {
			if (originalCoverageChargeItem.getCode().equalsIgnoreCase(insurance.getCode())) {
				item.setExistingCost(originalCoverageChargeItem.getPriceForEntireRental());
				break;
			}
		}
	}

	@Override
	public void onPrimaryButtonClick() {
		// Offline, nothing happens here; the network is checked again before each request is sent.
		if (mAddWizardReviewAndConfirmActivity.isNetworkAvailable()) {
			showRentalTwoFactorAuthDialog();
		}
	}

	@Override
	public void onSecondaryButtonClick() {
		// Records the cancel event without error details, then returns to the home screen.
		trackAddProtectionsCoveragesGA("Data_Checkout_AddCoverages_Cancel",null);
		openMyCarScreen();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Expands the coverage breakdown when it is GONE and shows the up arrow; otherwise
		// collapses it and shows the down arrow.
		if (id == R.id.rl_cov) {
			if (mCoveragesContainer.getVisibility() == View.GONE) {
				AnimationUtils.expand(mCoveragesContainer);
				mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
			} else {
				AnimationUtils.collapse(mCoveragesContainer);
				mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
			}
		} else if (id == R.id.tv_modify_card) {
			Intent rentalCCIntent = new Intent(mAddWizardReviewAndConfirmActivity, RentalCreditCardUpdateActivity.class);
			rentalCCIntent.putExtra("rentalData", mRentalData);
			// Sends the current rental to the card update screen with request code 153;
			// setCreditCardNumber accepts a result intent carrying a "CREDIT_CARD_NUMBER" extra.
			mAddWizardReviewAndConfirmActivity.startActivityForResult(rentalCCIntent, 153);
		}
	}

	@Override
	public void onCancelRequest() {
		cancelRequest();
	}

	@Override
	public void onSuccessResponse(Object data) {
		// Progress is dismissed and the rentals list refreshed before the two analytics events.
		// Only a RentalDetailsResponse with rental data updates the stored rental and shows the
		// dialog, whose amount is the additional charge, or "0.00" when there are no rate totals.
		super.onSuccessResponse(data);
		iWizardReviewConfirm.dismissProgress();
		retrieveRentalsList();
		trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Confirm",null);
		trackConfirmedCarGA();
		if(data instanceof RentalDetailsResponse) {
			RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) data;
			if(rentalDetailsResponse.getRentalData()!=null) {
				RetrieveCurrentRentalsResponse.setRentalData(rentalDetailsResponse.getRentalData());
				showConfirmCoverageDialog(rentalDetailsResponse.getRentalData().getRateTotals()!=null?rentalDetailsResponse.getRentalData().getRateTotals().getAdditionalCharge():"0.00");
			}
		}
	}
	
	@Override
	public void onErrorResponse(Object data) {
		super.onErrorResponse(data);
		// The error payload is cast to ResponseInfo; the failure event is recorded only when it is
		// non-null.
		ResponseInfo responseInfo = (ResponseInfo) data;
		if(responseInfo!=null){
			trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Confirm", responseInfo);
		}
	}

	/**
	 * The dialog gets two description strings under the keys "fpDesc" and "pwdDesc". Only a
	 * successful authentication sends a request; the fail and cancel callbacks do nothing, leaving
	 * the user on this screen.
	 */
	private void showRentalTwoFactorAuthDialog() {
		TwoFactorAuthDialog dialog = new TwoFactorAuthDialog();
		Bundle bundle=new Bundle();
		bundle.putString("fpDesc",mAddWizardReviewAndConfirmActivity.getResources().getString(R.string.txt_authenticate_to_add_coverages_protections_android));
		bundle.putString("pwdDesc",mAddWizardReviewAndConfirmActivity.getResources().getString(R.string.txt_add_coverages_protections_alert_desc));
		dialog.setArguments(bundle);
		dialog.setPresenter(this);
		dialog.setView(iWizardReviewConfirm);
		dialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
			@Override
			public void onTwoFactorAuthSuccess(Object response) {
				// The flag read from the extras decides which service is called.
				if (isExchangeUpgradeFlow) {
					callExchangeUpgradeService();
				} else {
					callAddCoveragesService();
				}
			}

			@Override
			public void onTwoFactorAuthFail(Object data) {

			}
		});
		dialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
			@Override
			public void onCancel() {
			}
		});

		dialog.show(mAddWizardReviewAndConfirmActivity.getSupportFragmentManager(), TAG);
	}

	private void callExchangeUpgradeService() {
		// The request carries the agreement number, pickup location code, selected coverages and
		// whichever vehicle details exist: MVA number and parking space, starting mileage, and the
		// fuel reading at pickup.
		if(mAddWizardReviewAndConfirmActivity.isNetworkAvailable()){
		iWizardReviewConfirm.showProgress(true,this);
		final RentalRequestData requestData=new RentalRequestData();
		requestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
		requestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());

		if(mVehicle.getBasicDetails()!=null){
			requestData.setMva(mVehicle.getBasicDetails().getMvaNumber());
			requestData.setParkingSpace(mVehicle.getBasicDetails().getParkingSpace());
		}

		if(mVehicle.getOdometer()!=null){
			requestData.setMileage(mVehicle.getOdometer().getStartingMileage());
		}

		if(mVehicle.getFuel()!=null){
			requestData.setFuelAtPickup(mVehicle.getFuel().getFuelReadingAtPickup());
		}

		if(mVehicle.getCheckoutFees()!=null && mVehicle.getCheckoutFees().isCarUpgrade()){
			// The per-day upgrade charge is sent only when the checkout fees mark the vehicle as
			// an upgrade.
			requestData.setAdditionalPerDay(mVehicle.getCheckoutFees().getUpgradeCharge());
		}

		requestData.setSelectedCoverages(getSelectedCoveragesList());
		RentalRequest rentalRequestData = new RentalRequest(requestData);
		// Here the listener is the first constructor argument; RentalAddCoveragesService takes the
		// request first.
		startRequest(new ConfirmExchangeUpgradeService(this, rentalRequestData));
		}
	}

	private void callAddCoveragesService() {
		// Sends only the agreement number, pickup location code and selected coverages, without
		// any vehicle details.
		if (mAddWizardReviewAndConfirmActivity.isNetworkAvailable()) {
			iWizardReviewConfirm.showProgress(true,this);
			final RentalRequestData requestData=new RentalRequestData();
			requestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
			requestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
			requestData.setSelectedCoverages(getSelectedCoveragesList());
			RentalRequest rentalRequestData = new RentalRequest(requestData);
			startRequest(new RentalAddCoveragesService(rentalRequestData, this));
		}
	}

	private void openMyCarScreen() {
		Intent intent = new Intent(mAddWizardReviewAndConfirmActivity, HomeActivity.class);
		// Reorder-to-front brings an existing HomeActivity instance forward; the "tab" extra is 1
		// and this activity then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("tab",1);
		mAddWizardReviewAndConfirmActivity.startActivity(intent);
		mAddWizardReviewAndConfirmActivity.finish();
	}

	/**
	 * The dialog is not cancelable, so only OK closes it, which also opens the home screen. The
	 * message joins the first text, the cost formatted with mCurrency in the accent color (empty
	 * when the cost is empty), a space and the second text.
	 */
	private void showConfirmCoverageDialog(String coveragesCost) {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
		DialogData dialogData = new DialogData();
		dialogData.setIcon(R.drawable.ic_accept_disabled);
		dialogData.setTitle(isExchangeUpgradeFlow ? mAddWizardReviewAndConfirmActivity.getString(R.string.txt_changes_success) : mAddWizardReviewAndConfirmActivity.getString(R.string.txt_title_coverages_protections_added_successfully));
		dialogData.setPositiveBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_btn_ok));
		dialogData.setCancelable(false);

		String dialogMessage1 = isExchangeUpgradeFlow ? mAddWizardReviewAndConfirmActivity.getString(R.string.txt_vehicle_changed1) : mAddWizardReviewAndConfirmActivity.getString(R.string.txt_sirius_act_android1);
		String dialogMessage2 = isExchangeUpgradeFlow ? mAddWizardReviewAndConfirmActivity.getString(R.string.txt_vehicle_changed2) : mAddWizardReviewAndConfirmActivity.getString(R.string.txt_sirius_act_android2);

		dialogData.setMessage(TextUtils.concat(dialogMessage1, UIUtil.makeStringColored(ContextCompat.getColor(mAddWizardReviewAndConfirmActivity, R.color.text_color_accent), !TextUtils.isEmpty(coveragesCost) ? UIUtil.setPriceUnit(mCurrency, coveragesCost) : ""), mAddWizardReviewAndConfirmActivity.getString(R.string.txt_single_space), dialogMessage2, ""));
		dialogData.setPositiveClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyCarScreen();
				customAlertDialog.dismiss();
			}
		});
		customAlertDialog.setCustomDialogData(dialogData);
		customAlertDialog.show(mAddWizardReviewAndConfirmActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Prepay shows its message and hides the modify button as INVISIBLE; direct or central bill
	 * shows the bill message with the button visible; any other type shows the card message only
	 * for a non-empty number. The card container is GONE when no message results, including when
	 * the rental or payment type is null.
	 */
	private void setCreditCardData(String ccNumber) {
		boolean showCardMsg = false;
		if (mRentalData!=null && mRentalData.getRentalOptions()!=null && mRentalData.getRentalOptions().getPaymentType()!=null) {
			mModifyCardBtnContainer.setVisibility(View.VISIBLE);
			String cardMessage = null;
			String paymentType = mRentalData.getRentalOptions().getPaymentType();
			switch (paymentType) {
				case "PREPAY_PAYMENT":
					cardMessage = mAddWizardReviewAndConfirmActivity.getString(R.string.txt_billing_method_pre_pay);
					mModifyCardBtnContainer.setVisibility(View.INVISIBLE);
					break;
				case "DIRECT_BILL_PAYMENT":
				case "CENTRAL_BILL_PAYMENT":
					cardMessage = mAddWizardReviewAndConfirmActivity.getString(R.string.txt_billing_method_direct_bill);
					break;
				default:
					if (!TextUtils.isEmpty(ccNumber)) {
						cardMessage = String.format(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_credit_card_rental_message), ccNumber);
					}
					break;
			}

			if (cardMessage != null) {
				showCardMsg = true;
				mTVCardMsg.setText(cardMessage);
			}
		}
		mCardContainer.setVisibility(showCardMsg ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only a non-empty number is applied. The payment type is set to "DEFAULT_PAYMENT" so
	 * setCreditCardData takes its default branch and shows the card message; the updated rental is
	 * stored through RetrieveCurrentRentalsResponse.setRentalData.
	 */
	public void setCreditCardNumber(Intent data) {
		if (data!=null && data.hasExtra("CREDIT_CARD_NUMBER")) {
			final String creditCardNumber = data.getStringExtra("CREDIT_CARD_NUMBER");
			if(!TextUtils.isEmpty(creditCardNumber)) {
				if (mRentalData != null) {
					mRentalData.getCardDetails().setCcNumber(creditCardNumber);
					if (mRentalData.getRentalOptions() != null) {
						mRentalData.getRentalOptions().setPaymentType("DEFAULT_PAYMENT");
					}
				}
				RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
				setCreditCardData(creditCardNumber);
			}
		}
	}

	private String getCurrency() {
		// Uses the new charge's currency code, falling back to the rental details' code when it is
		// empty.
		return !TextUtils.isEmpty(newCoverageCharge.getCurrencyCode()) ? newCoverageCharge.getCurrencyCode() : mRentalData.getDetails().getCurrencyCode();
	}

	private List<Insurance> getSelectedCoveragesList() {
		// Null when there is no new charge; the same list feeds the requests and the coverage
		// analytics dimension.
		return newCoverageCharge!=null?newCoverageCharge.getCoverageDetails():null;
	}

	// Keys are the analytics custom dimension indices
	private void trackAddProtectionsCoveragesGA(String action,ResponseInfo responseInfo) {
		// Fills dimensions for membership, agreement number, pickup location, formatted car name,
		// selected coverages and the original and new totals; error code and message are added
		// only when error info is given. The event uses the agreement number as label and 1 as
		// value.
		final SparseArray<String> dimensionValues = new SparseArray<>();
		final String rentalId = mRentalData.getDetails().getRentalAgreementNumber();
		String carName = mVehicle!=null && mVehicle.getBasicDetails() != null ? AppUtil.getGAFormattedString(mVehicle.getBasicDetails().getName()) : null;
		dimensionValues.put(1,AppUtil.getMembershipId());
		dimensionValues.put(40,rentalId);
		dimensionValues.put(6,mRentalData.getPickupLocation().getCode());
		dimensionValues.put(28,carName);
		dimensionValues.put(58,AppUtil.getGASelectedCoverageValueString(mAddWizardReviewAndConfirmActivity,getSelectedCoveragesList()));
		dimensionValues.put(100,originalCoverageCharge.getTotalCharges());
		dimensionValues.put(101,newCoverageCharge.getTotalCharges());

		if(responseInfo!=null){
			dimensionValues.put(29,String.valueOf(responseInfo.getErrorCode()));
			dimensionValues.put(49,responseInfo.getErrorMessage());
		}

		GATracker.getInstance().trackEvent("Avis Now Events",action,rentalId,1L,dimensionValues);
	}

	/**
	 * Records the confirmed-car event with an action chosen by flow: upgrade or exchange by
	 * isCarUpgrade, or the confirm-car action otherwise.
	 */
	private void  trackConfirmedCarGA(){
		final SparseArray<String> dimensionValues = new SparseArray<>();
		final String rentalId = mRentalData.getDetails().getRentalAgreementNumber();
		dimensionValues.put(1,AppUtil.getMembershipId());
		dimensionValues.put(40,rentalId);

		String action;
		if(isExchangeUpgradeFlow){
			action = isCarUpgrade() ? "Success_Checkout_Upgrade" : "Success_Checkout_Exchange";
			// The MVA number here comes from the rental's vehicle, not from the selected mVehicle.
			dimensionValues.put(65,mRentalData.getVehicle().getBasicDetails().getMvaNumber());

		} else {
			action = "Success_Checkout_ConfirmCar";

			// The member tier is recorded only for an authenticated or recognized user with stored
			// membership details; preferred members get "Preferred", others the other label.
			if (AppUtil.isUserAuthOrRecognized()) {
				MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
				if(membershipDetails!=null){
					dimensionValues.put(75, membershipDetails.getPreferredMember() ? "Preferred": "My Avis");
				}
			}
		}

		dimensionValues.put(6,mRentalData.getPickupLocation().getCode());
		// The car name is null when there is no vehicle or no basic details.
		dimensionValues.put(28,mVehicle!=null && mVehicle.getBasicDetails() != null?AppUtil.getGAFormattedString(mVehicle.getBasicDetails().getName()): null);

		GATracker.getInstance().trackEvent("Avis Now Events",action,rentalId,1L,dimensionValues);

	}
}
