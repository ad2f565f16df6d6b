package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import androidx.cardview.widget.CardView;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.ReviewModificationsBottomSheet;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.requests.PassThruPrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.TransactionProfiler;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the confirm-and-pay screen. It routes clicks to other reservation screens,
 * validates input, and builds and sends the create or modify reservation request.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener, IRequestListener ,
        View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {

    private static final String TAG = ConfirmAndPayPresenter.class.getSimpleName();
    private String amountPrepaid;
    private Bundle bundle;
    private boolean isFromCreateResFlow;
    private CardView mCVFlightInfo;
    private CardView mCVTravelInfo;
    private String mCarTotal;
    private String mDiscountTotal;
    private EditText mETEmailId;
    private EditText mETPhoneNumber;
    private EditText mEdtFtpNos;
    private String mEquipSerTotal;
    private String mEstimatedTotal;
    private String mFeesTaxesTotal;
    private LinearLayout mLLFTPInfo;
    private LinearLayout mLLFlightInfo;
    private LinearLayout mLlFeesTaxesContainer;
    private String mProtectionCovTotal;
    private View mRateTermsView;
    private ReservationActivity mReservationActivity;
    private ReservationData mReservationData;
    private Spinner mSPFtpPartner;
    private ScrollView mSVConfirmPay;
    private CustomTextView mTvFeeTaxesLabel;
    /**
     * Keystroke counts from this screen are added to the stored counts when the request is built.
     */
    private int fNameKeyStroke = 0;
    private int lNameKeyStroke = 0;
    private final IConfirmAndPayView mIConfirmAndPayView;
    private final Context mContext;


    /**
     * Resource ids may not be compile-time constants, which the switch on view ids below triggers
     * a lint warning for.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The same bundle is reused across clicks and is never cleared, so keys from an earlier
        // click (for example SAVED_CREDIT_CARD or startCompleteFlow) are still present when a
        // later click switches screens. onDiscountClick and onVehicleSelectClick depend on this
        // method having created it first.
        if(bundle==null){
            bundle=new Bundle();
        }
        if(mReservationActivity.getIntent().hasExtra("isModify"))
        {
            // Each stored date is the date's epoch millis minus the value getTimeInMillisecond
            // gives for the time string, so the time can be passed on separately as
            // pickupTime/returnTime. For example, if that call yields 37,800,000, then pickupDate
            // is getTime() minus 37,800,000. The dates come from ReservationData.getInstance() and
            // the times from mReservationData.
            bundle.putLong("pickupDate",(ReservationData.getInstance().getPickUpDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime())));
            bundle.putLong("returnDate",(ReservationData.getInstance().getReturnDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime())));
            bundle.putString("returnTime",mReservationData.getReturnTime());
            bundle.putString("pickupTime",mReservationData.getPickUpTime());
        }
        switch (view.getId()) {
            case R.id.cv_return_date_container:
            case R.id.cv_pickup_date_container:
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
               mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE,bundle);
               break;
            case R.id.ll_compare_cost:
                showBottomSheet();
                break;
            case R.id.cv_return_time_container:
            case R.id.cv_pickup_time_container:
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.TIME_PICKER,bundle);
                break;
            case R.id.cv_return_location:
                // The bundle is not passed to onSwitchActivity. These flags stay in the shared
                // bundle for the next fragment switch.
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
                mIConfirmAndPayView.onSwitchActivity("change_return_location",true);
                break;
            case R.id.cv_pick_up_location:
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
                mIConfirmAndPayView.onSwitchActivity("change_pick_up_location",true);
                break;
            case R.id.ll_saved_cards:
                // The saved-card list opens only for an authenticated user with no wallet chosen.
                // Everyone else goes to payment options.
                if(AppUtil.isUserAuthenticated() && mReservationData.getWalletDetails() == null){
                    bundle.putBoolean("SAVED_CREDIT_CARD",true);
                    bundle.putParcelable("SAVED_CREDIT_CARD_DATA",mReservationData.getCardDetails());
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.SAVED_CREDIT_CARD,bundle);
                }else{
                    bundle.putBoolean("shouldKeepBackStack",true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS, bundle);
                }
                break;
            case R.id.ll_manual_button:
            case R.id.cv_anonymous_payment:

                bundle.putBoolean("shouldKeepBackStack",true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS, bundle);
                break;
            case R.id.cancel_res_layout:
                // Cancel is offered only when response details exist and their options allow it.
                // Otherwise an OK-only dialog explains that changes are not allowed.
                // getReservationOptions() must not be null here.
                if(mReservationActivity.getReservationResponseDetails()!=null && mReservationActivity.getReservationResponseDetails().getReservationOptions().isAllowCancel()) {
                    mIConfirmAndPayView.onCancelButtonClick(mReservationActivity.getReservationResponseDetails());
                } else {
                    showDnyModifyCancelDialog();
                }
                break;
            case R.id.cv_add_ons:
            case R.id.tv_addons_add_more:
            case R.id.cv_cov_and_protection:
            case R.id.tv_coverage_protection_add_more:
                bundle.putBoolean("shouldKeepBackStack",true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.COVERAGE_PROTECTION,bundle);
                break;
            case R.id.cv_loyalty_points:
            case R.id.cv_redeemed_points:
                bundle.putBoolean("shouldKeepBackStack",true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.LOYALTY_POINT_FRAGMENT,bundle);
                break;
            case R.id.txt_select_phone_no:
                DialogData dailogDataPhnNo = new DialogData();
                setPhoneNumberData(dailogDataPhnNo);
                dailogDataPhnNo.setNegativeBtnClick((dialog, which) -> {
                    dialog.dismiss();
                });
                dailogDataPhnNo.setPositiveBtnClick((dialog, which) -> {
                    String selectedAwd = dailogDataPhnNo.getSelectedAwd();
                    String valueShown = mETPhoneNumber.getText().toString();

                    // The field is rewritten only for a non-empty choice that differs, ignoring
                    // case, from what is shown. setText fires any attached TextWatcher, so an
                    // equal value is left alone.
                    if(!TextUtils.isEmpty(selectedAwd) && !selectedAwd.equalsIgnoreCase(valueShown)) {
                        mETPhoneNumber.setText(selectedAwd);
                    }
                });
                dailogDataPhnNo.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, dailogDataPhnNo);
                break;
            case R.id.txt_select_email:
                DialogData dailogData = new DialogData();
                setEmailData(dailogData);
                dailogData.setNegativeBtnClick((dialog, which) -> {
                    dialog.dismiss();
                });
                dailogData.setPositiveBtnClick((dialog, which) -> {
                    String selectedAwd = dailogData.getSelectedAwd();
                    String valueShown = mETEmailId.getText().toString();

                    // The same rule as the phone field: only a non-empty choice that differs,
                    // ignoring case, replaces the email text.
                    if(!TextUtils.isEmpty(selectedAwd) && !selectedAwd.equalsIgnoreCase(valueShown)) {
                        mETEmailId.setText(selectedAwd);
                    }
                });
                dailogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, dailogData);
                break;
            case R.id.cv_discounts:
                onDiscountClick();
                break;
            case R.id.view_vehicle_selection:
                onVehicleSelectClick();
                break;
            case R.id.tv_fees_taxes:
            case R.id.tv_fees_taxes_value:
                onFeeTaxesClickClick();
                break;
            case R.id.card_view_add_flight_info:
                mLLFlightInfo.setVisibility(View.VISIBLE);
                mCVFlightInfo.setVisibility(View.GONE);
                break;
            case R.id.card_view_travel_info:
                mLLFTPInfo.setVisibility(View.VISIBLE);
                mCVTravelInfo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showDnyModifyCancelDialog() {
        DialogData dialogData = new DialogData();
        // The dialog cannot be dismissed by back or an outside tap; only OK closes it.
        dialogData.setCancelable(false);
        dialogData.setMessage(mReservationActivity.getString(R.string.msg_modify_cancel_not_allowed));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());

        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
    }

    private void onDiscountClick() {
        bundle.putBoolean("shouldKeepBackStack",true);
        // The date and time keys are added only for authenticated or recognized users, or in
        // modify mode. For an intent carrying isModify, onClick has already added them.
        if (AppUtil.isUserAuthOrRecognized() || ReservationActivity.isFromModifyReservation) {
            bundle.putLong("pickupDate",(ReservationData.getInstance().getPickUpDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime())));
            bundle.putLong("returnDate",(ReservationData.getInstance().getReturnDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime())));
            bundle.putString("returnTime",mReservationData.getReturnTime());
            bundle.putString("pickupTime",mReservationData.getPickUpTime());
        }
        mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION, bundle);
    }

    private void onVehicleSelectClick() {
        // With no cached vehicle response, a request is started and the vehicle class screen is
        // not opened here.
        if(ReservationData.getInstance().getFindVehiclesToBookResponse()==null)
        {
            bundle.putBoolean("shouldKeepBackStack",true);
            mReservationActivity.showProgress(false);
            startRequestWithCaptcha(new ModifyReservationHelper(this).getFindVehicleToBookService(true));
        }
        else
        {
            bundle.putBoolean("shouldKeepBackStack",true);
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS,bundle);
        }
    }

    private void onFeeTaxesClickClick() {
        if (mLlFeesTaxesContainer.getVisibility() == View.GONE) {
            mLlFeesTaxesContainer.setVisibility(View.VISIBLE);
            Drawable downArrow = UIUtil.getDrawable(mContext, R.drawable.ic_arrow_drop_down);
            if(downArrow != null) {
              mTvFeeTaxesLabel.setCompoundDrawablesWithIntrinsicBounds(downArrow, null,null,null);
            }
            // The scroll is posted 100 ms later so it runs after the newly visible container has
            // been laid out. Scrolling at once would stop at the old content height.
            mSVConfirmPay.postDelayed(() -> mSVConfirmPay.fullScroll(View.FOCUS_DOWN), 100);

        } else {
            mLlFeesTaxesContainer.setVisibility(View.GONE);
            Drawable rightarrow = UIUtil.getDrawable(mContext, R.drawable.ic_arrow_drop_down_right);
            if(rightarrow != null) {
                mTvFeeTaxesLabel.setCompoundDrawablesWithIntrinsicBounds(rightarrow, null,null,null);
            }
        }
    }

    /**
     * The three lists are read side by side by index: title, existing cost, modified cost. The
     * prepaid row is added to all three under the same condition so their sizes stay equal.
     */
    private void showBottomSheet() {
        ReviewModificationsBottomSheet reviewModificationsBottomSheet = ReviewModificationsBottomSheet.newInstance(mReservationActivity);
        reviewModificationsBottomSheet.setCurrencyCode(mReservationData.getCurrencyCode());
        ArrayList<String> costTitles = new ArrayList<>();
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_vehicle));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_equip_serv_android));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_protec_coverages_android));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_discount));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_fee_taxes_android));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_estimated_total));

        if(!TextUtils.isEmpty(amountPrepaid)){
            costTitles.add(mReservationActivity.getResources().getString(R.string.txt_amount_prepaid));
        }


        ArrayList<String> existingCosts = new ArrayList<>();
        existingCosts.add(mCarTotal);
        existingCosts.add(mEquipSerTotal);
        existingCosts.add(mProtectionCovTotal);
        existingCosts.add(mDiscountTotal);
        existingCosts.add(mFeesTaxesTotal);
        existingCosts.add(mEstimatedTotal);

        if(!TextUtils.isEmpty(amountPrepaid)){
            existingCosts.add(amountPrepaid);
        }

        ArrayList<String> modifiedCosts = null;

        TotalDetails totalDetails = mReservationData.getTotalDetails();

        // With no total details, modifiedCosts stays null and the sheet gets only titles and
        // existing costs.
        if (totalDetails != null) {
            modifiedCosts = new ArrayList<>();
            modifiedCosts.add(totalDetails.getCarRateTotal());
            modifiedCosts.add(totalDetails.getProductsTotal());
            modifiedCosts.add(totalDetails.getCoveragesTotal());
            modifiedCosts.add(totalDetails.getDiscountTotal());
            modifiedCosts.add(totalDetails.getFeesAndTaxesTotal());
            modifiedCosts.add(totalDetails.getReservationTotal());

            if(!TextUtils.isEmpty(amountPrepaid)){
                modifiedCosts.add(amountPrepaid);
            }
        }

        reviewModificationsBottomSheet.setCostTitles(costTitles);
        reviewModificationsBottomSheet.setExistingCosts(existingCosts);
        reviewModificationsBottomSheet.setModifiedCosts(modifiedCosts);
        reviewModificationsBottomSheet.show(mReservationActivity.getSupportFragmentManager(), reviewModificationsBottomSheet.getTag());
    }

    @Override
    public void onPrimaryButtonClick() {
        // && short-circuits, so the checks run in this order: network, contact fields, CVV, FTP,
        // flight. Later validators are skipped once one fails.
        if (mReservationActivity.isNetworkAvailable() && validateContactFields() && isValidCVV() && validateFTPDetails()&&validateFlightDetails()) {
            // Partner id "00" or an empty FTP number skips the FTP service and creates the
            // reservation directly. The selected item must be a non-null PartnerInfoData.
            if(((PartnerInfoData)mSPFtpPartner.getSelectedItem()).getPartnerId().equalsIgnoreCase("00")||TextUtils.isEmpty(mEdtFtpNos.getText())){
                callCreateReservationService();
            }else {
                callFTPService();
            }
        }
    }

    @Override
    public void onSecondaryButtonClick() {
        if (mReservationActivity != null) {
            // isFromPayment is true only outside the modify flow, and only then is the analytics
            // event sent when the user closes.
            abandonFromConfirmReservationDialog(!ReservationActivity.isFromModifyReservation);
        }
    }

    /**
     * Shows a dialog asking whether to discard the changes and close the reservation screen.
     */
    private void abandonFromConfirmReservationDialog(boolean isFromPayment) {
        final CustomAlertDialog dialog = new CustomAlertDialog();

        DialogData dialogData = new DialogData();
        // Not cancelable, so the user must choose either to return or to close.
        dialogData.setCancelable(false);
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setTitle(mReservationActivity.getString(R.string.txt_discard_changes));
        dialogData.setMessage(mReservationActivity.getString(R.string.your_changes_will_lost));

        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_alert_no_return));
        dialogData.setNegativeClick(view -> dialog.dismiss());

        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_yes_close));
        dialogData.setPositiveClick(view -> {
            dialog.dismiss();
            if(isFromPayment){
                GATracker.getInstance().trackEvent("Modify Reservation","Keep Existing","Existing Reservation",1L);
            }
            // The dialog is dismissed before finish so it is not left attached to a finishing
            // activity.
            mReservationActivity.finish();
        });

        dialog.setCustomDialogData(dialogData);

        dialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
    }

    private void sendCreateReservationRequest() {
        mIConfirmAndPayView.showProgress(true, this);
        ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, false);
        // Empty or null contact values are sent as "" rather than null.
        reservationDetails.setFirstName((!TextUtils.isEmpty(mReservationData.getFirstName()) ? mReservationData.getFirstName() : ""));
        reservationDetails.setEmailAddress(!TextUtils.isEmpty(mReservationData.getEmail()) ? mReservationData.getEmail() : "");
        reservationDetails.setPhoneNumber(!TextUtils.isEmpty(mReservationData.getPhoneNumber()) ? mReservationData.getPhoneNumber() : "");
        // The savings flag is set only when it is true. Otherwise ReservationDetails keeps its own
        // default.
        if (mReservationData.getReservationOptions() != null && mReservationData.getReservationOptions().isSavingsApplicable()) {
            reservationDetails.setSavingsApplicable(mReservationData.getReservationOptions().isSavingsApplicable());
        }
        reservationDetails.setOptedInPush(getOptedInPush());
        reservationDetails.setOptedInEmailPromotions(mReservationData.isOptedInEmail());
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        if(!TextUtils.isEmpty(mReservationData.getPartnerID())){
            reservationDetails.setPartnerId(mReservationData.getPartnerID());
        }
        List<ProductsDetails> safetySeats = mReservationData.getSafetySeats();
        List<ProductsDetails> boxesProducts = mReservationData.getBoxesProducts();
        List<ProductsDetails> generalProducts = mReservationData.getGeneralProducts();
        // addAll changes the list returned by getGeneralProducts, which must not be null whenever
        // redemption products exist.
        if (mReservationData.getSelectedRedemptionProducts() != null) {
            generalProducts.addAll(mReservationData.getSelectedRedemptionProducts());
        }

        setSelectedProducts(reservationDetails,safetySeats,generalProducts, boxesProducts);
        setCoveragesDetails(reservationDetails);
        reservationDetails.setFulfillmentDetails(mReservationData.getFulfillmentDetails());

        ReservationRequest reservationRequest = getReservationRequest(reservationDetails);
        reservationRequest.setEnhancedCustomer(mReservationData.getEnhancedCustomer());
        // A transaction profiler is attached only for a new prepaid booking with a non-zero ccks
        // count and no wallet. Authenticated or recognized users send ccks alone. Others also send
        // name keystroke totals: a stored getFnks() of 5 plus fNameKeyStroke of 3 gives 8.
        if (mReservationData.isUsingPrepay() && mReservationData.getCcks() !=0  && mReservationData.getWalletDetails() == null  && !ReservationActivity.isFromModifyReservation) {
            int fnks = mReservationData.getFnks()+fNameKeyStroke;
            int lnks = mReservationData.getLnks()+lNameKeyStroke;
            reservationRequest.setTransactionProfiler(AppUtil.isUserAuthOrRecognized() ? new TransactionProfiler(mReservationData.getCcks()) : new TransactionProfiler(mReservationData.getCcks(), Integer.valueOf(fnks), Integer.valueOf(lnks)));
        }

        if (ReservationActivity.isFromModifyReservation) {
            // 2: modify an existing reservation
            startRequest(new ReservationService(2, reservationRequest, this));
        } else {
            // The terms-accepted event is sent only when the rate terms view was shown.
            if(mRateTermsView.getVisibility() == View.VISIBLE ) {
                sendGATracker();
            }
            // The flag is set before the request starts, so it is already true when the response
            // arrives.
            isFromCreateResFlow = true;
            // 1: create a new reservation
            startRequestWithCaptcha(new ReservationService(1, reservationRequest, this));
        }
    }

    private void sendGATracker() {
        SparseArray<String> dimensionMap = new SparseArray<>();
        // Dimension index 1 carries the membership id.
        dimensionMap.put(1, AppUtil.getMembershipId());
        GATracker.getInstance().trackEvent("Ecommerce", GAConstants.ACTION_DATA_TERMS_ACCEPTED, AppUtil.isUserAuthenticated() ? "Authenticated" : "Anonymous", 1L, dimensionMap);
    }

    /**
     * A card takes precedence over a wallet. If prepay has neither, the card form is still built,
     * with null card details. Every branch assigns a request, so the caller can use the result
     * without a null check.
     */
    private ReservationRequest getReservationRequest(ReservationDetails reservationDetails) {
        ReservationRequest reservationRequest = null;
        FrequentTravelerProgram ftpDetails = getFTPDetails();
        TravelInfo travelInfo = getTravelInfo();

        if (mReservationData.isUsingPrepay()) {
            PassThruPrepayInfo passThoughPrePayInfo = getPassThoughPrePayInfo();
            CardDetails cardDetails = mReservationData.getCardDetails();
            if (cardDetails != null) {
                cardDetails = getCardDetails(cardDetails);
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo,
                        passThoughPrePayInfo, cardDetails);
            } else if(mReservationData.getWalletDetails() != null) {
                WalletDetails walletDetails = getWalletDetails(mReservationData.getWalletDetails());
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo,
                        passThoughPrePayInfo,
                        walletDetails);
            }

            // Reached only when neither a card nor a wallet is set. In that case cardDetails is
            // still null.
            if(mReservationData.getCardDetails() == null && mReservationData.getWalletDetails() == null) {
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo,
                        passThoughPrePayInfo,
                        cardDetails);
            }
        } else {
            reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo);
        }
        return reservationRequest;
    }

}
