/*
 * Drives a location search screen: it sends a map or keyword search through LocationSearchService,
 * then sorts the returned locations into airport, commercial and passenger lists plus one combined
 * list that the view receives. The request type stored by the latest send decides how the later
 * success callback reads the response. A map tap is resolved back to a combined-list entry by
 * exact coordinates. A recent-locations list is read from and written to PreferenceManager under
 * "recentLocations", stored oldest first and shown newest first.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.ILocationSearchView;
import com.eldetec.main.views.models.LocationData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationSearchPresenter extends BaseActivityPresenter implements IRequestListener {
    private static final String TAG = LocationSearchPresenter.class.getSimpleName();
    /**
     * The view that receives progress, error and result callbacks for this presenter.
     */
    private ILocationSearchView mLocationSearchView;
    /**
     * The airport, commercial, passenger and combined lists are cleared and refilled on each list
     * response, and the getters hand out these same live lists.
     */
    private List<LocationDetails> mAirportLocationsList;
    private List<LocationDetails> mCommercialLocationsList;
    private List<LocationDetails> mLocationDetailsList;
    private List<LocationDetails> mCombinedLocationList;
    private List<LocationDetails> mRecentLocationList;
    /**
     * Holds either the single map result or the last entry matched by getSelectedLocationDetails.
     */
    private LocationDetails mLocationDetails;

    /**
     * 0 search via map
     * 1 search via keyword
     * -1 if none
     */
    private int requestType;

    public LocationSearchPresenter(ILocationSearchView view) {
        super(view);
        this.mLocationSearchView = view;
        mAirportLocationsList = new ArrayList<>();
        mCommercialLocationsList = new ArrayList<>();
        mLocationDetailsList = new ArrayList<>();
        mCombinedLocationList = new ArrayList<>();
        mRecentLocationList = new ArrayList<>();
        mLocationDetails = new LocationDetails();
        requestType = -1;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    /**
     * The receiver must read the parcelable back under the same "location_details" key.
     */
    public Bundle setDataForReservationActivity(LocationDetails locationDetails) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("location_details", locationDetails);
        return bundle;
    }

    public void onLocationSearch(LocationData locationData, int requestType) {
        sendLocationSearchRequest(locationData, requestType);
    }

    public void sendLocationSearchRequest(LocationData locationData, int type) {
        // Stored before the request starts because the asynchronous success callback reads it to
        // choose how to parse the response.
        this.requestType = type;
        LogUtil.e(TAG, "Request Types" + requestType);
        // Any type other than 1 shows the progress indicator; a keyword search (1) runs without
        // it.
        if (requestType != 1) {
            mLocationSearchView.showProgress(true, this);
        }
        // Any pending request is cancelled before the new one starts; because requestType is
        // already overwritten, a reply to the older search would otherwise be parsed under the new
        // type.
        cancelRequest();
        startRequest(new LocationSearchService(locationData, requestType, this));
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onErrorResponse(Object object) {
        // Only a "NO_LOCATION_FOUND" error type, compared ignoring case, is shown as an
        // incorrect-location message; every other error, including a null info, goes to the base
        // class handling.
        ResponseInfo info = (ResponseInfo) object;
        if (info != null && !TextUtils.isEmpty(info.getErrorType()) && info.getErrorType().equalsIgnoreCase("NO_LOCATION_FOUND")) {
            mLocationSearchView.dismissProgress();
            mLocationSearchView.showIncorrectLocationError(info.getErrorMessage());
        } else {
            super.onErrorResponse(object);
        }
    }

    @Override
    public void onSuccessResponse(Object object) {
        // A null response is ignored entirely, so no list is changed.
        if (object != null) {
            LocationSearchResponse response = (LocationSearchResponse) object;
            switch (requestType) {
                // A map search yields one location, which is cached and passed to the view only
                // when present.
                case 0:
                    if (response.getLocationDetails() != null) {
                        mLocationDetails = response.getLocationDetails();
                        mLocationSearchView.onReceiveLocationResponse(mLocationDetails);
                    }
                    break;
                // Types 1 and 2 both yield grouped lists. All four lists are cleared first so
                // results from an earlier search do not accumulate.
                case 1:
                case 2:
                    mLocationDetailsList.clear();
                    mCommercialLocationsList.clear();
                    mAirportLocationsList.clear();
                    mCombinedLocationList.clear();
                    setListData(response.getAirportLocationsList(), mAirportLocationsList);
                    setListData(response.getCommercialLocationsList(), mCommercialLocationsList);
                    setListData(response.getPassengerLocationList(), mLocationDetailsList);
                    // Runs after all three lists are merged, so every combined entry is tagged
                    // with its search source.
                    setLocationFrom();
                    mLocationSearchView.onReceiveLocationResponse(mCommercialLocationsList, mAirportLocationsList, mLocationDetailsList, mCombinedLocationList);
                    break;
                default:
                    break;
            }
            mLocationSearchView.dismissProgress();
        }
    }

    private void setLocationFrom() {
        for (LocationDetails details : mCombinedLocationList) {
            // Only type 1 is labelled "Keyword"; types 0 and 2 are labelled "Map".
            details.setLocationFrom(requestType == 1 ? "Keyword" : "Map");
        }
    }

    /**
     * Copies a non-empty server list into its local list and appends the same items to the
     * combined list, so the combined order is airport, then commercial, then passenger; a null or
     * empty list adds nothing.
     */
    private void setListData(List<LocationDetails> list, List<LocationDetails> localList) {
        if (list != null && !list.isEmpty()) {
            localList.addAll(list);
            mCombinedLocationList.addAll(localList);
        }
    }

    /**
     * Loads the stored list, tags each entry as a pickup or drop-off recent (pickup wins if both
     * flags are true), and reverses it in place so the newest entry comes first. If nothing is
     * stored, the in-memory list is reused. The returned list is the field itself.
     */
    public List<LocationDetails> getRecentList(boolean isPickup, boolean isDropOff) {
        Type recentLocationType = new TypeToken<List<LocationDetails>>() {
        }.getType();
        if (PreferenceManager.getObject("recentLocations", recentLocationType) != null) {
            mRecentLocationList = PreferenceManager.getObject("recentLocations", recentLocationType);
        }
        for (LocationDetails locationDetails : mRecentLocationList) {
            if (isPickup) {
                locationDetails.setLocationFrom("Pickup Recent");
            } else if (isDropOff) {
                locationDetails.setLocationFrom(" Drop off Recent");
            }
        }
        Collections.reverse(mRecentLocationList);
        return mRecentLocationList;
    }

    /**
     * Expects the in-memory list in the newest-first order that getRecentList leaves it. A
     * repeated code moves to the front, then the list is reversed to oldest-first and saved.
     * Example: [E,D,C,B,A] with C again gives [C,E,D,B,A], stored as [A,B,D,E,C]. A new entry is
     * appended after reversing, dropping the oldest when five are held: [E,D,C,B,A] plus F becomes
     * [B,C,D,E,F].
     */
    public void setLocationToRecentList(LocationDetails locationDetails) {
        if (mRecentLocationList != null) {
            if (!mRecentLocationList.isEmpty()) {
                for (int i = 0; i < mRecentLocationList.size(); i++) {
                    // This local shadows the field of the same name, so the cached details are not
                    // changed here.
                    LocationDetails mLocationDetails = mRecentLocationList.get(i);
                    if (mLocationDetails != null && mLocationDetails.getCode() != null && mLocationDetails.getCode().equals(locationDetails.getCode())) {
                        mRecentLocationList.remove(i);
                        mRecentLocationList.add(0, locationDetails);
                        Collections.reverse(mRecentLocationList);
                        PreferenceManager.putObject("recentLocations", mRecentLocationList);
                        return;
                    }
                }
                Collections.reverse(mRecentLocationList);
                if (mRecentLocationList.size() == 5) {
                    mRecentLocationList.remove(0);
                    mRecentLocationList.add(4, locationDetails);
                } else {
                    mRecentLocationList.add(mRecentLocationList.size(), locationDetails);
                }
                PreferenceManager.putObject("recentLocations", mRecentLocationList);
            } else {
                mRecentLocationList.add(0, locationDetails);
                PreferenceManager.putObject("recentLocations", mRecentLocationList);
            }
        }
    }

    /**
     * Finds the first combined entry whose address latitude and longitude both compare exactly
     * equal to the position, caches it as the current details and returns it; entries without an
     * address are skipped, and null means no exact match.
     */
    public LocationDetails getSelectedLocationDetails(LatLng position) {
        for (LocationDetails entry : mCombinedLocationList) {
            if (entry.getAddress() != null) {
                if (Double.compare(entry.getAddress().getLatitude(), position.latitude) == 0) {
                    if (Double.compare(entry.getAddress().getLongitude(), position.longitude) == 0) {
                        mLocationDetails = entry;
                        return mLocationDetails;
                    }
                }
            }
        }
        return null;
    }

    public LocationDetails getLocationDetails() {
        return mLocationDetails;
    }

    public List<LocationDetails> getLocationDetailsList() {
        return mLocationDetailsList;
    }

    public List<LocationDetails> getAirportLocationList() {
        return mAirportLocationsList;
    }

    /**
     * Returns the commercial locations list.
     */
    public List<LocationDetails> getTruckLocationsList() {
        return mCommercialLocationsList;
    }
}
