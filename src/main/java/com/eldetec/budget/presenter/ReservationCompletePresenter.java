/*
 * Drives the reservation confirmation screen after a booking is created, modified or looked up.
 * onCreate reads the reservation response and flow flags from the launching intent, inflates and
 * binds the layout, fills the dates, totals and prepay rows, then sends ecommerce tracking and,
 * for new bookings, can load an embedded Rokt placement. Taps on the screen all go through one
 * onClick switch, which starts calendar, share, help, modify, toll, fee-detail, add-wizard-number
 * and get-more actions. The add-wizard flow asks for reservation options, and onSuccessResponse
 * copies the returned products, coverages, totals and coupons into the shared ReservationData
 * singleton before handing off to the view.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.budget.analytics.EcomTrackingBudget;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.services.GetMoreOfferService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.ReservationCompleteBottomSheet;
import com.eldetec.main.views.interfaces.IReservationCompleteView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.rokt.roktsdk.Rokt;
import com.rokt.roktsdk.Widget;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter is its own click listener, so any new tappable view needs both a registration in
 * setClickListeners and a matching case in onClick.
 */
public class ReservationCompletePresenter extends NavigationBarPresenter implements View.OnClickListener {

    private static final String TAG = ReservationCompletePresenter.class.getSimpleName();

    /**
     * Kept separately from the base class reference so the screen-specific callbacks (help,
     * modify, share, add wizard, get-more) can be called without casting.
     */
    private final IReservationCompleteView mReservationCompleteView;
    private CustomTextView mTVShowMoreRates, mTVAddToCalender, mTVModify, mTVAddWizard, mTVShareReservation,
            mTVEstimationCost, mTVReserveConfirmNum, mTVPickUpAddress, mTVReturnAddress;
    private TextView mTvTaxInvoiceBody, mTvTaxInvoiceHeading, mTVEstimatedDue, mTVEstimatedTitle, mTVAmountPrepaid;
    private LinearLayout ll_main_complete, mLLAmountPrepaid, mLLEstimatedDue;
    private CardView mCvRokt;
    private View mViewInvoiceDivider;
    private Widget widget;
    /**
     * Parcelable taken from the intent in onCreate; initViews, loadReservationDetails, the click
     * handlers and the analytics helpers all read it.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    private ReservationCompleteActivity mReservationActivity;
    private BasicDetails mBasicDetails;
    private RatesDetails mRatesDetails;
    private TaxesDetails mTaxDetails;
    private RelativeLayout mLinearToolNotice;
    private PersonalDetails mPrivateDetails;
    private CustomTextView mTVPickUpDay, mTVReturnDate, mTVReturnDay, mTVPickUpDate, mTVPickUpTime, mTVReturnTime;
    private CalenderUtils.CustomDate mPickUpDateTime, mReturnDateTime;
    private LocationDetails mPickUpLocationDetails, mDropLocationDetails;
    private ImageView mBtnHelp;
    private ModifyReservationHelper helperModel;
    /**
     * Static, so the value is shared by every instance and keeps whatever the last onCreate read
     * from the intent.
     */
    private static boolean isFromModifyReservation = false;
    private boolean isShowAddOnsDialog = false;
    private Button mBtnUnlockDeals;
    /**
     * Fees-and-taxes total string from the response totals, set in loadReservationDetails and
     * handed to the fee bottom sheet.
     */
    private String totalFees;
    /**
     * True only when the launching intent says the booking was just created; it is one of the two
     * conditions for showing the Rokt placement.
     */
    private boolean isFromCreateResFlow;

