/*
 * Runs the on-rent add-ons purchase screen, which lists add-ons taken from a notification payload
 * or from counter products in the arguments bundle. As the user selects products, it requests a
 * price estimate and shows the additional charge and the new total. Confirm opens a two-factor
 * dialog; its success sends the confirm request, and the returned rental updates the shared
 * current rental before a summary dialog closes the screen. Every network reply arrives through
 * onSuccessResponse or onErrorResponse, which tell replies apart by type or service name and
 * record analytics events. The selection, agreement number and pickup code are shared fields set
 * by earlier calls and read by later requests and dialogs.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.notification.NotificationData;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.budget.views.adapters.RentalAddOnsAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.budget.views.fragments.RentalDashBoardFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.WiFiDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalEstimateData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.WiFiHotSpotInfoResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AddOnsPriceService;
import com.eldetec.main.network.services.ConfirmAddOnsService;
import com.eldetec.main.network.services.ExpressConsentService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.WiFiHotSpotInfoService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRentalAddOnsView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This presenter class contains the business logic for rental add ons screen.</p>
 *
 * @see BaseFragmentPresenter
 */

public class RentalAddOnsPresenter extends BaseFragmentPresenter implements IRequestListener, View.OnClickListener {

    /**
     * Serves as the log tag and also as the fragment-manager tag under which every dialog here is
     * shown.
     */
    private static final String TAG = RentalAddOnsPresenter.class.getSimpleName();
    /**
     * Typed view reference used for progress indicators, the context that resolves strings, and
     * launching the web view screen.
     */
    private IRentalAddOnsView mRentalAddOnsView;
    private RentalAddOnsAdapter mRentalAddOnsAdapter;
    /**
     * The list the adapter is bound to. updateAddonListAdapter clears and refills this same
     * instance, so the adapter sees the change after notifyDataSetChanged.
     */
    private List<PurchaseAddonsData> mAddonsDataList;
    /**
     * A snapshot of the first list, taken before any rebuild clears the bound list. It supplies
     * the codes, order and names that each rebuild follows.
     */
    private List<PurchaseAddonsData> mAddonsResponseList;
    /**
     * The products sent to both the price and the confirm services. addSelectedProducts replaces
     * it with a de-duplicated list, and the WiFi consent path appends to it.
     */
    private List<ProductsDetails> mSelectedAddonsDataList;
    private RelativeLayout mRlEstimateDetails;
    private Button mBtnConfirm;
    private TextView mTvTotalChargeValue;
    private TextView mTvNewEstimateValue;
    /**
     * Agreement number, pickup code and currency come from the notification in the push case, or
     * otherwise from the rental data. Requests and price formatting read them.
     */
    private String mRaNumber;
    private String mPickupLocationCode;
    private String mCurrencyCode;
    private HomeActivity mHomeActivity;
    /**
     * Additional charge already formatted with the currency unit by updateUI, then reused as the
     * coloured amount in the confirmation dialog message.
     */
    private String additionalAmount;
    private RentalData mRentalData;
    private boolean showWifiDialog;
    private NotificationData mNotificationData;
    /**
     * True only when the screen opened from notification data. It chooses the navigation after
     * confirmation and the "Push" or "Add-ons" analytics dimension.
     */
    private boolean isFromPush;
    /**
     * Counter products read from the arguments bundle. addonsList copies them into the displayed
     * list.
     */
    private ArrayList<PurchaseAddonsData> mProductList;
    /**
     * The add-on passed to checkExpressConsentStatus. handleExpressConsentResponse reads it later,
     * so it must be set before the consent reply arrives.
     */
    private PurchaseAddonsData wifiPurchaseAddon;
    /**
     * Held in a field so the consent reply can dismiss the dialog after the service call succeeds.
     */
    private CustomAlertDialog expressConsentAlertDialog;
    /**
     * Set by the consent dialog's accept and cancel buttons and returned by
     * showExpressConsentDialog.
     */
    private boolean acceptClicked;
    /**
     * Type taken from the notification. It is added to the upsell dimensions only when non-empty.
     */
    private String mCampaignType;

    /**
     * Keeps the view under its specific interface type, in addition to passing it to the base
     * presenter.
     */
    public RentalAddOnsPresenter(IRentalAddOnsView rentalAddOnsView) {
        super(rentalAddOnsView);
        mRentalAddOnsView = rentalAddOnsView;
    }

    /**
     * Notification data takes precedence: when present, the identifiers come from it and rental
     * details are requested. Otherwise they come from rentalData, but only when the counter
     * product list is non-empty. Without a bundle, no views are bound and later calls that touch
     * the views or the list would find them null.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        // The cast assumes the host is a HomeActivity; any other activity throws
        // ClassCastException here.
        mHomeActivity = (HomeActivity) activity;

        LogUtil.e(TAG, "Screen name tracked");
        GATracker.getInstance().trackScreen("Purchase Add Ons");

        if (bundle != null) {
            mNotificationData = bundle.getParcelable("NOTIFICATION_DATA");
            mRentalData = bundle.getParcelable("rentalData");
            mProductList = bundle.getParcelableArrayList("COUNTER_PROD_LIST");

            if (mNotificationData != null) {
                isFromPush = true;
                mRaNumber = mNotificationData.getRaNum();
                mPickupLocationCode = mNotificationData.getPickUpLocationCode();
                mCurrencyCode = mNotificationData.getCurrencyCode();
                mCampaignType = mNotificationData.getType();
                // rentalData is not passed in the push case. The rental details reply fills
                // mRentalData and then clears mNotificationData.
                callRentalDetailsService(mNotificationData);
            } else if (mRentalData != null && !UIUtil.isEmptyList(mProductList)) {
                mRaNumber = mRentalData.getDetails().getRentalAgreementNumber();
                mPickupLocationCode = mRentalData.getPickupLocation().getCode();
                mCurrencyCode = mRentalData.getDetails().getCurrencyCode();
            }

            // Runs in every bundle case, even when neither branch set the identifiers. addonsList
            // then returns null and no adapter is attached.
            initViews(view);
        }
    }

    /**
     * Reapplies the toolbar visibility and title each time the screen resumes, since other screens
     * in the same activity may change them.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_purchase_add_ons));
    }

    /**
     * Method to initialise the views
     */

