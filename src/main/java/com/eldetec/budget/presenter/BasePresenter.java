/*
 * Provides the shared presenter base for the app's screens. It starts and cancels network service
 * requests, turns error and failure responses into view dialogs and analytics events, and runs a
 * chain of background calls. retrieveProfile starts that chain: a successful profile response
 * saves the customer, then requests profile rules, make-model details, the favourite location,
 * reservations and current rentals. Their results go to PreferenceManager or to static holders on
 * the response classes, and listeners are told through local broadcasts. onCreate must run before
 * the reservation and rental callbacks fire, because the broadcasts use the stored activity as
 * their context.
 */
package com.eldetec.budget.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetec.budget.BudgetApp;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.interfaces.IObserverUserStateChange;
import com.eldetec.main.models.requests.MakeModel;
import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ConfigAndContentService;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.MakeModelService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ReferenceDataService;
import com.eldetec.main.network.services.RetrieveProfileService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.network.services.RetrieverCurrentRentalListService;
import com.eldetec.main.network.services.ValidateTrustIdService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.PasswordExpireCustomDialog;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.ICustomAlertDialog;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.views.models.UserData;
import com.budget.androidapp.R;
import com.google.gson.reflect.TypeToken;
import com.rokt.roktsdk.Rokt;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLProtocolException;

/**
 * Each request goes through startRequest, which registers this presenter as an observer of the
 * service. The presenter's own IResponseListener callbacks handle any service built with the
 * presenter as its listener.
 */
public abstract class BasePresenter implements IResponseListener, IObserverUserStateChange {

    private static final String TAG = "BasePresenter";
    /**
     * Set by onCreate. The dialog and navigation methods fill it lazily from
     * mBaseView.getContext(), which therefore has to be a BaseActivity.
     */
    private BaseActivity mBaseActivity;
    private IBaseView mBaseView;
    /**
     * Holds only the most recently started service. Every startRequest or startRequestWithCaptcha
     * call replaces it, so cancelRequest reaches just that one service.
     */
    BaseService mBaseService;

    BasePresenter(IBaseView baseView) {
        mBaseView = baseView;
    }

    /**
     * Must run before any callback that broadcasts or builds intents from the activity.
     */
    void onCreate(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;

    }

    <T extends View> T findView(Activity activity, int id) {
        // Searches from the activity's content root, so only views inside the set content layout
        // are found.
        View rootView = activity.findViewById(android.R.id.content);
        return findView(rootView, id);
    }

