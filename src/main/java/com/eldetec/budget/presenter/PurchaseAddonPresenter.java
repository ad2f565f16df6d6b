/*
 * Lets a user add extra products to an existing reservation from a notification screen, and shows
 * what those products would cost. On create it reads the NotificationData from the bundle and, if
 * a confirmation number and last name are present, requests the reservation. The retrieve response
 * fills the shared reservation fields, attaches the add-on list and shows the current totals with
 * confirm disabled. Each call to addSelectedProducts rebuilds the product selection and requests
 * options pricing, and the options response updates the charges and enables confirm. Confirm sends
 * a modify request, which is resent through a two-factor dialog when the token is unauthorized,
 * and a successful modify response opens the confirmation view with the collected add-on bundle.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.notification.NotificationData;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.NotificationsActivity;
import com.eldetec.budget.views.adapters.PurchaseAddonsAdapter;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPurchaseAddonsView;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter class for loading available purchase addons.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class PurchaseAddonPresenter extends BaseFragmentPresenter implements IRequestListener, View.OnClickListener {

    private final IPurchaseAddonsView mPurchaseAddonsView;
    private Button mBtnConfirm;
    private TextView mTvTotalChargeValue;
    private TextView mTvNewEstimateValue;
    /**
     * Request copy built from the retrieved reservation and changed in place by later requests; it
     * stays null until a retrieve succeeds, and while it is null addSelectedProducts and confirm
     * clicks do nothing.
     */
    private ReservationDetails mReservationDetails;
    private FrequentTravelerProgram mFrequentTravelerProgram;
    private TravelInfo mTravelInfo;
    private boolean isOptedInEmail;
    private boolean isOptedInPush;
    private ReservationResponseDetails mReservationResponseDetails;
    /**
     * Products already on the reservation when it was retrieved; each selection starts again from
     * this baseline instead of from the previous selection.
     */
    private ProductsDetails mProductsDetails;
    /**
     * Products total of the reservation before any add-ons; it is subtracted from the priced total
     * so the screen shows only the added charge.
     */
    private String mPreviousProductTotal;
    /**
     * Product codes of the current selection, or null when nothing is selected; it is stored as
     * "addOns" for the confirmation screen.
     */
    private ArrayList<String> mSelectedAddOns;
    /**
     * Collects currencyCode, date, location, totalAmount and addOns as responses arrive, and is
     * handed whole to the confirmation view.
     */
    private Bundle mSelectedAddOnsBundle;
    /**
     * Holds the "NOTIFICATION_DATA" parcelable that both initView and the retrieve handler read,
     * so the bundle passed to onCreate must not be null.
     */
    private Bundle mNotificationDataBundle;
    private NotificationsActivity mNotificationsActivity;
    private RecyclerView mRvAddons;

    /**
     * Creates the presenter for the given {@link IPurchaseAddonsView}.
     *
     * @param purchaseAddonsProtocol - the purchase addons view
     */
    public PurchaseAddonPresenter(IPurchaseAddonsView purchaseAddonsProtocol) {
        super(purchaseAddonsProtocol);
        mPurchaseAddonsView = purchaseAddonsProtocol;
    }


    @Override
    public void onCreate(final BaseActivity activity, final Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);

        mNotificationDataBundle = savedInstanceState;

        // The cast requires the host activity to be a NotificationsActivity; every string lookup,
        // network check and dialog in this presenter goes through it.
        mNotificationsActivity = (NotificationsActivity) activity;

        mSelectedAddOnsBundle = new Bundle();

        //Ga screen for purchase add ons
        GATracker.getInstance().trackScreen("Purchase Add Ons");

        initView(rootView);
    }

    /**
     * Initializes the views.
     *
     * @param rootView - View
     */
    private void initView(View rootView) {

        mRvAddons = (RecyclerView) findView(rootView, R.id.rv_addons_list);
        ((TextView) findView(rootView, R.id.tv_total_cost)).setText(mNotificationsActivity.getString(R.string.txt_total_charge));
        ((TextView) findView(rootView, R.id.tv_new_estimated_cost)).setText(
                mNotificationsActivity.getString(R.string.txt_new_total_charge));
        ((TextView) findView(rootView, R.id.tv_cost_description)).setText(mNotificationsActivity.getString(R.string.txt_taxes_and_fees));
        mTvTotalChargeValue = (TextView) findView(rootView, R.id.tv_total_cost_value);
        mTvNewEstimateValue = (TextView) findView(rootView, R.id.tv_new_estimated_cost_value);

        mBtnConfirm = (Button) findView(rootView, R.id.btn_confirm);
        // Confirm stays disabled until an options response has priced a selection.
        mBtnConfirm.setEnabled(false);
        this.mBtnConfirm.setOnClickListener(this);

        // When the notification data is missing, no reservation is requested, no layout manager is
        // set and the totals keep their layout text.
        final NotificationData data = mNotificationDataBundle.getParcelable("NOTIFICATION_DATA");

        if (data != null) {
            String confirmationNumber = data.getConfirmationNumber();
            String lastName = data.getLastName();
            if (!TextUtils.isEmpty(confirmationNumber) && !TextUtils.isEmpty(lastName)) {
                // Every later step depends on this response, so without both values the screen
                // never gets a reservation or an add-on list.
                sendRetrieveReservationService(confirmationNumber, lastName);
            }

            // Only the layout manager is set here; the adapter is attached once the retrieve
            // response supplies the pick-up location type.
            mRvAddons.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

            // Both totals show zero in the notification's currency until real figures arrive.
            mTvTotalChargeValue.setText(UIUtil.setPriceUnit(data.getCurrencyCode(), "0.00"));
            mTvNewEstimateValue.setText(UIUtil.setPriceUnit(data.getCurrencyCode(), "0.00"));
            mBtnConfirm.setText(mNotificationsActivity.getString(R.string.btn_txt_confirm));
        }
    }

    /**
     * Set confirm button text.
     *
     * @param currencyCode   - String
     * @param estimatedTotal - String
     * @param isEnableButton - boolean
     */
    private void setConfirmButton(String currencyCode, String estimatedTotal, boolean isEnableButton) {
        if (null != mBtnConfirm) {
            mBtnConfirm.setEnabled(isEnableButton);
            // UIUtil.setContinueBtn merges the currency, the estimated total and the two labels
            // into the button text, so the button shows the total as well as the action.
            mBtnConfirm.setText(UIUtil.setContinueBtn(currencyCode, estimatedTotal, mNotificationsActivity.getString(R.string.btn_txt_confirm),
                    mNotificationsActivity.getString(R.string.txt_est_total)));
        }
    }

    /**
     * Send retrieve reservation service
     *
     * @param confirmationNumber - String
     * @param lastName           - String
     */
    private void sendRetrieveReservationService(String confirmationNumber, String lastName) {
        // When the device is offline, nothing is sent and no progress is shown, so the screen
        // stays at its zero placeholders.
        if (mNotificationsActivity.isNetworkAvailable()) {
            mPurchaseAddonsView.showProgress(true, this);

            //Retrieve reservation details based on confirmation number.
            ReservationDetails details = new ReservationDetails();
            details.setConfirmationNumber(confirmationNumber);
            RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(details);
            startRequest(new RetrieveReservationService(lastName, retrieveReservationRequest, this, false));
        }
    }

    /**
     * To add the list of selected products to the reservation details.
     *
     * @param addonsDataList - The list of {@link ProductsDetails}
     */
    public void addSelectedProducts(List<ProductsDetails> addonsDataList) {

        // This is reset first so an empty or null selection does not leave codes from an earlier
        // call in the "addOns" entry.
        mSelectedAddOns = null;
        if (mReservationDetails == null) {
            return;
        }

        ProductsDetails products = new ProductsDetails();

        List<ProductsDetails> mGeneralProductList = null;
        if (mProductsDetails != null) {
            // The list is copied so that addAll below never grows the baseline list. For example,
            // with an existing [A] and a selection [B, C] the request carries [A, B, C]; a later
            // selection [B] then yields [A, B], not [A, B, C, B].
            mGeneralProductList = mProductsDetails.getGeneralProducts() == null ? null : new ArrayList<>(mProductsDetails.getGeneralProducts());

            List<ProductsDetails> mSafetySeatsList = mProductsDetails.getSafetySeats();
            if (mSafetySeatsList != null && !mSafetySeatsList.isEmpty()) {
                // Existing safety seats are carried over unchanged, because selections only add to
                // the general products.
                products.setSafetySeats(mSafetySeatsList);
            }
        }
        if (addonsDataList != null && !addonsDataList.isEmpty()) {
            mSelectedAddOns = new ArrayList<>();
            for (ProductsDetails data : addonsDataList) {
                mSelectedAddOns.add(data.getProductCode());
            }
            if (mGeneralProductList != null) {
                mGeneralProductList.addAll(addonsDataList);
            } else {
                mGeneralProductList = new ArrayList<>();
                mGeneralProductList.addAll(addonsDataList);
            }
        }

        products.setGeneralProducts(mGeneralProductList);

        // When there are neither existing products nor selections, the reservation gets null
        // instead of an empty products object.
        ProductsDetails newProducts = products.getSafetySeats() == null && products.getGeneralProducts() == null ? null : products;
        mReservationDetails.setSelectedProducts(newProducts);

        // Every selection change triggers a new pricing request, and the confirm state is then set
        // from its response.
        sendOptionsService(mReservationDetails);

    }


    /**
     * Send reservation options service
     *
     * @param reservationDetails - {@link ReservationDetails}
     */
    private void sendOptionsService(ReservationDetails reservationDetails) {
        if (mNotificationsActivity.isNetworkAvailable()) {
            mPurchaseAddonsView.showProgress(true, this);

            //Call reservation option service
            reservationDetails.setApplyProfilePreferences(Boolean.FALSE);
            ReservationOptionsRequest reservationOptionsRequest = new ReservationOptionsRequest(reservationDetails);
            startRequestWithCaptcha(new ReservationOptionsService(reservationOptionsRequest, this));
        }
    }

    /**
     * Send modify reservation service request
     *
     * @param reservationDetails - ReservationDetails
     */
    private void sendModifyReservationService(ReservationDetails reservationDetails) {
        if (mNotificationsActivity.isNetworkAvailable()) {
            mPurchaseAddonsView.showProgress(true, this);
            reservationDetails.setApplyProfilePreferences(null);
            // Push consent is sent as "Y"/"N" and email consent as a boolean. Both come from the
            // retrieved communication preferences and stay false if the reservation had none.
            reservationDetails.setOptedInPush(isOptedInPush ? "Y" : "N");
            reservationDetails.setOptedInEmailPromotions(isOptedInEmail);

            ReservationRequest reservationRequest = new ReservationRequest(reservationDetails,
                    mFrequentTravelerProgram, mTravelInfo);
            // 2 is the modify reservation request type
            startRequest(new ReservationService(2, reservationRequest, this));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a retrieve has produced the reservation details.
        if (v.getId() == R.id.btn_confirm && mReservationDetails != null) {
            sendModifyReservationService(mReservationDetails);
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        // The three type checks are independent, and progress is dismissed after any success,
        // including a response of an unrecognised type.
        if (response instanceof RetrieveReservationResponse) {
            //Handle retrieve reservation response
            handleRetrieveReservationResponse(response);
        }

        if (response instanceof ReservationOptionsResponse) {
            //Handle reservation options response.
            handleReservationOptionsResponse(response);
        }

        if (response instanceof ReservationResponseDetails) {
            //Handle reservation details response
            handleReservationResponseDetails(response);
        }

        mPurchaseAddonsView.dismissProgress();
    }

    @Override
    public void onErrorResponse(Object data) {
        // The dialog opens only for a ReservationService error of type UNAUTHORIZED_TOKEN, both
        // compared without regard to case. Every other error, including failed retrieve and
        // options calls, goes to the base handling.
        ResponseInfo responseInfo = (ResponseInfo) data;
        //handle two-factor auth service failure response.
        if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) &&
                responseInfo.getServiceName().equalsIgnoreCase(ReservationService.class.getSimpleName())
                && !TextUtils.isEmpty(responseInfo.getErrorType())
                && responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN")) {
            //Show Authentication dialog
            showTwoFactorAuthDialog();
        } else {
            super.onErrorResponse(data);
        }
    }

    /**
     * Show Two Factor Authentication dialog.
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog dialog = new TwoFactorAuthDialog();
        Bundle bundle = new Bundle();
        // Dialog texts for fingerprint and password authentication
        bundle.putString("fpDesc",
                mNotificationsActivity.getResources().getString(R.string.txt_authenticate_to_add_wizard));
        bundle.putString("pwdDesc",
                mNotificationsActivity.getResources().getString(R.string.txt_enter_your_password_add_wizard));
        dialog.setArguments(bundle);
        dialog.setPresenter(this);
        dialog.setView(mPurchaseAddonsView);
        // A successful authentication resends the modify request with the current reservation
        // details, while failure or cancel leaves the screen unchanged so the user can press
        // confirm again.
        dialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {

            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                //Send modify reservation request
                sendModifyReservationService(mReservationDetails);

            }

            @Override
            public void onTwoFactorAuthFail(Object response) {
                //Do nothing
            }
        });

        dialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                //Do nothing
            }
        });

        dialog.show(mNotificationsActivity.getSupportFragmentManager(), "TAG");

    }

    /**
     * Handle reservation details response.
     * If response is not null display confirmation screen.
     *
     * @param response - Object
     */
    private void handleReservationResponseDetails(Object response) {
        // The add-on codes are stored before the null check, so the entry is null when no
        // selection was made.
        mSelectedAddOnsBundle.putStringArrayList("addOns", mSelectedAddOns);
        ReservationResponseDetails reservationResponseDetails = (ReservationResponseDetails) response;
        if (reservationResponseDetails != null) {
            ReservationResponseDetails reservationDetails = reservationResponseDetails.getReservationDetails();
            mPurchaseAddonsView.loadReservationConfirmation(mSelectedAddOnsBundle, reservationDetails);
            // The analytics label is built from the products in the request copy, and the
            // confirmation number from the modify response.
            upsellGATracking("Confirm", reservationDetails.getBasicDetails().getConfirmationNumber());
        }
    }

    /**
     * Handle Reservation Options response.
     * Update respective values in UI.
     *
     * @param response - Object
     */
    private void handleReservationOptionsResponse(Object response) {
        ReservationOptionsResponse optionsResponse = (ReservationOptionsResponse) response;
        ReservationRatesDetails reservationRatesDetails = optionsResponse.getReservationRatesDetails();
        // With no rate details in the response, the totals and the button stay as they were, so
        // confirm may remain disabled.
        if (reservationRatesDetails != null) {

            String currencyCode = reservationRatesDetails.getBasicDetails().getCurrencyCode();

            updateTotalOnUI(currencyCode, reservationRatesDetails.getTotalDetails().getProductsTotal(),
                    reservationRatesDetails.getTotalDetails().getReservationTotal(), true);
            mSelectedAddOnsBundle.putString("currencyCode", currencyCode);

        }
    }

    /**
     * Handle Retrieve reservation response.
     * Update respective values in UI.
     *
     * @param response - Object
     */
    private void handleRetrieveReservationResponse(Object response) {
        RetrieveReservationResponse retrieveReservationResponse = (RetrieveReservationResponse) response;
        mReservationResponseDetails = retrieveReservationResponse.getReservationDetails();
        if (null != mReservationResponseDetails) {
            // The response is converted into the request model that options and modify requests
            // later change and send.
            mReservationDetails = new ReservationDetails(mReservationResponseDetails);
            mProductsDetails = mReservationDetails.getSelectedProducts();
            mFrequentTravelerProgram = mReservationResponseDetails.getFrequentTravelerProgram();
            mTravelInfo = mReservationResponseDetails.getTravelInfo();
            if (mReservationResponseDetails.getCommunicationPreferences() != null) {
                isOptedInEmail = mReservationResponseDetails.getCommunicationPreferences().getOptedInEmailPromotions();
                isOptedInPush = mReservationResponseDetails.getCommunicationPreferences().getOptedInPush();
            }

            // the add-ons are listed once the reservation, and so its pick-up location's type, is known
            List<PurchaseAddonsData> purchaseAddonsDataList = ((NotificationData) mNotificationDataBundle.getParcelable("NOTIFICATION_DATA")).getAddonsData();
            // The add-on list comes from the notification itself, while the reservation supplies
            // only the location type the adapter is given.
            mRvAddons.setAdapter(new PurchaseAddonsAdapter(mNotificationsActivity, purchaseAddonsDataList,
                    this, mReservationResponseDetails.getPickupLocation().getLocationType()));

            String currencyCode = mReservationResponseDetails.getBasicDetails().getCurrencyCode();
            // The pre-change products total is recorded here as the baseline for every later
            // options response.
            mPreviousProductTotal = mReservationResponseDetails.getRates().getTotals().getProductsTotal();

            // Passing "0.00" shows a zero add-on charge next to the current reservation total, and
            // false keeps confirm disabled.
            updateTotalOnUI(currencyCode, "0.00", mReservationResponseDetails.getRates().getTotals().getReservationTotal(), false);

            if (mReservationDetails != null) {
                mSelectedAddOnsBundle.putString("date", mReservationDetails.getPickupDateTime());
                mSelectedAddOnsBundle.putString("location", mReservationResponseDetails.getPickupLocation().getName());
            }
        }
    }

    /**
     * Update Total Value on UI.
     *
     * @param currencyCode    - String
     * @param productsTotal   - String
     * @param activityTotal   - String
     * @param isButtonEnabled - boolean
     */
    private void updateTotalOnUI(String currencyCode, String productsTotal, String activityTotal, boolean isButtonEnabled) {
        // Only the exact string "0.00" skips the subtraction. For example, a baseline of "25.00"
        // and a priced "40.00" give 40.0 - 25.0 = 15.0, which is shown and stored as "totalAmount"
        // in Double.toString form ("15.0").
        if (!productsTotal.equalsIgnoreCase("0.00")) {
            double calculatedTotal = Double.parseDouble(productsTotal) - Double.parseDouble(mPreviousProductTotal);
            mTvTotalChargeValue.setText(UIUtil.setPriceUnit(currencyCode, Double.toString(calculatedTotal)));
            mSelectedAddOnsBundle.putString("totalAmount", Double.toString(calculatedTotal));
        } else {
            mTvTotalChargeValue.setText(UIUtil.setPriceUnit(currencyCode, productsTotal));
        }

        // The new estimate is the full reservation total, not just the add-on charge.
        mTvNewEstimateValue.setText(UIUtil.setPriceUnit(currencyCode, activityTotal));

        setConfirmButton(currencyCode, activityTotal, isButtonEnabled);
    }

    /**
     * Get Reservation Response Details Object
     *
     * @return {@link ReservationResponseDetails}
     */
    public ReservationResponseDetails getReservationResponseDetails() {
        return mReservationResponseDetails;
    }


    /**
     * Tracks the Ga events and set the Label details Like membership Id,Confirmation Number....
     *
     * @param action             action of ga event
     * @param confirmationNumber Confirmation number
     */
    private void upsellGATracking(String action, String confirmationNumber) {
        StringBuilder addOns = new StringBuilder();

        // Only products with code XMR or CSD are reported; each one adds a comma-separated label
        // built from its code, quantity and per-day price.
        ProductsDetails selectedProducts = mReservationDetails == null ? null : mReservationDetails.getSelectedProducts();
        if (selectedProducts != null && selectedProducts.getGeneralProducts() != null) {
            List<ProductsDetails> tempProduct = selectedProducts.getGeneralProducts();
            for (ProductsDetails product : tempProduct) {
                List<String> productDetails = new ArrayList<>();
                if (product.getProductCode().equalsIgnoreCase("XMR") ||
                        product.getProductCode().equalsIgnoreCase("CSD")) {
                    productDetails.add(product.getProductCode());
                    productDetails.add(product.getQuantity());
                    productDetails.add(product.getProductPricePerDay());
                    if (addOns.length() != 0) {
                        addOns.append(",");
                    }
                    addOns.append(UIUtil.getLabels(productDetails));
                }
            }
        }

        String membershipId = AppUtil.getMembershipId();

        // The custom dimensions carry the membership id, the confirmation number and a fixed
        // category text.
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(1, membershipId);
        dimensions.put(11, confirmationNumber);
        dimensions.put(81, "Reservation upsell");

        // Each call logs one event with a value of 1 under the given action.
        GATracker.getInstance().trackEvent("Reservation_Reminder_Upsell", action, addOns.toString(), (long) 1, dimensions);
    }
}