    private void initViews(View view) {

        // Binds the views and hides the estimate panel and confirm button. Both stay hidden until
        // a price reply arrives with a non-empty selection.
        RecyclerView rvAddOns = (RecyclerView) findView(view, R.id.rv_addons_list);
        TextView tvTotalCostLable = (TextView) findView(view, R.id.tv_total_cost);
        mRlEstimateDetails = (RelativeLayout) findView(view, R.id.rl_estimate_details);
        mRlEstimateDetails.setVisibility(View.GONE);
        tvTotalCostLable.setText(mHomeActivity.getString(R.string.txt_additional_charge));
        mTvTotalChargeValue = (TextView) findView(view, R.id.tv_total_cost_value);
        ((TextView) findView(view, R.id.tv_new_estimated_cost)).setText(mHomeActivity.getString(R.string.txt_new_estimated_total));
        mTvNewEstimateValue = (TextView) findView(view, R.id.tv_new_estimated_cost_value);
        ((TextView) findView(view, R.id.tv_cost_description)).setText(mHomeActivity.getString(R.string.txt_taxes_and_fees));
        mBtnConfirm = (Button) findView(view, R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mBtnConfirm.setVisibility(View.GONE);

        // The push list is used as delivered. Its view event is sent later, from the rental
        // details reply, because mRentalData is not loaded yet at this point.
        if (mNotificationData != null) {
            mAddonsDataList = mNotificationData.getAddonsData();

        } else {
            // In the counter-product case the rental is already known, so the view event is
            // tracked right away.
            mAddonsDataList = addonsList();
            trackUpsellViewOnLoad(mRentalData, mAddonsDataList);
        }
        if (!UIUtil.isEmptyList(mAddonsDataList)) {
            // The copy is required because updateAddonListAdapter clears mAddonsDataList. Without
            // it, a rebuild would have no codes or names to work from.
            mAddonsResponseList = new ArrayList<>();
            mAddonsResponseList.addAll(mAddonsDataList);
            // The adapter receives this presenter as its third argument and shares the same list
            // instance that later rebuilds modify.
            mRentalAddOnsAdapter = new RentalAddOnsAdapter(mHomeActivity, mAddonsDataList, this);
            rvAddOns.setAdapter(mRentalAddOnsAdapter);
            rvAddOns.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }

    /**
     * Builds one label group per shown add-on, in the order code, "1", price per day, joined by
     * UIUtil.getLabels. Groups are separated by commas; for example, two add-ons give "g1,g2". It
     * sends a single view event, with the labels placed under the view-event dimension. Nothing is
     * sent when rentalData is null.
     */
    private void trackUpsellViewOnLoad(RentalData rentalData, List<PurchaseAddonsData> acceptedAddons) {
        if (rentalData != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (PurchaseAddonsData addons : acceptedAddons) {
                List<String> labels = new ArrayList<>();
                labels.add(addons.getCode());
                labels.add("1");
                labels.add(addons.getPricePerDay());

                // add comma in between events
                if (stringBuilder.length() != 0)
                    stringBuilder.append(",");
                stringBuilder.append(UIUtil.getLabels(labels));
            }
            // Passing true makes getCustomDimensions store the labels under index 105 rather than
            // 92.
            GATracker.getInstance().trackEvent("Upsell_Rental", "View_Upsell_Addons", stringBuilder.toString(), 1L,
                    getCustomDimensions(rentalData, stringBuilder.toString(), true));
        }
    }

    /**
     * Method to invoke rental details service
     */
    private void callRentalDetailsService(NotificationData data) {
        // Without network or data, no progress is shown and no request is made, so the push flow
        // never receives rental details.
        if (mHomeActivity.isNetworkAvailable() && data != null) {
            UIUtil.showProgressBar(mHomeActivity, false, this);
            RentalDetailService service = new RentalDetailService(this, data.getRaNum(), data.getPickUpLocationCode());
            startRequest(service);
        }
    }

    /**
     * Method to invoke wifi HotSpotInfo service
     */

    public void callWiFiDetailsService() {
        // The reply arrives as a WiFiHotSpotInfoResponse and opens the WiFi dialog only when both
        // name and password are non-empty.
        if (mHomeActivity.isNetworkAvailable()) {
            mRentalAddOnsView.showProgress(true);
            WiFiHotSpotInfoService infoService = new WiFiHotSpotInfoService(this, mRaNumber);
            startRequest(infoService);
        }
    }

    /**
     * Method to build the add ons list from the counter products
     */

    private List<PurchaseAddonsData> addonsList() {
        // Returns null for a missing or empty product list, otherwise one new entry per non-null
        // product. Each entry carries the rental currency rather than the product's own, and null
        // products are skipped.
        List<PurchaseAddonsData> addOnList = null;
        if (!UIUtil.isEmptyList(mProductList)) {
            addOnList = new ArrayList<>();
            for (PurchaseAddonsData data : mProductList) {
                if (data != null) {
                    PurchaseAddonsData addonsData = new PurchaseAddonsData();
                    addonsData.setCode(data.getCode());
                    // ICW_A entries get no name; every other code gets its own name or the
                    // code-based fallback from getProductName.
                    if (!data.getCode().equalsIgnoreCase("ICW_A")) {
                        addonsData.setName(getProductName(data.getName(), data.getCode()));
                    }
                    addonsData.setSelected(data.isSelected());
                    addonsData.setPricePerDay(data.getPricePerDay());
                    addonsData.setCurrency(mCurrencyCode);
                    addonsData.setProductDesc(data.getProductDesc());
                    addOnList.add(addonsData);
                }
            }
        }
        return addOnList;
    }

    /**
     * Method to create request object for add ons price service
     */
    public void addSelectedProducts(List<ProductsDetails> selectedProducts) {
        // Replaces the whole selection with the given list, removes duplicates and requests a
        // price estimate for all of it. Nothing happens without network or when the list is null.
        // The reply goes to onSuccessResponse, which updates the totals and rebuilds the list.
        if (mHomeActivity.isNetworkAvailable() && selectedProducts != null) {
            mRentalAddOnsView.showProgress(true, this);
            AddOnsPriceRequest request = new AddOnsPriceRequest();
            RentalRequestData requestData = new RentalRequestData();
            requestData.setRentalAgreementNumber(mRaNumber);
            requestData.setPickupLocationCode(mPickupLocationCode);
            mSelectedAddonsDataList = new ArrayList<>();
            mSelectedAddonsDataList = selectedProducts;
            // Until this line the field refers to the caller's list; removeDuplicateProducts swaps
            // in a new list, so the caller's list is never modified.
            removeDuplicateProducts();
            requestData.setSelectedProducts(mSelectedAddonsDataList);
            request.setRental(requestData);

            // ADDON_TYPE selects the add-on estimate variant of the price service.
            AddOnsPriceService addonService = new AddOnsPriceService(request, AddOnsPriceService.EstimateServiceType.ADDON_TYPE, this);
            startRequest(addonService);
        }
    }

    /**
     * Appends one product to the current selection and re-prices the whole selection. Without
     * network or with a null product, nothing changes.
     */
    private void addWifiToSelectedProduct(ProductsDetails selectedProducts) {
        if (mHomeActivity.isNetworkAvailable() && selectedProducts != null) {
            // Covers both null and empty, so the first WiFi add-on selected starts a fresh list.
            if (UIUtil.isEmptyList(mSelectedAddonsDataList)) {
                mSelectedAddonsDataList = new ArrayList<>();
            }
            mSelectedAddonsDataList.add(selectedProducts);
            addSelectedProducts(mSelectedAddonsDataList);
        }
    }

    /**
     * Keeps the first occurrence of each product in its original order, using List.contains and
     * therefore ProductsDetails.equals. If equals is not overridden, only repeats of the same
     * instance are dropped; for example, [A, B, A] becomes [A, B].
     */
    private void removeDuplicateProducts() {
        List<ProductsDetails> noDuplicateList = new ArrayList<>();
        for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
            if (!noDuplicateList.contains(productsDetails)) {
                noDuplicateList.add(productsDetails);
            }
        }
        // Reassigning the field, rather than editing it in place, leaves any list the caller still
        // holds untouched.
        mSelectedAddonsDataList = noDuplicateList;
    }

    /**
     * Method to update UI based on response from the server
     */
    private void updateUI(String additionalValue, String newEstimateValue) {

        // An empty or null selection hides the totals and the confirm button, so confirmation is
        // only reachable after pricing at least one product.
        if (UIUtil.isEmptyList(mSelectedAddonsDataList)) {
            mRlEstimateDetails.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.GONE);
        } else {
            mRlEstimateDetails.setVisibility(View.VISIBLE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            // An empty additional charge is shown as a formatted zero rather than a bare currency
            // unit.
            if (TextUtils.isEmpty(additionalValue)) {
                additionalValue = "0";
            }

            // Stored in a field because showConfirmAddonsDialog repeats this exact formatted
            // amount in its message.
            additionalAmount = UIUtil.setPriceUnit(mCurrencyCode, additionalValue);
            mTvTotalChargeValue.setText(additionalAmount);
            String estimatedAmount = UIUtil.setPriceUnit(mCurrencyCode, newEstimateValue);
            mTvNewEstimateValue.setText(estimatedAmount);
            mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm));
        }
    }

    /**
     * The order of these checks matters. A RentalDetailsResponse counts as the initial push load
     * while mNotificationData is set. That load clears the field, so a later RentalDetailsResponse
     * is treated as the confirm reply. The plain Response check comes last, so it only catches
     * replies not matched above, such as the express consent reply.
     */
    @Override
    public void onSuccessResponse(Object response) {
        mRentalAddOnsView.dismissProgress();

        // A price reply first updates the totals from the estimate and then rebuilds the displayed
        // list to match the selection.
        if (response != null && response instanceof AddOnsPriceResponse) {
            AddOnsPriceResponse priceResponse = (AddOnsPriceResponse) response;
            RentalEstimateData estimateData = priceResponse.getRentalEstimate();
            updateUI(estimateData.getAdditionalCharge(), estimateData.getEstimatedTotal());
            updateAddonListAdapter();

        } else if (mNotificationData != null && response != null && response instanceof RentalDetailsResponse) {
            // The reply replaces the bundle's rental data.
            mRentalData = ((RentalDetailsResponse) response).getRentalData();
            if (mRentalData != null) {
                // Publishes the rental to the shared holder, which sendGATracking and
                // upSellGATracking read instead of mRentalData.
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                trackUpsellViewOnLoad(mRentalData, mAddonsDataList);
                // Clearing marks the initial load as finished, so the next RentalDetailsResponse
                // takes the confirm branch.
                mNotificationData = null;

            }

        } else if (mNotificationData == null && response != null && response instanceof RentalDetailsResponse) {
            // Reached for rental details when no notification data is pending, which is the reply
            // produced after confirming add-ons.
            handleConfirmAddonResponse(response);

        } else if (response != null && response instanceof WiFiHotSpotInfoResponse) {
            // Only the WiFi name and password from the hotspot reply are used here.
            WiFiDetails mWiFiDetails = ((WiFiHotSpotInfoResponse) response).getmWiFiDetails();
            if (mWiFiDetails != null) {
                if (!TextUtils.isEmpty(mWiFiDetails.getWifiName()) &&
                        !TextUtils.isEmpty(mWiFiDetails.getWifiPass())) {
                    showWifiDetailsDialog(mWiFiDetails);
                }
            }

        } else if (response instanceof Response) {
            // Any other Response is treated as acceptance of the express consent terms and leads
            // to adding the remembered WiFi add-on.
            sendGATracking("Success_Onrent_AddWiFi_AcceptCCTerms", null);
            handleExpressConsentResponse();
        }
    }

    /**
     * After the consent service succeeds, this closes the dialog, marks the remembered WiFi add-on
     * as selected, and adds it to the selection as a product with quantity "1" and profile opt-in
     * set. It then re-prices the selection. It relies on checkExpressConsentStatus having stored
     * wifiPurchaseAddon first.
     */
    private void handleExpressConsentResponse() {
        if (expressConsentAlertDialog != null) {
            expressConsentAlertDialog.dismiss();
        }
        // Only the code, name, opt-in flag and quantity are copied into the request product; no
        // price is set here.
        ProductsDetails productsDetails = new ProductsDetails();
        wifiPurchaseAddon.setSelected(true);
        productsDetails.setProductCode(wifiPurchaseAddon.getCode());
        productsDetails.setProductName(wifiPurchaseAddon.getName());
        productsDetails.setOptedInProfile(Boolean.TRUE);
        productsDetails.setQuantity("1");
        addWifiToSelectedProduct(productsDetails);
    }

    /**
     * Merges the returned rental's general products and safety seats, then sends a single success
     * event for the first code found in the order XMR, CSD, ICW. For example, a list holding CSD
     * and ICW sends only the curbside event. When the rental or its product list is null, no
     * events are sent and no dialog appears.
     */
    private void handleConfirmAddonResponse(Object response) {
        RentalData rentalData = ((RentalDetailsResponse) response).getRentalData();
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        if (rentalData != null && rentalData.getProductsList() != null) {
            if (!AppUtil.isEmpty(rentalData.getProductsList().getGeneralProducts())) {
                productsDetailsList.addAll(rentalData.getProductsList().getGeneralProducts());
            }

            if (!AppUtil.isEmpty(rentalData.getProductsList().getSafetySeats())) {
                productsDetailsList.addAll(rentalData.getProductsList().getSafetySeats());
            }
            // containsProductCode compares whole codes, so an ICW_A product does not count as ICW.
            if (!productsDetailsList.isEmpty()) {
                if (containsProductCode(productsDetailsList, "XMR")) {
                    sendGATracking("Success_Onrent_AddXM", null);
                } else if (containsProductCode(productsDetailsList, "CSD")) {
                    sendGATracking("Success_Onrent_AddCurbside", null);
                } else if (containsProductCode(productsDetailsList, "ICW")) {
                    sendGATracking("Success_Onrent_AddWiFi", null);
                }

            }
            // The confirmation screen and the upsell purchase event are recorded even when the
            // merged product list is empty.
            GATracker.getInstance().trackScreen("Purchase Add Ons Confirmation");
            upSellGATracking("Success_Purchased_Ancillary");
            showConfirmAddonsDialog(rentalData);
        }
    }

    /**
     * Rebuilds the bound list in place, following the order of mAddonsResponseList. Each of the
     * four known codes gets one fresh entry; other codes are dropped. The rebuilt entries carry
     * only code, name, description and selected flag. For example, original [XMR, ICW, ICW_A] with
     * selection [ICW] yields XMR unselected, ICW selected with the WiFi description, and ICW_A
     * unselected.
     */
    private void updateAddonListAdapter() {
        // Clearing rather than replacing the list keeps the adapter bound to the same instance.
        mAddonsDataList.clear();
        PurchaseAddonsData xmAddon = new PurchaseAddonsData();
        xmAddon.setCode("XMR");
        PurchaseAddonsData csdAddon = new PurchaseAddonsData();
        csdAddon.setCode("CSD");
        PurchaseAddonsData wifiAddon = new PurchaseAddonsData();
        wifiAddon.setCode("ICW");
        PurchaseAddonsData wifiAccessOptInAddon = new PurchaseAddonsData();
        wifiAccessOptInAddon.setCode("ICW_A");

        // Only codes present in the selection get a description and the selected flag; every other
        // entry keeps the blank defaults.
        if (mSelectedAddonsDataList != null &&
                !mSelectedAddonsDataList.isEmpty()) {
            for (ProductsDetails product : mSelectedAddonsDataList) {
                if (product.getProductCode().equalsIgnoreCase("XMR")) {
                    xmAddon.setProductDesc(String.format(mRentalAddOnsView.getContext().getString
                            (R.string.txt_addons_desc_android), getProductName(product.getProductName(), product.getProductCode())));
                    xmAddon.setSelected(true);
                    sendGATracking("Success_Onrent_GetEstimateXM", null);
                } else if (product.getProductCode().equalsIgnoreCase("CSD")) {
                    // The curbside description names the return location. Without one, the entry
                    // is still selected but has no description.
                    LocationDetails location = mRentalData.getReturnLocation();
                    if (location != null) {
                        csdAddon.setProductDesc(mRentalAddOnsView.getContext().getString
                                (R.string.txt_curbside_desc_android, getProductName(product.getProductName(), product.getProductCode()), location.getName()));
                    }
                    csdAddon.setSelected(true);
                    sendGATracking("Success_Onrent_GetEstimateCurbside", null);

                } else if (product.getProductCode().equalsIgnoreCase("ICW")) {
                    wifiAddon.setProductDesc(mRentalAddOnsView.getContext().getString(R.string.txt_wifi_desc_android));
                    wifiAddon.setSelected(true);
                    sendGATracking("Success_Onrent_GetEstimateWiFi", null);

                } else if (product.getProductCode().equalsIgnoreCase("ICW_A")) {
                    wifiAccessOptInAddon.setSelected(true);
                }
            }
        }

        // Each code maps to a single shared object, so a code listed twice in the original list
        // would place the same entry twice.
        for (PurchaseAddonsData data : mAddonsResponseList) {
            if (data.getCode().equalsIgnoreCase("XMR")) {
                xmAddon.setName(getProductName(data.getName(), data.getCode()));
                mAddonsDataList.add(xmAddon);

            } else if (data.getCode().equalsIgnoreCase("CSD")) {
                csdAddon.setName(getProductName(data.getName(), data.getCode()));
                mAddonsDataList.add(csdAddon);

            } else if (data.getCode().equalsIgnoreCase("ICW")) {
                wifiAddon.setName(getProductName(data.getName(), data.getCode()));
                mAddonsDataList.add(wifiAddon);

            } else if (data.getCode().equalsIgnoreCase("ICW_A")) {
                // ICW_A entries keep no name, which matches how addonsList built them.
                mAddonsDataList.add(wifiAccessOptInAddon);
            }
        }
        // A full refresh is needed because every entry object was replaced.
        mRentalAddOnsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the given name when non-empty. Otherwise it returns the code-based name from UIUtil,
     * or "" when the code is also empty. For example, ("", "XMR") returns
     * UIUtil.getProductName("XMR").
     */
    private String getProductName(String productName, String productCode) {
        if (TextUtils.isEmpty(productName)) {
            if (!TextUtils.isEmpty(productCode)) {
                productName = UIUtil.getProductName(productCode);
            } else {
                productName = "";
            }
        }
        return productName;
    }

    /**
     * Compares codes case-insensitively as whole strings and stops at the first match; an empty
     * list returns false.
     */
    private boolean containsProductCode(List<ProductsDetails> productsDetailsList, String code) {
        boolean contains = false;
        for (ProductsDetails productsDetails : productsDetailsList) {
            if (productsDetails.getProductCode().equalsIgnoreCase(code)) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Method to handle error response
     */
    @Override
    public void onErrorResponse(Object response) {
        // The base handler always runs first. The service name then decides which failure type
        // code goes to trackFailEvent: 1 for price, 2 for confirm, 3 for WiFi info and 4 for
        // express consent. A confirm failure also sends the upsell failure event.
        super.onErrorResponse(response);
        if (response != null) {
            // The cast assumes every error payload is a ResponseInfo.
            ResponseInfo responseInfo = (ResponseInfo) response;
            String serviceName = responseInfo.getServiceName();
            LogUtil.e(TAG, "Error in " + serviceName);
            if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(AddOnsPriceService.class.getSimpleName())) {
                trackFailEvent(responseInfo, 1);

            } else if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(ConfirmAddOnsService.class.getSimpleName())) {
                trackFailEvent(responseInfo, 2);
                upSellGATracking("Fail_Purchased_Ancillary");
            } else if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(WiFiHotSpotInfoService.class.getSimpleName())) {
                trackFailEvent(responseInfo, 3);

            } else if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(ExpressConsentService.class.getSimpleName())) {
                trackFailEvent(responseInfo, 4);

            } else {
                super.onErrorResponse(response);
            }
        }
    }

    /**
     * Sends one event per selected product, so nothing is sent when the selection is null. Types 3
     * and 4 use a fixed event name, repeated once per selected product. Types 1 and 2 depend on
     * the code: 1 picks the estimate event and any other type picks the add event. For example,
     * selection [XMR, CSD] with type 1 sends Fail_Onrent_GetEstimateXM and
     * Fail_Onrent_GetEstimateCurbside.
     */
    private void trackFailEvent(ResponseInfo responseInfo, int serviceTypeFailed) {
        if (mSelectedAddonsDataList != null) {
            for (ProductsDetails product : mSelectedAddonsDataList) {
                String event = null;
                if (serviceTypeFailed == 3) {
                    event = "Fail_Onrent_ViewWiFiPassword";
                } else if (serviceTypeFailed == 4) {
                    event = "Fail_Onrent_AddWiFi_AcceptCCTerms";
                } else if (product.getProductCode().equalsIgnoreCase("XMR")) {
                    event = serviceTypeFailed == 1 ? "Fail_Onrent_GetEstimateXM" : "Fail_Onrent_AddXM";
                } else if (product.getProductCode().equalsIgnoreCase("CSD")) {
                    event = serviceTypeFailed == 1 ? "Fail_Onrent_GetEstimateCurbside" : "Fail_Onrent_AddCurbside";
                } else if (product.getProductCode().equalsIgnoreCase("ICW")) {
                    event = serviceTypeFailed == 1 ? "Fail_Onrent_GetEstimateWiFi" : "Fail_Onrent_AddWiFi";
                }
                // Products with a code other than the three checked leave event null, and it is
                // still passed on.
                sendGATracking(event, responseInfo);
            }
        }
    }

    /**
     * Method to show confirm add ons success dialog
     */
    private void showConfirmAddonsDialog(final RentalData receivedRentalData) {
        // The title lists the selected names. The message joins a fixed prefix, the coloured
        // additional amount, a space, a second fixed string and one paragraph per selected XMR,
        // CSD or ICW product, each preceded by a blank line. The dialog is not cancelable, so only
        // OK closes it.
        final CustomAlertDialog alertDialog = new CustomAlertDialog();

        DialogData dialogData = new DialogData();
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_title_addons_added_successfully_android, getMessageString()));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setCancelable(false);
        dialogData.setGravity(true);
        CharSequence msg = "";
        if (mSelectedAddonsDataList != null) {
            for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                if (productsDetails.getProductCode().equalsIgnoreCase("XMR")) {
                    msg = TextUtils.concat(TextUtils.concat(msg, "\n\n"), mHomeActivity.getString(R.string.txt_addXM_success_alert_desc2,
                            getProductName(productsDetails.getProductName(), productsDetails.getProductCode())));
                } else if (productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                    msg = TextUtils.concat(TextUtils.concat(msg, "\n\n"),
                            UIUtil.fromHtml(mHomeActivity.getResources().getString(R.string.txt_msg_addons_curbside_android)));
                } else if (productsDetails.getProductCode().equalsIgnoreCase("ICW")) {
                    // The WiFi flag is set only when the confirmed rental includes WiFi details.
                    if (receivedRentalData.getWiFiDetails() != null) {
                        showWifiDialog = true;
                    }
                    msg = TextUtils.concat(TextUtils.concat(msg, "\n\n"), mHomeActivity.getString(R.string.txt_msg_addons_wifi,
                            getProductName(productsDetails.getProductName(), productsDetails.getProductCode())));
                }
            }
        }

        CharSequence message = TextUtils.concat(mHomeActivity.getString(R.string.txt_sirius_act_android1),
                UIUtil.makeStringColored(ContextCompat.getColor(mHomeActivity, R.color.text_color_accent), additionalAmount),
                mHomeActivity.getString(R.string.txt_single_space), mHomeActivity.getString(R.string.txt_sirius_act_android2), msg);

        dialogData.setMessage(message);
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK copies the price, product and rate fields from the confirmed rental onto the
                // current rental and clears its summary state. It then publishes the rental to the
                // shared holder before leaving the screen.
                mRentalData.setFees(receivedRentalData.getFees());
                mRentalData.setCoupon(receivedRentalData.getCoupon());
                mRentalData.setRateTotals(receivedRentalData.getRateTotals());
                mRentalData.setRatesInfo(receivedRentalData.getRatesInfo());
                mRentalData.setInsurances(receivedRentalData.getInsurances());
                mRentalData.setProductsList(receivedRentalData.getProductsList());
                mRentalData.setYourRate(receivedRentalData.getYourRate());
                mRentalData.setRentalSummaryData(null);
                mRentalData.setRentalSummaryFlow(false);
                // Existing rental options are kept when the confirmed rental has none.
                if (receivedRentalData.getRentalOptions() != null) {
                    mRentalData.setRentalOptions(receivedRentalData.getRentalOptions());
                }
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                // A push launch has no earlier screen to return to, so the dashboard replaces the
                // container; otherwise the back stack is popped.
                if (isFromPush) {
                    RentalDashBoardFragment fragment = new RentalDashBoardFragment();
                    mHomeActivity.replaceFragmentWithoutAnimation(fragment, R.id.layout_container);
                } else {
                    mHomeActivity.getSupportFragmentManager().popBackStack();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.setCustomDialogData(dialogData);
        alertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Method to handle cancel request
     */
    @Override
    public void onCancelRequest() {
        // Delegates to the base presenter, which cancels the request in progress.
        cancelRequest();
    }

    /**
     * Method to handle click events
     */
    @Override
    public void onClick(View v) {
        // Confirm does nothing offline; otherwise it requires two-factor authentication before the
        // confirm request.
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (mHomeActivity.isNetworkAvailable()) {
                    showTwoFactorAuthDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins the names of selected XMR, CSD and ICW products, with the "and" string between them;
     * other codes are skipped. For example, names "A" then "B" give "A" + and-string + "B". It
     * uses the raw product name without the fallback.
     */
    private String getMessageString() {
        String msg = "";
        if (mSelectedAddonsDataList != null) {
            for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                if (productsDetails.getProductCode().equalsIgnoreCase("XMR")) {
                    if (!TextUtils.isEmpty(msg)) {
                        msg = msg.concat(mHomeActivity.getString(R.string.txt_and));
                    }
                    msg = msg.concat(productsDetails.getProductName());
                } else if (productsDetails.getProductCode().equalsIgnoreCase("CSD") ||
                        productsDetails.getProductCode().equalsIgnoreCase("ICW")) {
                    if (!TextUtils.isEmpty(msg)) {
                        msg = msg.concat(mHomeActivity.getString(R.string.txt_and));
                    }
                    msg = msg.concat(productsDetails.getProductName());
                }
            }
        }
        return msg;
    }

    /**
     * Method to invoke two factor authentication dialog
     */
    private void showTwoFactorAuthDialog() {
        // Both descriptions embed the selected product names. Only a successful authentication
        // continues to the confirm service; failure and cancel leave the screen as it is.
        TwoFactorAuthDialog alertDialog = new TwoFactorAuthDialog();
        alertDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mHomeActivity.getString(R.string.txt_msg_curbside_auth_fp_android, getMessageString()));
        bundle.putString("pwdDesc", mHomeActivity.getString(R.string.txt_msg_curbside_auth_pwd_android, getMessageString()));
        alertDialog.setArguments(bundle);
        alertDialog.setView(mRentalAddOnsView);
        alertDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                callConfirmAddOnsService();
            }

            @Override
            public void onTwoFactorAuthFail(Object response) {

            }
        });
        alertDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {

            }
        });
        alertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Method to invoke confirm add ons service
     */
    private void callConfirmAddOnsService() {
        // Sends the current de-duplicated selection under the stored agreement number and pickup
        // code. Nothing is sent offline or with an empty selection. The reply arrives as rental
        // details handled by handleConfirmAddonResponse.
        if (mHomeActivity.isNetworkAvailable() && !UIUtil.isEmptyList(mSelectedAddonsDataList)) {
            UIUtil.showProgressBar(mHomeActivity, true);
            RentalRequestData rentalRequestData = new RentalRequestData();
            rentalRequestData.setRentalAgreementNumber(mRaNumber);
            rentalRequestData.setPickupLocationCode(mPickupLocationCode);
            rentalRequestData.setSelectedProducts(mSelectedAddonsDataList);
            RentalRequest request = new RentalRequest(rentalRequestData);

            ConfirmAddOnsService service = new ConfirmAddOnsService(request, this);
            startRequest(service);
        }
    }

    /**
     * Builds the upsell dimension map. Null location codes are stored as empty strings. The labels
     * go under 92 for purchase events and 105 for view events. Index 109 is added only when a
     * campaign type exists, and 106 records whether the screen came from a push.
     */
    private SparseArray<String> getCustomDimensions(RentalData rentalData, String labels, boolean isViewEvent) {
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(1, AppUtil.getMembershipId()); //membership id
        if (rentalData != null) {
            if (rentalData.getDetails() != null) {
                dimensions.put(40, rentalData.getDetails().getRentalAgreementNumber()); //ra number
            }
            if (rentalData.getPickupLocation() != null) {
                String pickUpCode = rentalData.getPickupLocation().getCode();
                dimensions.put(6, pickUpCode != null ? pickUpCode : "");  // pickup location
            }

            if (rentalData.getReturnLocation() != null) {
                String returnCode = rentalData.getReturnLocation().getCode();
                dimensions.put(12, returnCode != null ? returnCode : "");  //return location
            }
        }
        dimensions.put(81, "Rental upsell");
        if (!isViewEvent) {
            dimensions.put(92, labels);
        } else {
            dimensions.put(105, labels);
        }
        dimensions.put(108, "Rental");
        if (!TextUtils.isEmpty(mCampaignType)) {
            dimensions.put(109, mCampaignType);
        }
        dimensions.put(106, isFromPush ? "Push" : "Add-ons");
        return dimensions;
    }

    /**
     * Shows the WiFi name and password. Its positive button pops the back stack, leaving this
     * screen.
     */
    private void showWifiDetailsDialog(WiFiDetails mWiFiDetails) {
        showWifiDialog = false;
        if (mWiFiDetails != null) {
            DialogData data = UIUtil.showRentalWifiDetailsDialog(mHomeActivity, mWiFiDetails.getWifiName(), mWiFiDetails.getWifiPass());
            data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mHomeActivity.getSupportFragmentManager().popBackStack();
                }
            });
            UIUtil.showAlertDialog(mHomeActivity, data);
            sendGATracking("Success_Onrent_ViewWiFiPassword", null);
        }
    }

    /**
     * Reads the shared current rental rather than mRentalData. When a rental exists, it adds
     * country, formatted pickup date and vehicle number. Error code and message are added only for
     * failures. With no shared rental, the agreement number is null as both dimension and event
     * label.
     */
    private void sendGATracking(String event_name, ResponseInfo responseInfo) {
        SparseArray<String> dimensions = new SparseArray<>();
        String raNumber = null;
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (rentalData != null) {
            raNumber = rentalData.getDetails().getRentalAgreementNumber();

            if (rentalData.getPickupLocation() != null) {
                dimensions.put(33, rentalData.getPickupLocation().getAddress().getCountryCode());
            }
            if (rentalData.getDetails() != null) {
                dimensions.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime())));
            }
            if (rentalData.getVehicle() != null && rentalData.getVehicle().getBasicDetails() != null) {
                dimensions.put(65, rentalData.getVehicle().getBasicDetails().getMvaNumber());
            }
        }
        dimensions.put(1, AppUtil.getMembershipId());
        dimensions.put(40, raNumber);

        if (responseInfo != null) {
            dimensions.put(29, String.valueOf(responseInfo.getErrorCode()));
            dimensions.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Fleet Now Events",
                event_name, raNumber, 1L, dimensions);
    }

    /**
     * Builds one label group per selected product, in the order code, price per day, quantity. An
     * empty quantity defaults to "1". This order differs from the view event's code, "1", price.
     * With no selection, the event is still sent with an empty label string.
     */
    private void upSellGATracking(String event) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!UIUtil.isEmptyList(mSelectedAddonsDataList)) {
            for (ProductsDetails details : mSelectedAddonsDataList) {
                List<String> productLabels = new ArrayList<String>();
                productLabels.add(details.getProductCode());
                productLabels.add(details.getProductPricePerDay());
                if (!TextUtils.isEmpty(details.getQuantity())) {
                    productLabels.add(details.getQuantity());
                } else {
                    productLabels.add("1");
                }

                // add comma in between products
                if (stringBuilder.length() != 0)
                    stringBuilder.append(",");
                stringBuilder.append(UIUtil.getLabels(productLabels));
            }
        }
        GATracker.getInstance().trackEvent("Upsell_Rental",
                event, stringBuilder.toString(), 1L, getCustomDimensions(RetrieveCurrentRentalsResponse.getRentalData(), stringBuilder.toString(), false));
    }

    /**
     * Remembers the add-on for handleExpressConsentResponse. It returns true at once unless the
     * member's consent status is NOT_ACCEPTED, in which case it shows the consent dialog and
     * returns that method's result.
     */
    public boolean checkExpressConsentStatus(PurchaseAddonsData addonsData) {
        wifiPurchaseAddon = addonsData;
        return "NOT_ACCEPTED".equalsIgnoreCase(UserPreferences.getMemberShipDetails().getExpressConsentTermsStatus())
                ? showExpressConsentDialog() : true;
    }

    /**
     * Accept starts the consent service, whose successful reply adds the WiFi add-on through
     * onSuccessResponse. Cancel only records an event and closes the dialog. No dialog is shown
     * when the activity is null.
     */
    private boolean showExpressConsentDialog() {
        if (mHomeActivity != null) {
            expressConsentAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setIcon(R.drawable.ic_express_car);
            dialogData.setTitle(mHomeActivity.getString(R.string.txt_express_consent_dialog_title_wifi));
            dialogData.setMessage(getExpressConsentMsg());
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.btn_txt_accept));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callExpressConsentService();
                    acceptClicked = true;
                    expressConsentAlertDialog.dismiss();
                }
            });
            dialogData.setNegativeBtnText(AppUtil.getAppContext().getResources().getString(R.string.btn_text_cancel));
            dialogData.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGATracking("Data_Onrent_AddWifi_CancelCCTerms", null);
                    acceptClicked = false;
                    expressConsentAlertDialog.dismiss();
                }
            });
            sendGATracking("Success_Onrent_AddWiFi_DisplayCCTerms", null);
            expressConsentAlertDialog.setCustomDialogData(dialogData);
            expressConsentAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
        }
        return acceptClicked;
    }

    /**
     * Starts the service directly through startService rather than startRequest, and only when
     * online.
     */
    private void callExpressConsentService() {
        if (mHomeActivity.isNetworkAvailable()) {
            ExpressConsentService service = new ExpressConsentService(this);
            service.startService();
            mRentalAddOnsView.showProgress(true);
        }
    }

    /**
     * Builds the consent message with two clickable spans, one opening the privacy notice and one
     * opening the PDF terms. Both URLs are chosen by the member's country of residence. Underlines
     * are removed from both links, and a zero highlight colour clears the tap highlight.
     */
    private SpannableStringBuilder getExpressConsentMsg() {
        // Load and Show the Privacy Notice Data
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(0);
                launchTermsConditionActivity(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()), false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(0);
                launchTermsConditionActivity(UIUtil.getSigUpTermsURL(AppUtil.getCountryCodeOfResidence()), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        };
        return UIUtil.getSpannableMessage(mHomeActivity, R.string.txt_express_consent_dialog_msg,
                R.string.privacy_notice, R.string.terms_android, privacy, terms);
    }

    /**
     * isPDF true opens the terms URL, flagged as a PDF, with the terms title. False opens the
     * privacy notice.
     */
    private void launchTermsConditionActivity(String url, boolean isPDF) {
        // The web view activity reads these extras. The isFromExpressDialog flag is always true
        // from this method.
        Intent intent = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", url);
        intent.putExtra("IS PDF URL", isPDF);
        if (isPDF) {
            intent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.title_terms_and_conditions));
        } else {
            intent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.privacy_notice));
        }
        intent.putExtra("isFromExpressDialog", true);
        mRentalAddOnsView.loadWebViewScreen(intent);
    }

    /**
     * Returns the WiFi description with its clickable segment coloured in the primary colour and a
     * full stop appended.
     */
    public CharSequence getWifiDescription() {
        ClickableSpan termsDescription = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // The tap opens the acceptable use page in the web view as a non-PDF page, with
                // the clickable text as its title.
                Intent intent = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
                intent.putExtra("EXPRESS_CONSENT_URL",
                        "https://www.rental-provider.example/acceptableusepolicy");
                intent.putExtra("IS PDF URL", false);
                intent.putExtra("toolbarTitle",
                        mHomeActivity.getString(R.string.txt_wifi_desc_android_click));
                mRentalAddOnsView.loadWebViewScreen(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        return UIUtil.getSpannableText(mHomeActivity, R.string.txt_wifi_desc_android,
                R.string.txt_wifi_desc_android_click, termsDescription, R.color.colorPrimary).append(
                mHomeActivity.getResources().getString(R.string.txt_full_stop));
    }
}