    <T extends View> T findView(View rootView, int id) {
        // Fails fast with the resource name when the id is missing, so a layout mismatch shows up
        // at lookup time and not as a later NullPointerException.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new IllegalStateException(
                    "Layout must contain view with id: " + rootView.getContext().getResources().getResourceName(id));
        }
        // The cast is unchecked. If the caller asks for the wrong view type, the
        // ClassCastException is raised at the caller's assignment, not here.
        @SuppressWarnings("unchecked")
        T foundView = (T) view;
        return foundView;
    }

    /**
     * Used to check the n/w is available or not
     */
    public boolean onNetworkCheck(IBaseView mBaseView) {
        // Checks the view passed in, not the field, so callers can test and report through any
        // view.
        if (!UIUtil.isNetworkAvailable(mBaseView.getContext())) {
            mBaseView.showNetworkError();
            return false;
        }
        return true;
    }

    /**
     * Invokes the Retrieve Profile Service
     */
    public void retrieveProfile() {

        // The splash flag is consumed once. When splash already fetched the profile, the first
        // call clears the flag and returns; the next call goes on to the request.
        if (BoolUtils.isProfileRetrieveCalledFromSplash()) {
            BoolUtils.setIsProfileRetrieveCalledFromSplash(false);
            return;
        }
        String membershipId = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        LogUtil.e(TAG+" MembershipId  ", " "+membershipId);
        LogUtil.e(TAG+" LastName  ", " "+lastName);

        // Both values are required. If either is empty, the request and the Localytics
        // registration are both skipped.
        if (TextUtils.isEmpty(membershipId) || TextUtils.isEmpty(lastName))
            return;
        // Register registerLocalytics against membershipId
        LocalyticsTracker.registerLocalytics(membershipId);
        UserData userData = new UserData();
        userData.setMembershipId(membershipId);
        userData.setLastName(lastName);
        sendRetrieveProfileRequest(userData);
    }

    /**
     * Service to get Airline List
     */
    public void referenceDataService() {
       // A refresh happens when no timestamp is stored (-1), when at least 86400 seconds have
       // passed, or when no AirlineInfo is cached. Example: stored at 10:00 one day and checked at
       // 09:00 the next gives 82800 seconds, so nothing is sent if AirlineInfo exists.
       long refDataUpdateTime = PreferenceManager.getLong("ReferenceData", -1);
        if (refDataUpdateTime == -1
                || (Calendar.getInstance().getTimeInMillis() - refDataUpdateTime) / 1000 >= (3600 * 24) ||
                PreferenceManager.getObject("AirlineInfo", ReferenceDataResponse.class)==null)
        {
            // The timestamp is written before the request. A failed call therefore still counts as
            // a refresh for 24 hours, unless AirlineInfo is absent, in which case the third
            // condition retries on the next call.
            PreferenceManager.putLong("ReferenceData", Calendar.getInstance().getTimeInMillis());
            startRequest(new ReferenceDataService(new IResponseListener() {
                @Override
                public void onSuccessResponse(Object response) {
                    if (response != null) {
                        ReferenceDataResponse referenceDataResponse = (ReferenceDataResponse) response;

                        // The reference data response switches the metric session on or off, the
                        // same as the profile response does.
                        if(referenceDataResponse.isAllowQuantum()) {
                            BudgetApp.startQuantumMetric();
                        } else {
                            BudgetApp.stopQuantumMetric();
                        }
                        PreferenceManager.putObject("AirlineInfo", referenceDataResponse);
                        // The discount code is stored only when present. Otherwise the previously
                        // saved code stays.
                        if (referenceDataResponse.getPromotionalInfo() != null && !TextUtils.isEmpty(referenceDataResponse.getPromotionalInfo().getDiscountCode()))
                            PreferenceManager.putString("mobileexclusiveawd", referenceDataResponse.getPromotionalInfo().getDiscountCode());
                    }
                }

                // Errors are ignored. The next call retries once the 24-hour window or the missing
                // cache allows it.
                @Override
                public void onErrorResponse(Object response) {

                }

                @Override
                public void onFailureResponse(Throwable response) {

                }
            }));
        }
    }

    private void sendRetrieveProfileRequest(UserData userData) {
        // The running flag lets other code know a profile fetch is in progress. All three
        // callbacks clear it.
        BoolUtils.setIsProfileServiceRunning(true);
        startRequest(new RetrieveProfileService(userData.getLastName(), userData.getMembershipId(), false, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                BoolUtils.setIsProfileServiceRunning(false);
                // A null success clears the flag but saves nothing and sends no rentals broadcast.
                if (response != null) {
                    LogUtil.e(TAG, System.currentTimeMillis() + "");
                    AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
                    // Flags are saved before the customer check, so they are kept even when the
                    // response carries no customer.
                    handleProfileRetrieveResponse(authenticationResponse);
                    Customer customer = authenticationResponse.getCustomer();
                    if (customer != null) {
                        // The customer is cached before the password-expiry check and before the
                        // follow-up requests are fanned out.
                        UserPreferences.getInstance().setCustomer(customer);
                        // Open Change Password screen if daysRemainToResetPassword = 0, i.e., Password expired
                        handleDaysRemainZeroOnPasswordExpire();
                        callOtherBackgroundService(customer);
                    }
                }
            }

            @Override
            public void onErrorResponse(Object response) {
                // Error and failure still send the rentals broadcast, so screens waiting on rental
                // state are notified even though rentals were never requested.
                ResponseInfo responseInfo = (ResponseInfo) response;
                BoolUtils.setIsProfileServiceRunning(false);
                sendCurrentRentalBroadcast();
            }

            @Override
            public void onFailureResponse(Throwable response) {
                BoolUtils.setIsProfileServiceRunning(false);
                sendCurrentRentalBroadcast();
            }
        }));
    }

    /**
     * Persists the feature flags from the profile response. IMS status is overwritten only when
     * the response includes it, so an absent status keeps the earlier value.
     */
    public void handleProfileRetrieveResponse(AuthenticationResponse authenticationResponse) {
        if(authenticationResponse.isAllowQuantum()) {
            BudgetApp.startQuantumMetric();
        } else {
            BudgetApp.stopQuantumMetric();
        }
        PreferenceManager.putBoolean("showEnhancedProfile", authenticationResponse.isShowEnhancedProfile());
        PreferenceManager.putBoolean("showEnhancedModal", authenticationResponse.isShowEnhancedModal());
        PreferenceManager.putBoolean("allowProfileDeletion", authenticationResponse.isAllowProfileDeletion());
        if (authenticationResponse.getImsStatus() != null) {
            PreferenceManager.putBoolean("isIMSStatus", authenticationResponse.getImsStatus().isImsDown());
            PreferenceManager.putObject("imsStatus", authenticationResponse.getImsStatus());
        }
    }

    /**
     * Profile rules, make-model and location requests need a non-empty country of residence.
     * Localytics dimensions, reservations and rentals are sent in every case. Because each request
     * passes through startRequest, mBaseService ends up holding the rentals service.
     */
    public void callOtherBackgroundService(Customer customer) {
        CustomerProfileData.getInstance().setCustomer(customer);
        PersonalDetails personalDetails = customer.getPersonalDetails();
        TravelPreferences travelPreferences = customer.getTravelPreferences();

        if (personalDetails != null) {
            String countryCode = personalDetails.getCountryCodeOfResidence();
            if (!TextUtils.isEmpty(countryCode)) {
                sendProfileRuleRequest(countryCode);
                setMakeModelAndLocationRequest(travelPreferences, countryCode);
            }
        }

        LocalyticsUtil.sendCustomDimensions(customer);
        retrieveReservations();
        retrieveRentals();
    }


    /**
     * Only the first make-model entry is checked. The location search runs whether or not a
     * make-model request was sent.
     */
    private void setMakeModelAndLocationRequest(TravelPreferences travelPreferences, String countryCode) {
        if (travelPreferences != null) {
            List<MakeModelDetails> viewMakeModelList = travelPreferences.getMakeModelDetails();
            if (viewMakeModelList != null && !viewMakeModelList.isEmpty()) {
                MakeModelDetails viewMakeModelDetail = viewMakeModelList.get(0);
                if (viewMakeModelDetail != null && viewMakeModelDetail.getMakeModelCode() != null) {
                    sendMakeModelRequest(countryCode, viewMakeModelDetail.getMakeModelCode());
                }
            }
            sendLocationSearchRequest(travelPreferences);
        }
    }

    private void sendLocationSearchRequest(TravelPreferences travelPreferences) {
        LocationDetails favouriteLocation = travelPreferences.getFavouriteLocation();
        // A favourite location without a code sends no search.
        if (favouriteLocation != null && favouriteLocation.getCode() != null) {
            sendLocationSearchByCode(favouriteLocation.getCode());
        }
    }

    //Calls the service and handle the success response
    private void sendProfileRuleRequest(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            startRequest(new ProfileRulesService(countryCode, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object object) {
                    // The instanceof test also rejects null, so an empty success saves nothing.
                    if (object instanceof ProfileRulesResponse) {
                        handleProfileResponse(object);
                    }
                }

                @Override
                public void onErrorResponse(Object object) {

                }

                @Override
                public void onFailureResponse(Throwable object) {

                }
            }));
        }
    }


    /**
     * Rules are saved to both the static holder and preferences only when present. The old
     * preference entry is removed before the new object is written.
     */
    private void handleProfileResponse(Object response) {
        ProfileRulesResponse profileRulesResponse = (ProfileRulesResponse) response;
        ProfileRules profileRules = profileRulesResponse.getProfileRules();
        if (profileRules != null) {
            ProfileRulesResponse.setProfileRulesResponse(profileRulesResponse);
            PreferenceManager.removeValue("ProfileRules");
            PreferenceManager.putObject("ProfileRules", profileRules);
        }
    }


    /**
     * With an empty cache, a request is always sent, so makeModelCode must be non-null because
     * hitMakeModelService trims it. With a cached list, a request goes out only when all three
     * codes are non-empty and the new code differs, ignoring case. Example: stored "ABC" and new
     * "abc" skips the call; new "XYZ" sends it.
     */
    void sendMakeModelRequest(String countryCode, String makeModelCode) {
        //1. All make model codes stored are fetched.
        List<MakeModelDetails> storedList = PreferenceManager.getObject("MakeModelDetails", new TypeToken<List<MakeModelDetails>>() {
        }.getType());

        //2. If make model details are present in preference manager
        if (storedList != null && !storedList.isEmpty()) {

            //3. If stored list is non null, corresponding make model code is fetched
            String storedCode = storedList.get(0).getMakeModelCode();

            //4.checking if code in retrieve profile response and stored code is not empty or same
            if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(makeModelCode)
                    && !TextUtils.isEmpty(storedCode) && !storedCode.equalsIgnoreCase(makeModelCode)) {
                //5.If make code is present and not the same then service call is made
                hitMakeModelService(countryCode, makeModelCode);
            }
        } else {
            //6.If stored list is null or empty then service is called.
            hitMakeModelService(countryCode, makeModelCode);
        }

    }

    //Calls the service and handle the success response
    private void hitMakeModelService(String countryCode, String makeModelCode) {

        // The request wraps a single make-model entry made of the country and the trimmed code.
        MakeModelRequest makeModelRequest = new MakeModelRequest();
        MakeModel makeModel = new MakeModel();
        makeModel.setCountryCode(countryCode);
        // The code is trimmed only here. The cache comparison in sendMakeModelRequest used the
        // untrimmed value.
        makeModel.setMakeModelCode(makeModelCode.trim());
        makeModelRequest.setMakeModel(makeModel);

        startRequest(new MakeModelService(makeModelRequest, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object object) {

                if (object instanceof MakeModelResponse) {
                    MakeModelResponse makeModelResponse = (MakeModelResponse) object;
                    List<MakeModelDetails> makeModelDetails = makeModelResponse.getMakeModelDetails();
                    // The cached list is replaced only by a non-empty result, so an empty response
                    // keeps the previous details.
                    if (makeModelDetails != null && !makeModelDetails.isEmpty()) {
                        PreferenceManager.putObject("MakeModelDetails", makeModelDetails);
                    }
                }
            }

            @Override
            public void onErrorResponse(Object object) {

            }

            @Override
            public void onFailureResponse(Throwable object) {

            }
        }));
    }

    /**
     * Lets subclasses refresh reservations outside the profile chain.
     */
    void retrieveReservationList() {
        retrieveReservations();
    }

    /**
     * Method to call retrieve reservation service
     */
    private void retrieveReservations() {

        // The request and service are built with null arguments and a trailing true flag. Their
        // meaning is set inside the service classes.
        RetrieveReservationRequest request = new RetrieveReservationRequest(null);

        startRequest(new RetrieveReservationService(null, request, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object object) {
                if (object != null) {
                    RetrieveReservationResponse retrieveReservationResponse = (RetrieveReservationResponse) object;
                    // The response is stored statically before BROADCAST_PICKUP is sent, so
                    // receivers can read it right away. The broadcast uses mBaseActivity, which
                    // onCreate must have set.
                    RetrieveReservationResponse.setRetrieveReservationResponse(retrieveReservationResponse);
                    Intent broadcastIntent = new Intent("BROADCAST_PICKUP");
                    LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(broadcastIntent);
                }
            }


            // Reservation errors and failures are silent: the static response keeps its last value
            // and no broadcast is sent.
            @Override
            public void onErrorResponse(Object object) {
            }

            @Override
            public void onFailureResponse(Throwable object) {

            }
        }, true));
    }

    //Calls Retrieve rentals
    void retrieveRentalsList() {
        retrieveRentals();
    }

    private void retrieveRentals() {
        // Marks the rental fetch as running. Success with a response, error with a response, and
        // any failure all clear it.
        BoolUtils.setIsCurrentRentalServiceRunning(true);
        startRequest(new RetrieverCurrentRentalListService(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object object) {
                // A null success leaves the running flag set and sends no broadcast.
                if (object != null) {
                    BoolUtils.setIsCurrentRentalServiceRunning(false);
                    RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse = (RetrieveCurrentRentalsResponse) object;
                    onSuccessRetrieveRentals(retrieveCurrentRentalsResponse);
                }
            }

            @Override
            public void onErrorResponse(Object object) {
                // An error with a null object likewise leaves the flag set and sends no broadcast.
                if (object != null) {
                    BoolUtils.setIsCurrentRentalServiceRunning(false);
                    sendCurrentRentalBroadcast();
                }
            }

            @Override
            public void onFailureResponse(Throwable object) {
                // A failure always clears the flag and notifies listeners, so waiting screens stop
                // waiting.
                BoolUtils.setIsCurrentRentalServiceRunning(false);
                sendCurrentRentalBroadcast();
            }
        }));
    }

    /**
     * With rentals, the full response is stored and the current rental is chosen. With none, the
     * current rental is cleared. The broadcast is sent in both cases, so listeners always see the
     * outcome.
     */
    private void onSuccessRetrieveRentals(RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse) {
        List<RentalData> rentalData = retrieveCurrentRentalsResponse.getRentals();
        if (rentalData != null && !rentalData.isEmpty()) {
            RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(retrieveCurrentRentalsResponse);
            RetrieveCurrentRentalsResponse.setRentalData(setRentalData(retrieveCurrentRentalsResponse));
            LocalyticsUtil.sendCustomDimTripStatusToLocalytics();
        } else {
            RetrieveCurrentRentalsResponse.setRentalData(null);
        }
        sendCurrentRentalBroadcast();
    }

    /**
     * With no earlier selection, the first rental becomes current. Otherwise checkRentalDetails
     * tries to keep the same rental agreement.
     */
    private RentalData setRentalData(RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse) {
        RentalData rentalData;

        if (RetrieveCurrentRentalsResponse.getRentalData() == null) {
            rentalData = retrieveCurrentRentalsResponse.getRentals().get(0);
        } else {
            rentalData = checkRentalDetails(retrieveCurrentRentalsResponse.getRentals(), RetrieveCurrentRentalsResponse.getRentalData());
        }
        return rentalData;
    }

    //Notifies listeners that the current rentals were updated
    private void sendCurrentRentalBroadcast() {
        Intent broadcastIntent = new Intent("BROADCAST_RENTALS");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(broadcastIntent);
    }

    // selecting matching rentalAgreement details from rental data params
    private RentalData checkRentalDetails(List<RentalData> rentals, RentalData currentRental) {
        // Walks the list in order. A matching agreement number selects that rental, clears the
        // express-exit flag and stops. Each non-match before it resets to the first rental and
        // sets the flag. Example: rentals [A, B] with current B gives index 0 → A and true, then
        // index 1 → B and false. With no match, the result ends at A with the flag true.
        if (rentals != null && !rentals.isEmpty() && currentRental != null) {
            for (int index = 0; index < rentals.size(); index++) {
                if (rentals.get(index).getDetails() != null &&
                        currentRental.getDetails() != null &&
                        !TextUtils.isEmpty(rentals.get(index).getDetails().getRentalAgreementNumber()) &&
                        rentals.get(index).getDetails().getRentalAgreementNumber().equals(currentRental.getDetails().getRentalAgreementNumber())) {
                    RetrieveCurrentRentalsResponse.setRentalData(rentals.get(index));
                    BoolUtils.setIsShowExpressExitDialog(false);
                    break;
                } else {
                    RetrieveCurrentRentalsResponse.setRentalData(rentals.get(0));
                    BoolUtils.setIsShowExpressExitDialog(true);
                }
            }
        }
        // If the guard fails, because the list is null or empty or there is no current rental, the
        // stored rental is returned unchanged.
        return RetrieveCurrentRentalsResponse.getRentalData();
    }

    //Calls the service and handle the success response
    void sendLocationSearchByCode(String favouriteLocCode) {
        // The favourite-location cache decides whether a search is needed.
        LocationDetails locationDetails = PreferenceManager.getObject("FavoriteLocation", LocationDetails.class);
        String locationCode = null;
        if (locationDetails != null) {
            locationCode = locationDetails.getCode();
        }

        // The search is skipped when the code equals the cached one, ignoring case. Example:
        // cached "LAX" and new "lax" sends nothing, while no cached location always sends the
        // search.
        if (!TextUtils.isEmpty(favouriteLocCode) && !favouriteLocCode.equalsIgnoreCase(locationCode)) {

            LocationData params = new LocationData();
            params.setCode(favouriteLocCode);
            startRequest(new LocationSearchService(params, 0, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object object) {
                    if (object instanceof LocationSearchResponse) {
                        LocationSearchResponse locationSearchResponse = (LocationSearchResponse) object;
                        LocationDetails locationDetails = locationSearchResponse.getLocationDetails();
                        if (locationDetails != null) {
                            // The cache is only replaced when the search returns details, so a
                            // failed search keeps the old favourite.
                            PreferenceManager.putObject("FavoriteLocation", locationDetails);
                        }
                    }
                }

                @Override
                public void onErrorResponse(Object object) {

                }

                @Override
                public void onFailureResponse(Throwable object) {

                }
            }));
        }
    }

    /**
     * Prepares and registers the service like startRequest, but does not start it. Starting it is
     * left to later code.
     */
    public void startRequestWithCaptcha(BaseService baseService) {
        if (baseService != null) {
            mBaseService = baseService;
            mBaseService.registerObserver(this);
            mBaseService.setServiceCancelled(false);
        }
    }

    /**
     * A null service is ignored and mBaseService is kept. The cancelled flag is reset before
     * starting, so a service object that was cancelled earlier can run again.
     */
    public void startRequest(BaseService baseService) {
        if (baseService != null) {
            mBaseService = baseService;
            mBaseService.registerObserver(this);
            mBaseService.setServiceCancelled(false);
            mBaseService.startService();
        }
    }

    /**
     * Only the last started service is cancelled. Earlier ones, such as those from the background
     * profile chain, keep running.
     */
    public void cancelRequest() {
        if (mBaseService != null) {
            mBaseService.setServiceCancelled(true);
            mBaseService.cancelService();
        }
    }

    /**
     * Used when the presenter itself is a service's listener, for example GenerateOTPService.
     */
    @Override
    public void onErrorResponse(Object response) {
        handleErrorResponse(response);
    }

    @Override
    public void onFailureResponse(Throwable response) {
        handleFailureResponse(response);
    }

    /**
     * Dismisses progress first. A null response stops there. Otherwise the branches are checked in
     * order: force upgrade needs both a message and the type; then password expired; then password
     * changed, which opens the two-factor dialog; and anything else becomes a generic alert.
     */
    private void handleErrorResponse(Object response) {
        mBaseView.dismissProgress();

        if (response != null) {
            ResponseInfo responseInfo = (ResponseInfo) response;
            String errorMessage = responseInfo.getErrorMessage();
            String errorType = responseInfo.getErrorType();
            int errorCode = responseInfo.getErrorCode();

            if (!TextUtils.isEmpty(errorMessage)
                    && !TextUtils.isEmpty(responseInfo.getErrorType())
                    && responseInfo.getErrorType().equalsIgnoreCase("APP_FORCE_UPGRADE")) {
                showUpdateDialog(errorMessage);

            } else if (!TextUtils.isEmpty(errorType) && errorType.equalsIgnoreCase("PASSWORD_EXPIRED")) {
                showPasswordExpireDialog(errorMessage);
            } else if (!TextUtils.isEmpty(errorType) && errorType.equalsIgnoreCase("PASSWORD_CHANGED")) {
                showTwoFactorAuthDialog(errorMessage);
            } else {
                if (TextUtils.isEmpty(errorMessage)) {
                    // Falls back to the customer-call message, or to an empty string when no
                    // activity has been stored yet.
                    errorMessage = mBaseActivity != null ? mBaseActivity.getString(R.string.msg_error_customer_call) : "";
                }
                // While the perimeter SDK is blocking a request, the generic alert is suppressed.
                if (!AppUtil.isPerimeterSdkBlockRequest()) {
                    mBaseView.showAlertDialog(errorMessage);
                    mBaseView.dismissProgress();
                }
            }
        }
    }

    /**
     * The failure is classified and reported. A Failed Transactions event is tracked for every
     * failure, quiet ones included. The membership id becomes dimension 1 only for authenticated
     * or recognized users; otherwise the event label is "Anonymous".
     */
    private void handleFailureResponse(Throwable response) {
        mBaseView.dismissProgress();
        LogUtil.e(TAG, " Failure Error : " + response.getMessage());
        SparseArray<String> errorMetricDimensions = new SparseArray<>();
        String userMembershipId = AppUtil.getMembershipId();
        if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(userMembershipId)) {
            errorMetricDimensions.put(1, userMembershipId);
        } else {
            userMembershipId = "Anonymous";
        }
        // Branch order matters because SocketException and UnknownHostException are IOExceptions.
        // Example: a SocketException with message "Connection reset" misses the first two
        // branches, is not "Canceled", is not a TimeoutException, and falls into the
        // server-failure branch.
        if (response instanceof SocketException && response.getMessage().equalsIgnoreCase("Socket Closed")) {
            LogUtil.e(TAG, "Socket Closed");
        } else if (response instanceof SSLProtocolException || response instanceof UnknownHostException) {
            errorMetricDimensions.put(29, String.valueOf(99999992));
            errorMetricDimensions.put(49, AppUtil.getAppResources().getString(R.string.msg_network_issue));
            // SSL protocol and unknown-host failures get the network-issue dialog and dimensions.
            mBaseView.showAlertDialog(1);
        } else if (response instanceof IOException && response.getMessage().equalsIgnoreCase("Canceled")) {
            // A cancelled call is only logged. No dialog is shown, but the event is still tracked.
            LogUtil.e(TAG, "Canceled");
        } else if (response instanceof TimeoutException) {
            errorMetricDimensions.put(29, String.valueOf(99999992));
            errorMetricDimensions.put(49, AppUtil.getAppResources().getString(R.string.msg_network_issue));
            mBaseView.showAlertDialog(1);
        } else {
            errorMetricDimensions.put(29, String.valueOf(99999994));
            errorMetricDimensions.put(49, AppUtil.getAppResources().getString(R.string.msg_failure_from_server));
            // Any other failure gets the server-failure dimensions and dialog.
            mBaseView.showAlertDialog(99999994);
        }
        GATracker.getInstance().trackEvent("Failed Transactions", "Failed Transactions", userMembershipId,
                1L, errorMetricDimensions);
    }

    /**
     * Builds today's date as yyyy-MM-dd for the config request. The authenticated-or-recognized
     * state is passed to the service.
     */
    public void callConfigAndContentService() {
        String configDate = CalenderUtils.covertDateToString("yyyy-MM-dd", Calendar.getInstance().getTime());
        startRequest(new AemConfigService(configDate, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                // A null or unexpected response type is ignored.
                if (response == null || !(response instanceof ConfigurationInfo)) {
                    return;
                }

                ConfigurationInfo configResponse = (ConfigurationInfo) response;
                if (configResponse.getContent() != null) {
                    PreferenceManager.putString("copyright", configResponse.getContent().getCopyrightNotice());
                    PreferenceManager.putLong("configurationUpdateTime", Calendar.getInstance().getTimeInMillis());
                    ConfigAndContentService configAndContentService = new ConfigAndContentService(configResponse.getContent().getConfigurationURL());
                    // The follow-up uses startRequest, so it becomes mBaseService and the
                    // presenter is registered on it.
                    startRequest(configAndContentService);
                }
            }

            @Override
            public void onErrorResponse(Object response) {
                LogUtil.i("TAG", "AemConfigService onError");
            }

            @Override
            public void onFailureResponse(Throwable response) {
                LogUtil.i("TAG", "AemConfigService onFailure");
            }
        }, AppUtil.isUserAuthOrRecognized()));
    }

    /**
     * Dialog for updating app
     */
    private void showUpdateDialog(String message) {
        // Cannot be dismissed. Its only button opens the store listing through
        // UIUtil.openBrowserScreen.
        if (mBaseActivity == null) {
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        }

        DialogData updateDialog = new DialogData();
        updateDialog.setCancelable(false);
        updateDialog.setTitleIcon(R.drawable.ic_info_red);
        updateDialog.setGravity(true);
        updateDialog.setTitle(mBaseActivity.getString(R.string.txt_new_version));
        updateDialog.setMessage(message);
        updateDialog.setPositiveBtnText(mBaseActivity.getString(R.string.update));
        updateDialog.setPositiveBtnClick((dialog, which) -> {
            UIUtil.openBrowserScreen(mBaseActivity, "market://details?id=com.budget.androidapp");
        });
        UIUtil.showAlertUpdateDialog(mBaseActivity, updateDialog);
    }

    /**
     * Uses mBaseActivity as it stands, so onCreate must already have set it. The button opens the
     * account editor in password mode.
     */
    private void showPasswordExpireDialog(String message) {
        PasswordExpireCustomDialog passwordExpireCustomDialog = new PasswordExpireCustomDialog(mBaseActivity);
        passwordExpireCustomDialog.setAlertImage(R.drawable.shield);
        passwordExpireCustomDialog.setDialogMessage(message);
        passwordExpireCustomDialog.setSingleButton(mBaseActivity.getString(R.string.btn_txt_set_new_password),
                new PasswordExpireCustomDialog.SingleButtonClickListener() {
                    @Override
                    public void singleButtonClicked() {
                        Intent intent = new Intent(mBaseActivity, EditAccountInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_EDIT", "PWD");
                        intent.putExtras(bundle);
                        mBaseActivity.startActivity(intent);
                    }
                });
        passwordExpireCustomDialog.show();
    }

    /**
     * Only for authenticated or recognized users. The days value is parsed as an integer. Example:
     * "0" opens the password screen with logout set, while "5" does nothing.
     */
    void handleDaysRemainZeroOnPasswordExpire() {
        if (AppUtil.isUserAuthOrRecognized()) {
            Customer customerData = CustomerProfileData.getInstance().getCustomer();
            if (customerData != null && customerData.getPersonalDetails() != null &&
                    customerData.getPersonalDetails().getDaysRemainToResetPassword() != null &&
                    (Integer.parseInt(customerData.getPersonalDetails().getDaysRemainToResetPassword())) == 0) {
                openEditPasswordScreen(customerData, true);
            }
        }
    }

    /**
     * Checks the trust id first. Success opens the password editor and passes isLogout as
     * LOGOUT_LOGIN. Error generates an OTP when a last name and membership id exist. Failure is
     * ignored.
     */
    void openEditPasswordScreen(Customer customerData, boolean isLogout) {
        if (mBaseActivity == null) {
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        }
        startRequest(new ValidateTrustIdService(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object object) {
                Intent intent = new Intent(mBaseActivity, EditAccountInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KEY_EDIT", "PWD");
                bundle.putBoolean("LOGOUT_LOGIN", isLogout);
                intent.putExtras(bundle);
                mBaseActivity.startActivity(intent);
            }

            @Override
            public void onErrorResponse(Object object) {

                if (object != null && customerData.getPersonalDetails() != null &&
                        customerData.getMembershipDetails() != null &&
                        !TextUtils.isEmpty(customerData.getPersonalDetails().getLastName()) &&
                        !TextUtils.isEmpty(customerData.getMembershipDetails().getMembershipId()))
                    sendGenerateOTPRequest(customerData.getPersonalDetails().getLastName(), customerData.getMembershipDetails().getMembershipId());
            }

            @Override
            public void onFailureResponse(Throwable object) {
            }
        }));
    }

    /**
     * Sends the generate OTP request when the network is available
     */
    private void sendGenerateOTPRequest(String lastName, String membershipId) {

        // The presenter is the OTP listener, so its responses reach this class's
        // onSuccessResponse, onErrorResponse and onFailureResponse, or a subclass's overrides.
        if (mBaseActivity.isNetworkAvailable()) {
            startRequest(new GenerateOTPService(this, lastName, membershipId));
        }
    }

    /***
     * Dialog for two factor authentication
     */
    private void showTwoFactorAuthDialog(String message) {

        // The same message goes under both dialog keys.
        if (mBaseActivity == null) {
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        }

        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog(true);

        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", message);

        bundle.putString("pwdDesc", message);
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setView(mBaseView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                setCustomerData(object);
            }

            @Override
            public void onTwoFactorAuthFail(Object object) {
                // A failure goes back through handleErrorResponse, which can show this dialog
                // again if the error type is still PASSWORD_CHANGED.
                handleErrorResponse(object);
            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
            }
        });
        // Shown on the activity's support fragment manager, tagged with TAG.
        twoFactorAuthDialog.show(mBaseActivity.getSupportFragmentManager(), TAG);

    }

    /**
     * The object must be an AuthenticationResponse. If the first partner entry is not linked, the
     * partner-login data path is taken. Otherwise the login preferences and membership id are
     * saved and the customer is cached again.
     */
    private void setCustomerData(Object object) {
        AuthenticationResponse authenticationResponse = (AuthenticationResponse) object;
        if (authenticationResponse.getCustomer() != null) {
            Customer customer = authenticationResponse.getCustomer();
            if (customer != null) {
                // True if customer not linked with Amazon
                if (isProfileNotLinkedWithAmazon(customer.getPartnerInfoList())) {
                    setAmazonLoginData(customer, authenticationResponse);
                } else {

                    /* Store Membership Id */
                    AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
                    // The membership id is read back after setUserLoginPrefData, so it reflects
                    // the customer just stored.
                    PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
                    handleCustomerResponse(authenticationResponse);
                }
            }
        }
    }

    /**
     * Returns true only for a non-empty list whose first entry is not linked. An empty list gives
     * false.
     */
    public boolean isProfileNotLinkedWithAmazon(List<PartnerInfo> partnerInfoList) {
        if (!AppUtil.isEmpty(partnerInfoList))
            return !partnerInfoList.get(0).isLinkedProfile();

        return false;
    }

    /**
     * Sets the static login flag and saves the login preferences, but does not replace the
     * customer in UserPreferences.
     */
    public void setAmazonLoginData(Customer customer, AuthenticationResponse authenticationResponse) {
        CustomerProfileData.getInstance().setCustomer(customer);
        AppConstants.IS_AMAZON_LOGIN = true;
        AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
    }

    /**
     * Clears old customer info before storing the new customer in both caches, so no fields from
     * the previous customer remain.
     */
    private void handleCustomerResponse(AuthenticationResponse authenticationResponse) {
        if (authenticationResponse != null && authenticationResponse.getCustomer() != null) {
            Customer customer = authenticationResponse.getCustomer();
            UserPreferences.clearCustomerInfo();
            UserPreferences.getInstance().setCustomer(customer);
            CustomerProfileData.getInstance().setCustomer(customer);
        }
    }

    /**
     * A message with a "$0" placeholder, whose customer-care version contains a digit, is shown as
     * a spannable. Otherwise the plain substituted text is shown. OK reloads the tab through
     * CustomAlertDialogClickDelegate. An IllegalStateException while showing is logged and
     * swallowed.
     */
    private void showErrorDialogNonDismissible(String errorMsg) {
        try {
            DialogData errorDialog = new DialogData();
            errorDialog.setIcon(R.drawable.ic_alert);
            if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("$0") && mBaseActivity.getMessageWithCustomerCareNumber(errorMsg).matches(".*\\d+.*")) {
                errorDialog.setMessage(mBaseActivity.getSpannableMessage(errorMsg));
            } else {
                errorDialog.setMessage(mBaseActivity.getMessageWithCustomerCareNumber(errorMsg));
            }
            errorDialog.setPositiveBtnText(mBaseActivity.getString(R.string.txt_btn_ok));
            errorDialog.setCancelable(false);
            errorDialog.setiCustomAlertDialog(new CustomAlertDialogClickDelegate());
            UIUtil.showAlertDialog(mBaseActivity, errorDialog);
        } catch (IllegalStateException exception) {
            LogUtil.e(TAG, exception.getMessage());
        }
    }

    /**
     * An UNAUTHORIZED_TOKEN state quietly reloads the tab. Any other state shows the
     * non-dismissible dialog, with the customer-call message when the error message is empty.
     */
    @Override
    public void notifyStateChange(ResponseInfo responseInfo) {
        mBaseView.dismissProgress();
        String errorMsg = responseInfo.getErrorMessage();
        if (responseInfo.getErrorType() != null && "UNAUTHORIZED_TOKEN".equalsIgnoreCase(responseInfo.getErrorType())) {
            if (mBaseActivity != null) {
                mBaseActivity.reloadTab();
            }
        } else {
            errorMsg = TextUtils.isEmpty(errorMsg) ? mBaseActivity.getString(R.string.msg_error_customer_call) : errorMsg;
            showErrorDialogNonDismissible(errorMsg);
        }

    }

    /**
     * Reloads the current tab when the non-dismissible error dialog's OK button is pressed.
     */
    private class CustomAlertDialogClickDelegate implements ICustomAlertDialog {

        @Override
        public void onPositiveBtnClick() {
            if (mBaseActivity != null) {
                mBaseActivity.reloadTab();
            }
        }
    }

    /**
     * Does nothing here, so success results for services that use the presenter as listener are
     * dropped unless a subclass overrides this.
     */
    @Override
    public void onSuccessResponse(Object object) {

    }

    public void imsStatusService() {

        // Runs only when the activity reports a network.
        if (mBaseActivity.isNetworkAvailable()) {
            startRequest(new IMSStatusService(new IResponseListener() {
                @Override
                public void onSuccessResponse(Object object) {

                    // The response is cast without a check. A status-less response saves nothing.
                    IMSStatusResponse imsStatusResponse = (IMSStatusResponse) object;

                    if (imsStatusResponse.getImsStatus() != null) {
                        IMSStatus imsStatus = imsStatusResponse.getImsStatus();
                        PreferenceManager.putBoolean("isIMSStatus", imsStatus.isImsDown());
                        PreferenceManager.putBoolean("primeDayIndicator", imsStatus.isPrimeDayInd());
                        PreferenceManager.putObject("imsStatus", imsStatus);
                        PreferenceManager.putObject("getMore", imsStatus.isGetMore());
                        PreferenceManager.putBoolean("isAllowRecaptcha", imsStatus.isAllowCaptcha());
                        PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
                        PreferenceManager.putBoolean("isImsCalled", true);
                        // isRoktEnabled is written before initializeRoktSDK, which reads it back
                        // from preferences. reCaptcha setup follows the captcha flag being saved.
                        PreferenceManager.putBoolean("isRoktEnabled", imsStatus.isRoktEnabled());
                        EnterpriseToken.initializeReCaptcha();
                        initializeRoktSDK();
                    }
                }

                @Override
                public void onErrorResponse(Object object) {

                }

                @Override
                public void onFailureResponse(Throwable object) {

                }
            }));
        }
    }

    /**
     * Runs only when the saved flag is set. The US and CA client countries each get their own tag
     * id, and any other country skips initialisation.
     */
    public void initializeRoktSDK() {
        if (PreferenceManager.getBoolean("isRoktEnabled", false)) {
            if (AppUtil.isClientCountryUS()) {
                Rokt.INSTANCE.init("ROKT_TAG_ID_US_PLACEHOLDER", AppUtil.getAppVersion(), mBaseActivity);
                LogUtil.e(TAG, "Rokt SDK initialised with ROKT_TAG_ID_US_B");
            } else if (AppUtil.isClientCountryCA()) {
                Rokt.INSTANCE.init("ROKT_TAG_ID_CA_PLACEHOLDER", AppUtil.getAppVersion(), mBaseActivity);
                LogUtil.e(TAG, "Rokt SDK initialised with ROKT_TAG_ID_CA_B");
            }
        }
    }

    /**
     * Opens the account editor for email and phone with request code 155. After 500 ms it calls
     * openMyAccount, so mBaseActivity must be a HomeActivity.
     */
    void openEditAccountScreen() {
        if (mBaseActivity == null) {
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        }
        Intent intent = new Intent(mBaseActivity, EditAccountInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_EDIT", "EDIT_EMIAL_PHONE");
        intent.putExtras(bundle);
        mBaseActivity.startActivityForResult(intent, 155);
        final Handler mHandler = new Handler();
        mHandler.postDelayed(() -> ((HomeActivity) mBaseActivity).openMyAccount(), 500);
    }
}