    /**
     * The helper is built with this presenter, so the reservation-options request it creates
     * reports its results back to onSuccessResponse, onFailureResponse and onErrorResponse here.
     */
    public ReservationCompletePresenter(IReservationCompleteView view) {
        super(view);
        this.mReservationCompleteView = view;
        helperModel = new ModifyReservationHelper(this);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // A user who is neither authenticated/recognized nor signed in through the alternate login
        // gets the cached customer cleared from the profile singleton.
        if (!AppUtil.isUserAuthOrRecognized() && !AppUtil.isLoginWithAmazon())
            CustomerProfileData.getInstance().setCustomer(null);
        activity.hideView(R.id.rl_tool_bar);
        // The cast means this presenter can only be attached to ReservationCompleteActivity; any
        // other activity throws ClassCastException here.
        mReservationActivity = (ReservationCompleteActivity) activity;
        AppUtil.drawBehindStatusBar(mReservationActivity.getWindow(), mReservationActivity);
        // Must be set before initViews runs, because initViews reads the reservation options from
        // this object.
        mReservationResponseDetails = mReservationActivity.getIntent().getParcelableExtra("reservationresponse");
        isShowAddOnsDialog = mReservationActivity.getIntent().getBooleanExtra("is_show_add_ons", false);
        isFromModifyReservation = mReservationActivity.getIntent().getBooleanExtra("isModify", false);
        isFromCreateResFlow = mReservationActivity.getIntent().getBooleanExtra("isFromCreateResFlow", false);
        boolean isFromSearchReservation = mReservationActivity.getIntent().getBooleanExtra("isFromSearchReservation", false);
        // The whole extras bundle is passed on; loadAddOnsDialog reads the addOns, date, location,
        // totalAmount and currencyCode keys from it.
        Bundle addOnBundle = mReservationActivity.getIntent().getExtras();
        // Order matters: the layout must be inflated before views are looked up, views must be
        // bound before listeners are set and before the details are written into them.
        inflateReservationView();
        initViews();
        setClickListeners();
        loadReservationDetails();
        loadAddOnsDialog(addOnBundle);
        customizeBottomBar();
        // The tracking object both sends the ecommerce data and supplies the attributes for the
        // Rokt request, so it is built before the widget is loaded.
        EcomTrackingBudget ecomTrackingBudget;
        if(isFromModifyReservation){
            ecomTrackingBudget = new EcomTrackingBudget(mReservationResponseDetails, "modify");
        }else {
            ecomTrackingBudget = new EcomTrackingBudget(mReservationResponseDetails);
        }
        ecomTrackingBudget.sendEcomData();
        // The placement shows only when the stored preference flag is on and the screen came from
        // the create flow; in every other case both the widget and its card are hidden.
        if (PreferenceManager.getBoolean("isRoktEnabled", false) && isFromCreateResFlow) {
            widget.setVisibility(View.VISIBLE);
            mCvRokt.setVisibility(View.VISIBLE);
            loadRoktWidget(widget, ecomTrackingBudget);
        } else {
            widget.setVisibility(View.GONE);
            mCvRokt.setVisibility(View.GONE);
        }
        GATracker.getInstance().trackScreen("Reservation Confirmation");

        // The rate-app prompt is skipped for modified reservations and for reservations opened
        // from search.
        if (!isFromModifyReservation && !isFromSearchReservation)
            mReservationActivity.showRateAppDialog(mReservationResponseDetails, true, false);

        // Visibility is only ever switched on here: for new reservations when both the
        // client-country check and the get-more feature check pass.
        if (!isFromModifyReservation && AppUtil.isClientCountryUSCA() && AppUtil.isGetMoreEnable()) {
            mBtnUnlockDeals.setVisibility(View.VISIBLE);
        }
      // For new reservations only, a snackbar with the response's own title and description is
      // shown when an IMS status is present and reports that it is down.
      if(!isFromModifyReservation && mReservationResponseDetails.getImsStatus()!=null && mReservationResponseDetails.getImsStatus().isImsDown())
      {

          UIUtil.showSnackBarWithoutActionBudget(mReservationActivity, ll_main_complete,
                  mReservationResponseDetails.getImsStatus().getMessageTitle(),
                  mReservationResponseDetails.getImsStatus().getMessageDescription());
      }

    }

    /**
     * Does nothing unless the intent asked for the add-ons dialog and extras exist. The title is
     * built as: product names, the successfully-added text, month name and day, the location, the
     * reservation text and a full stop, with single spaces between them.
     */
    private void loadAddOnsDialog(Bundle bundle) {
        if (isShowAddOnsDialog && bundle != null) {
            ArrayList<String> products = bundle.getStringArrayList("addOns");
            String date = bundle.getString("date");
            String location = bundle.getString("location");
            String totalAmount = bundle.getString("totalAmount");
            String currencyCode = bundle.getString("currencyCode");

            // The raw total is turned into a display price with its currency before it is put into
            // the dialog message.
            totalAmount = UIUtil.setPriceUnit(currencyCode, totalAmount);
            StringBuilder addOnString = new StringBuilder();
            if (products != null && !products.isEmpty()) {
                for (String value : products) {
                    // The separator goes only before the second and later names: for products X
                    // and Y the first pass appends X to an empty builder, the second appends the
                    // comma-space text and then Y.
                    if (!addOnString.toString().isEmpty()) {
                        addOnString.append(mReservationActivity.getString(R.string.txt_comma_space));
                    }
                    addOnString.append(UIUtil.getProductName(value));
                }
            }
            addOnString.append(mReservationActivity.getString(R.string.txt_single_space));
            addOnString.append(mReservationActivity.getString(R.string.txt_successfully_added));
            addOnString.append(mReservationActivity.getString(R.string.txt_single_space));

            // Any exception here, including a missing or unparseable date, is only logged, so the
            // month and day drop out but the rest of the title is still built.
            try {
                CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(date);
                addOnString.append(customDate.getMonthStringComplete());
                addOnString.append(mReservationActivity.getString(R.string.txt_single_space));
                addOnString.append(customDate.getDay());
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception in loadAddOnsDialog", e);
            }
            addOnString.append(mReservationActivity.getString(R.string.txt_single_space));
            addOnString.append(location);
            addOnString.append(mReservationActivity.getString(R.string.txt_single_space));
            addOnString.append(mReservationActivity.getString(R.string.txt_reservation));
            addOnString.append(mReservationActivity.getString(R.string.txt_full_stop));

            LogUtil.e(TAG, addOnString.toString());

            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            // Not cancelable, so the dismiss button is the only way to close it.
            dialogData.setCancelable(false);
            dialogData.setTitle(addOnString.toString());
            dialogData.setMessage(UIUtil.fromHtml(mReservationActivity.getResources().getString(R.string.txt_additional_amount_to_reservation, totalAmount)));
            dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_dismiss));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(dialogData);
            customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * The screen layout is attached into the activity's layout_container; if the inflater service
     * comes back null nothing is inflated and the later view lookups will not find their views.
     */
    private void inflateReservationView() {
        FrameLayout layoutContainer = findView(mReservationActivity, R.id.layout_container);
        LayoutInflater layoutInflater = (LayoutInflater) mReservationActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.activity_complete_reseversation, layoutContainer, true);
        }
    }

    /**
     * mBottomNavigation comes from NavigationBarPresenter; the third menu item (index 2) is marked
     * as the current tab.
     */
    private void customizeBottomBar() {
        mBottomNavigation.getMenu().getItem(2).setChecked(true);
        mBottomNavigation.getMenu().getItem(2).setCheckable(true);
    }

    /**
     * Hands the toll information page to whatever app handles ACTION_VIEW for that URI.
     */
    private void launchETollActivity() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rental.example/etoll"));
        mReservationActivity.startActivity(intent);
    }

    /**
     * Every view here must already be bound by initViews, or setOnClickListener fails on a null
     * reference.
     */
    private void setClickListeners() {
        mTVAddToCalender.setOnClickListener(this);
        mTVModify.setOnClickListener(this);
        mTVAddWizard.setOnClickListener(this);
        mTVShareReservation.setOnClickListener(this);
        mBtnHelp.setOnClickListener(this);
        mTVShowMoreRates.setOnClickListener(this);
        mLinearToolNotice.setOnClickListener(this);
        mBtnUnlockDeals.setOnClickListener(this);
    }

    private void initViews() {
        ll_main_complete = findView(mReservationActivity, R.id.ll_main);
        mTVAddToCalender = findView(mReservationActivity, R.id.tv_add_to_calender);
        mTVModify = findView(mReservationActivity, R.id.tv_view_modify_reservation);
        mTVAddWizard = findView(mReservationActivity, R.id.tv_add_wizard_number);
        CardView cvAddWizardNumber = findView(mReservationActivity, R.id.card_add_wizard_number);
        mTVShareReservation = findView(mReservationActivity, R.id.tv_share_my_reservation);
        mTVEstimationCost = findView(mReservationActivity, R.id.tv_estimated_cost);
        mTVReserveConfirmNum = findView(mReservationActivity, R.id.tv_reservation_confirmation_number);
        mBtnHelp = findView(mReservationActivity, R.id.btn_help);
        mLinearToolNotice = findView(mReservationActivity, R.id.linear_toll_notice);
        mTvTaxInvoiceBody = findView(mReservationActivity, R.id.tv_tax_invoice_body);
        mTvTaxInvoiceHeading = findView(mReservationActivity, R.id.tv_tax_invoice_heading);
        mViewInvoiceDivider = findView(mReservationActivity, R.id.invoice_divider);
        mLLAmountPrepaid = findView(mReservationActivity, R.id.ll_amount_prepaid);
        mLLEstimatedDue = findView(mReservationActivity, R.id.ll_estimated_due);
        mTVAmountPrepaid = findView(mReservationActivity, R.id.tv_amount_prepaid);
        mTVEstimatedTitle = findView(mReservationActivity, R.id.tv_estimated_due_title);
        mTVEstimatedDue = findView(mReservationActivity, R.id.tv_estimated_due);

        // Pickup and return locations are two inclusions of the same layout, so the same ids are
        // looked up inside each parent view to tell them apart.
        View inflatedLayoutPickUpLocation = findView(mReservationActivity, R.id.inflated_view_pickup_location);
        View layoutContainerPickDropDate = findView(mReservationActivity, R.id.layout_container_pick_drop_date);
        View inflatedLayoutReturnLocation = findView(mReservationActivity, R.id.inflated_view_drop_location);

        TextView mTVPickUpAddressTitle = findView(inflatedLayoutPickUpLocation, R.id.tv_pick_up_address_title);
        TextView mTVReturnAddressTitle = findView(inflatedLayoutReturnLocation, R.id.tv_pick_up_address_title);

        mTVPickUpAddress = findView(inflatedLayoutPickUpLocation, R.id.tv_pick_up_address);
        mTVReturnAddress = findView(inflatedLayoutReturnLocation, R.id.tv_pick_up_address);

        mTVPickUpDay = findView(layoutContainerPickDropDate, R.id.tv_pick_up_day);
        mTVReturnDay = findView(layoutContainerPickDropDate, R.id.tv_return_day);

        mTVPickUpDate = findView(layoutContainerPickDropDate, R.id.tv_pick_up_date);
        mTVReturnDate = findView(layoutContainerPickDropDate, R.id.tv_return_date);

        mTVPickUpTime = findView(layoutContainerPickDropDate, R.id.tv_pick_up_time);
        mTVReturnTime = findView(layoutContainerPickDropDate, R.id.tv_return_time);

        mTVShowMoreRates = findView(mReservationActivity, R.id.tv_show_more_rates);
        mBtnUnlockDeals = findView(mReservationActivity, R.id.btn_offer_item);

        mTVPickUpAddressTitle.setText(mReservationActivity.getResources().getString(R.string.txt_pick_up));
        mTVReturnAddressTitle.setText(mReservationActivity.getResources().getString(R.string.txt_return));

        // The add-wizard card, its separator and the automatic add-wizard prompt appear only for
        // an authenticated or recognized user when the reservation options allow adding a wizard
        // number; otherwise all three are hidden.
        if (AppUtil.isUserAuthOrRecognized() && mReservationResponseDetails.getReservationOptions() != null &&
                mReservationResponseDetails.getReservationOptions().isAllowAddWizardNumber()) {
            cvAddWizardNumber.setVisibility(View.VISIBLE);
            mTVAddWizard.setVisibility(View.VISIBLE);
            View tvAddWizSeparator = findView(mReservationActivity, R.id.view_add_wiz_separator);
            tvAddWizSeparator.setVisibility(View.VISIBLE);
            showAddWizardDialog();
        } else {
            cvAddWizardNumber.setVisibility(View.GONE);
            mTVAddWizard.setVisibility(View.GONE);
            View tvAddWizSeparator = findView(mReservationActivity, R.id.view_add_wiz_separator);
            tvAddWizSeparator.setVisibility(View.GONE);
        }
        // Looked up last, but before onCreate sets its visibility and passes it to loadRoktWidget.
        widget = findView(mReservationActivity, R.id.roktWidget);
        mCvRokt=findView(mReservationActivity, R.id.cv_rokt);
    }

    /**
     * The callbacks are empty, so loading events are ignored. The widget is registered under the
     * placeholder name RoktEmbedded1 through a WeakReference, so the SDK's map does not keep the
     * view alive. The experience runs with the attributes built by the tracking object.
     */
    private void loadRoktWidget(Widget widget, EcomTrackingBudget ecomTrackingBudget) {
        if (widget != null) {
            Rokt.RoktCallback roktCallback=new Rokt.RoktCallback() {
                @Override
                public void onLoad() {
                }
                @Override
                public void onUnload(Rokt.UnloadReasons unloadReasons) {

                }
                @Override
                public void onShouldShowLoadingIndicator() {
                }

                @Override
                public void onShouldHideLoadingIndicator() {
                }
            };
            Map<String, WeakReference<Widget>> roktWidgets = new HashMap<>();
            roktWidgets.put("RoktEmbedded1", new WeakReference<>(widget));
            Rokt.INSTANCE.execute("RoktExperience", ecomTrackingBudget.getRoktCreateResData(), roktCallback, roktWidgets);

        }
    }

    /**
     * Receives an empty string from onClick when no basic details were loaded.
     */
    private void onHelpClick(String reservationNum) {
        mReservationCompleteView.loadHelpScreen(reservationNum);
    }

    private void onViewModifyReservationClick() {
        mReservationCompleteView.viewModifyReservation(mReservationResponseDetails);
    }

    /**
     * The helper needs the current reservation before it can build the options request; the
     * positive button of the add-wizard prompt follows the same two steps.
     */
    private void onAddWizardClick() {
        this.helperModel.setReservationData(mReservationResponseDetails);
        callReservationOptionService(true);
    }

    /**
     * With no network nothing happens and no progress is shown; when there is a network the
     * progress indicator stays up until onSuccessResponse dismisses it.
     */
    private void callReservationOptionService(boolean isAddWizardClicked) {
        if (mReservationActivity.isNetworkAvailable()) {
            mReservationActivity.showProgress(true);
            startRequestWithCaptcha(helperModel.getReservationOptionsService(isAddWizardClicked));
        }
    }

    /**
     * Builds a calendar insert intent whose start and end come from the pickup and return date
     * strings, marked all-day, with the pickup location name as the place; it needs
     * loadReservationDetails to have filled the details and locations.
     */
    public void onAddToCalendarClick() {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI);

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, CalenderUtils.getDateFromString(mBasicDetails.getPickupDateTime()).getTime());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, CalenderUtils.getDateFromString(mBasicDetails.getReturnDateTime()).getTime());
        intent.putExtra(CalendarContract.Events.ALL_DAY, true);

        intent.putExtra(CalendarContract.Events.TITLE, mReservationActivity.getResources().getString(R.string.calendar_event_title));
        intent.putExtra(CalendarContract.Events.DESCRIPTION, getDescription());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, mPickUpLocationDetails.getName());
        mReservationActivity.startActivity(intent);
    }

    /**
     * The format string gets ten values in this order: confirmation number, first name, last name,
     * pickup location, pickup date text, pickup time, pickup phone, return location, return date
     * text, return time. Each date text is built as day-of-week, day, full month name and year
     * separated by single spaces.
     */
    private String getDescription() {
        return String.format(mReservationActivity.getResources().getString(R.string.calendar_event_reservation_confirmation_android),
                mBasicDetails.getConfirmationNumber(),
                mPrivateDetails.getFirstName(),
                mPrivateDetails.getLastName(),
                mPickUpLocationDetails.getName(),
                mPickUpDateTime.getDayOfTheWeek() + " " + mPickUpDateTime.getDay() + " " + mPickUpDateTime.getMonthStringComplete() + " " + mPickUpDateTime.getYear(),
                mPickUpDateTime.getTime(),
                mPickUpLocationDetails.getPhoneNumber(),
                mDropLocationDetails.getName(),
                mReturnDateTime.getDayOfTheWeek() + " " + mReturnDateTime.getDay() + " " + mReturnDateTime.getMonthStringComplete() + " " + mReturnDateTime.getYear(),
                mReturnDateTime.getTime());
    }

    private void onShareMyReservationClick() {
        mReservationCompleteView.shareMyReservation();
    }

    /**
     * With no response every detail field stays null, and later code that reads those fields
     * depends on this method having run with a response.
     */
    private void loadReservationDetails() {
        if (mReservationResponseDetails == null)
            return;

        mBasicDetails = mReservationResponseDetails.getBasicDetails();
        mPrivateDetails = mReservationResponseDetails.getCustomerInfo();
        mRatesDetails = mReservationResponseDetails.getRates();
        mTaxDetails=mReservationResponseDetails.getTaxes();
        // Read straight from the response totals for the fee bottom sheet, separately from the
        // total shown on screen.
        totalFees=mReservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal();
        TotalDetails mTotalDetails = mRatesDetails.getTotals();
        mPickUpLocationDetails = mReservationResponseDetails.getPickupLocation();
        mDropLocationDetails = mReservationResponseDetails.getReturnLocation();

        // A parse failure is only logged at debug level; the date fields stay unset for the lines
        // that follow.
        try {
            mPickUpDateTime = CalenderUtils.getYrMonthDateFormateString(mBasicDetails.getPickupDateTime());
            mReturnDateTime = CalenderUtils.getYrMonthDateFormateString(mBasicDetails.getReturnDateTime());
        } catch (ParseException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        // The show-more-rates link is always hidden here, so its bottom sheet is only reachable if
        // something else makes it visible.
        mTVShowMoreRates.setVisibility(View.GONE);

        String spaceString = mReservationActivity.getResources().getString(R.string.txt_single_space);

        // Day labels read as day of week, a comma, a space and the month text, while the day
        // number is shown in a separate view.
        String pickUpDay = mPickUpDateTime.getDayOfTheWeek() + "," + spaceString + mPickUpDateTime.getMonthString();
        String retunDay = mReturnDateTime.getDayOfTheWeek() + "," + spaceString + mReturnDateTime.getMonthString();

        mTVPickUpDay.setText(pickUpDay);
        mTVReturnDay.setText(retunDay);
        mTVPickUpDate.setText(mPickUpDateTime.getDay());
        mTVReturnDate.setText(mReturnDateTime.getDay());
        // Times are lowercased for display, so a value like "10:00 AM" is shown as "10:00 am".
        mTVPickUpTime.setText(mPickUpDateTime.getTime().toLowerCase());
        mTVReturnTime.setText(mReturnDateTime.getTime().toLowerCase());

        mTVReserveConfirmNum.setText(mBasicDetails.getConfirmationNumber());
        String totalAmount = UIUtil.setPriceUnit(mBasicDetails.getCurrencyCode(), mTotalDetails.getReservationTotal());
        mTVEstimationCost.setText(totalAmount);

        // Prepay rows show only when the response has prepay info; each row appears only when its
        // amount string is non-empty.
        PrepayInfo prepayDetails = mReservationResponseDetails.getPrepayInfo();
        if (prepayDetails != null) {
            String amountPaid = prepayDetails.getChargedAmount();
            String estimatedDue = prepayDetails.getBalanceAmount();
            String currencyCode = prepayDetails.getCurrencyCode();

            if (!TextUtils.isEmpty(amountPaid)) {
                mLLAmountPrepaid.setVisibility(View.VISIBLE);
                mTVAmountPrepaid.setText(UIUtil.setPriceUnit(currencyCode, amountPaid));
            }

            if (!TextUtils.isEmpty(estimatedDue)) {
                mLLEstimatedDue.setVisibility(View.VISIBLE);

                // The balance string must be numeric. A positive balance uses the balance title, a
                // negative one uses the credit title with the first minus sign removed ("-25.00"
                // is shown as 25.00 with its currency), and exactly zero hides the row again.
                if (Double.parseDouble(estimatedDue) > 0) {
                    mTVEstimatedTitle.setText(R.string.txt_estimated_balance);
                    mTVEstimatedDue.setText(UIUtil.setPriceUnit(currencyCode, estimatedDue));
                } else if (Double.parseDouble(estimatedDue) < 0) {
                    mTVEstimatedTitle.setText(R.string.txt_estimated_credit);
                    mTVEstimatedDue.setText(UIUtil.setPriceUnit(currencyCode, estimatedDue.replaceFirst("-", "").trim()));
                } else {
                    mLLEstimatedDue.setVisibility(View.GONE);
                }
            }
        }

        mTVPickUpAddress.setText(mPickUpLocationDetails.getName());
        mTVReturnAddress.setText(mDropLocationDetails.getName());

        // The toll notice is only ever made visible here, when the basic details carry the toll
        // flag; tapping it opens the toll page.
        if (mBasicDetails.iseToll()) {
            mLinearToolNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each case matches a view registered in setClickListeners; the help case falls back to an
     * empty confirmation number when no details were loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_wizard_number:
                onAddWizardClick();
                break;
            case R.id.tv_show_more_rates:
                // The sheet is given the rates, the currency code, the tax details and the fees
                // total gathered in loadReservationDetails.
                ReservationCompleteBottomSheet bottomSheet=ReservationCompleteBottomSheet.newInstance();
                bottomSheet.setFeesDetails(mRatesDetails);
                bottomSheet.setCurrencyCode(mBasicDetails.getCurrencyCode());
                bottomSheet.show(mReservationActivity.getSupportFragmentManager(), bottomSheet.getTag());
                bottomSheet.setTaxDetails(mTaxDetails);
                bottomSheet.setFeesTotal(totalFees);
                break;
            case R.id.tv_add_to_calender:
                onAddToCalendarClick();
                break;
            case R.id.tv_share_my_reservation:
                onShareMyReservationClick();
                break;
            case R.id.btn_help:
                onHelpClick(mBasicDetails != null ? mBasicDetails.getConfirmationNumber() : "");
                break;
            case R.id.tv_view_modify_reservation:
                onViewModifyReservationClick();
                break;
            case R.id.linear_toll_notice:
                launchETollActivity();
                break;
            // Starting the get-more request is left to the activity; the click is tracked right
            // after.
            case R.id.btn_offer_item:
                mReservationActivity.callGetMoreService();
                trackGetMoreEvent();
                break;
        }
    }

    /**
     * Progress is dismissed for every successful response, and then the work is chosen by the
     * response type: reservation options for the add-wizard flow, or a get-more offer.
     */
    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        mReservationActivity.dismissProgress();
        if (response instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse mResOptionResponseData = (ReservationOptionsResponse) response;
            setResDataOnOptionResponse(mResOptionResponseData);
            ProductsList mProductList = mResOptionResponseData.getProductsList();
            if (mProductList != null) {
                List<ProductsDetails> mGeneralProductsDetails = mProductList.getGeneralProducts();
                // Only the chosen items are kept before they are stored, so the shared singleton
                // holds selections, not the full catalogue.
                mGeneralProductsDetails = getSelectedGeneralProductList(mGeneralProductsDetails);
                ReservationData.getInstance().setGeneralProducts(mGeneralProductsDetails);
                List<ProductsDetails> mSafetyProductsDetails = mProductList.getSafetySeats();
                mSafetyProductsDetails = getSelectedSafetySeatList(mSafetyProductsDetails);
                ReservationData.getInstance().setSafetySeats(mSafetyProductsDetails);

                // The combined selected list holds the chosen general products first and then the
                // chosen safety seats; either part is skipped when null or empty.
                List<ProductsDetails> mSelectedGeneralProductDetails = new ArrayList<>();
                if (mGeneralProductsDetails != null && !mGeneralProductsDetails.isEmpty()) {
                    mSelectedGeneralProductDetails.addAll(mGeneralProductsDetails);
                }
                if (mSafetyProductsDetails != null && !mSafetyProductsDetails.isEmpty()) {
                    mSelectedGeneralProductDetails.addAll(mSafetyProductsDetails);
                }
                ReservationData.getInstance().setSelectedProducts(mSelectedGeneralProductDetails);
            }

            List<CoveragesDetails> mCoveragesDetailsList = mResOptionResponseData.getCoveragesDetails();
            // The filter runs twice, so the two setters get separate lists holding the same
            // selected coverages.
            ReservationData.getInstance().setSelectedCoveragesData(getSelectedCoveragesList(mCoveragesDetailsList));
            ReservationData.getInstance().setSelectedCoverages(getSelectedCoveragesList(mCoveragesDetailsList));
            ReservationData.getInstance().setReservationOptions(mResOptionResponseData.getReservationOptions());
            // The rates details and their totals must be present in the response; both the totals
            // object and its reservation total are stored.
            ReservationData.getInstance().setTotalDetails(mResOptionResponseData.getReservationRatesDetails().getTotalDetails());
            ReservationData.getInstance().setEstimatedTotal(mResOptionResponseData.getReservationRatesDetails().getTotalDetails().getReservationTotal());
            ReservationData.getInstance().setFees(mResOptionResponseData.getReservationRatesDetails().getFeesDetails());
            ReservationData.getInstance().setTaxes(mResOptionResponseData.getReservationRatesDetails().getTaxesDetails());

            // Coupon code, discount amount and discount code are stored only when the response
            // carries them, so values from an earlier response are not cleared here.
            if (mResOptionResponseData.getReservationRatesDetails().getCouponInfo() != null) {
                ReservationData.getInstance().setCouponCode(mResOptionResponseData.getReservationRatesDetails().getCouponInfo().getCouponCode());
                ReservationData.getInstance().setCouponDiscountAmount(mResOptionResponseData.getReservationRatesDetails().getCouponInfo().getCouponDiscountAmount());
            }
            if (mResOptionResponseData.getReservationRatesDetails().getDiscount() != null) {
                ReservationData.getInstance().setDiscountCouponCode(mResOptionResponseData.getReservationRatesDetails().getDiscount().getDiscountCode());
            }

            ReservationData.getInstance().setRateCode(mResOptionResponseData.getReservationRatesDetails().getBasicDetails().getRateCode());
            ReservationData.getInstance().setFulfillmentDetails(mResOptionResponseData.getFulfillmentDetails());

            new ReservationDetails(ReservationData.getInstance(), 0, false)
                    .setRateCode(mResOptionResponseData.getReservationRatesDetails().getTotalDetails().getReservationTotal());
            mReservationCompleteView.addWizard(mReservationResponseDetails);
            // Success is tracked together with the modified cost type, which makes
            // trackAddWizardGA add the original and new totals to the event.
            trackAddWizardGA("Success_AddWiztoRes_Consider", null, AppUtil.getModifiedCostType(mResOptionResponseData.getReservationOptions()));
        }else if(response instanceof GetMoreOfferResponse){
            GetMoreOfferResponse offerResponse = (GetMoreOfferResponse) response;
            // The offer screen also gets the reservation's return date string.
            mReservationCompleteView.openGetMoreScreen(offerResponse,mBasicDetails.getReturnDateTime());
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        // Every network failure reported to this presenter is logged under the add-wizard failure
        // action, with no error details.
        trackAddWizardGA("Fail_AddWiztoRes_Consider", null, null);
    }

    @Override
    public void onErrorResponse(Object errorData) {
        super.onErrorResponse(errorData);
        // errorData is cast to ResponseInfo so its error code and message can be added to the
        // event; any other type throws ClassCastException.
        trackAddWizardGA("Fail_AddWiztoRes_Consider", (ResponseInfo)errorData, null);
    }

    /**
     * A general product counts as selected only when its quantity string equals exactly "1" ("2"
     * or "0" are left out), and the quantity must not be null. Returns null for null input and an
     * empty list when nothing matches.
     */
    private List<ProductsDetails> getSelectedGeneralProductList(List<ProductsDetails> mGeneralProductsDetails) {
        if (mGeneralProductsDetails != null) {
            List<ProductsDetails> mSelectedGeneralProducts = new ArrayList<>();
            for (ProductsDetails product : mGeneralProductsDetails) {
                if (product.getQuantity().equals("1")) {
                    mSelectedGeneralProducts.add(product);
                }
            }
            return mSelectedGeneralProducts;
        }
        return null;
    }

    /**
     * A seat counts as selected when its quantity parses as an integer above zero and it is not
     * bought with POINTS. For example quantity "2" paid any other way is kept, "0" is dropped, and
     * "1" paid with POINTS is dropped.
     */
    private List<ProductsDetails> getSelectedSafetySeatList(List<ProductsDetails> mSafetyProductsDetails) {
        if (mSafetyProductsDetails != null) {
            List<ProductsDetails> mSelectedSafetyProducts = new ArrayList<>();
            for (ProductsDetails product : mSafetyProductsDetails) {
                if (product.getQuantity() != null && Integer.parseInt(product.getQuantity()) > 0) {
                    if(!product.getProductPurchaseWith().equals("POINTS")){
                        mSelectedSafetyProducts.add(product);
                    }
                }
            }
            return mSelectedSafetyProducts;
        }
        return null;
    }

    /**
     * Keeps only coverages whose selected flag is true; returns null for null input.
     */
    private List<CoveragesDetails> getSelectedCoveragesList(List<CoveragesDetails> mCoveragesDetailsList) {
        if (mCoveragesDetailsList != null) {
            List<CoveragesDetails> mSelectedCoveragesList = new ArrayList<>();
            for (CoveragesDetails coverage : mCoveragesDetailsList) {
                if (coverage.getCoveragesSelected()) {
                    mSelectedCoveragesList.add(coverage);
                }
            }
            return mSelectedCoveragesList;
        }
        return null;
    }

    /**
     * The same response is stored both as the current and as the existing options response. The
     * product count covers every listed general product and safety seat, not just selected ones: 3
     * general products and 2 seats give 5.
     */
    private void setResDataOnOptionResponse(ReservationOptionsResponse response) {
        ReservationData.getInstance().setReservationOptionsResponse(response);
        ReservationData.getInstance().setExistingOptionsResponse(response);
        int totalProducts = 0;
        List<ProductsDetails> mGeneralProductList = new ArrayList<>();
        List<ProductsDetails> mSafetySeatList = new ArrayList<>();
        if (response.getProductsList() != null) {
            mGeneralProductList = response.getProductsList().getGeneralProducts();
            mSafetySeatList = response.getProductsList().getSafetySeats();
        }
        totalProducts = UIUtil.isEmptyList(mGeneralProductList) ? totalProducts : mGeneralProductList.size() + totalProducts;
        totalProducts = UIUtil.isEmptyList(mSafetySeatList) ? totalProducts : mSafetySeatList.size() + totalProducts;
        ReservationData.getInstance().setTotalProducts(totalProducts);
    }

    /**
     * Shown automatically from initViews when adding a wizard number is allowed. Add Now starts
     * the options request; Not Now only tracks the choice and closes the dialog.
     */
    private void showAddWizardDialog() {
        GATracker.getInstance().trackScreen("Add Wizard Number Modal");
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setTitle(mReservationActivity.getString(R.string.txt_add_my_wizard_number));
        dialogData.setMessage(mReservationActivity.getString(R.string.txt_add_wizardNum_alert_title));
        dialogData.setIcon(R.drawable.ic_add_wizard_red);
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_add_now));
        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.not_now));
        dialogData.setCancelable(true);
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helperModel.setReservationData(mReservationResponseDetails);
                callReservationOptionService(true);
                customAlertDialog.dismiss();
            }
        });
        dialogData.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAddWizardGA("Data_AddWiztoRes_NotNow", null, null);
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Custom dimensions are keyed by fixed numbers. The confirmation number and membership id are
     * always sent, the error code and message only when info is given, and the original response
     * total, the new estimated total from ReservationData and the cost type only when
     * modifiedCostType is non-null. mBasicDetails must already be loaded.
     */
    private void trackAddWizardGA(String eventAction, ResponseInfo info, String modifiedCostType){
        SparseArray<String> sparseArray = new SparseArray<>();
        String reservationNumber = mBasicDetails.getConfirmationNumber();
        sparseArray.put(11, reservationNumber);
        sparseArray.put(1, AppUtil.getMembershipId());
        if (info != null) {
            sparseArray.put(29,String.valueOf(info.getErrorCode()));
            sparseArray.put(49,info.getErrorMessage());
        }
        if(modifiedCostType != null){
            sparseArray.put(100, mReservationResponseDetails.getRates().getTotals().getReservationTotal());
            sparseArray.put(101, ReservationData.getInstance().getEstimatedTotal());
            sparseArray.put(107, modifiedCostType);
        }
        // The confirmation number is also sent as the event label, with a fixed event value of 1.
        GATracker.getInstance().trackEvent("Avis Now Events", eventAction, reservationNumber,
                1L, sparseArray);
    }

    /**
     * Unlike the options request, this one is started with startRequest rather than
     * startRequestWithCaptcha; with no network nothing is sent and no progress is shown.
     */
    public void callGetMoreOfferService(){
        if(mReservationActivity.isNetworkAvailable()){
            mReservationCompleteView.showProgress(true);
            startRequest(new GetMoreOfferService(this));
        }

    }
    /**
     * Sends a fixed category, action and label for each tap on the unlock-offers button.
     */
    private void trackGetMoreEvent() {
        GATracker.getInstance().trackEvent("GetMore", "Click", "Res_Confirm_Unlock_Offers");
    }
}
