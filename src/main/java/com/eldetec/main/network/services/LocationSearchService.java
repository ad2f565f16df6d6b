/*
 * Builds one of four location-search requests, chosen by an integer endpoint code, and runs it
 * asynchronously. The result goes to a listener through the shared handlers inherited from
 * BaseService. The constructor prepares the call and records the search type and service name,
 * startService enqueues the call, and cancelService stops it. When the network call fails,
 * isMockEnabled is checked first: for search types 0 to 2 with the matching mock switches on, a
 * bundled JSON response is delivered as a success instead of the failure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.models.LocationData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationSearchService extends BaseService {
    private static final String TAG = LocationSearchService.class.getSimpleName();
    private String gaServiceName = "LocationByCode";
    private IResponseListener mResponseListener;
    private Call<LocationSearchResponse> mLocationSearchServiceCall = null;
    /**
     * Endpoint code given to the constructor; isMockEnabled uses it to pick which mock file to
     * load.
     */
    private int locationSearchType;

    public LocationSearchService(LocationData locationData, int endPoint, IResponseListener responseListener) {
        // An endPoint outside 0 to 3 matches no branch below, so the call stays null and
        // startService returns without sending anything.
        locationSearchType = endPoint;
        mResponseListener = responseListener;

        // 0: by code, 1: by keyword, 2: by proximity, 3: walk-up locations
        if (endPoint == 0) {
            gaServiceName = "LocationByCode";
            mLocationSearchServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .locationByCode(locationData.getCode());
        } else if (endPoint == 1) {
            gaServiceName = "LocationByKeyword";
            mLocationSearchServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .locationByKeyWord(locationData.getKeyword(), locationData.getVehicleType());
        } else if (endPoint == 2) {
            gaServiceName = "LocationByProximity";
            // Latitude and longitude are sent as their toString forms and the radius through
            // String.valueOf, so getLatitude and getLongitude must not return null here.
            mLocationSearchServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .locationNearMe(locationData.getLatitude().toString(), locationData.getLongitude().toString(),
                            String.valueOf(locationData.getRadius()), locationData.getVehicleType());
        } else if (endPoint == 3) {
            // Walk-up searches reuse the coordinates, but in place of a radius they pass the fixed
            // type filter "WALKUP".
            mLocationSearchServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                    .locationForWalkup(locationData.getLatitude().toString(), locationData.getLongitude().toString(),
                            locationData.getVehicleType(), "WALKUP");
        }
    }

    @Override
    public void startService() {
        // Covers the case where the constructor matched no endpoint.
        if (mLocationSearchServiceCall == null) {
            return;
        }
        mLocationSearchServiceCall.enqueue(new Callback<LocationSearchResponse>() {
            @Override
            public void onResponse(Call<LocationSearchResponse> call, Response<LocationSearchResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<LocationSearchResponse> call, Throwable t) {
                // A failed request can still succeed in mock mode: isMockEnabled delivers the mock
                // response itself and returns true, and that suppresses the failure callback.
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // Checking isCanceled first keeps a repeated cancel from logging a second time.
        if (mLocationSearchServiceCall != null && !mLocationSearchServiceCall.isCanceled()) {
            mLocationSearchServiceCall.cancel();
            LogUtil.e(TAG, "Location search request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        LocationSearchResponse locationSearchResponse;
        // Each branch needs three things: a matching search type, the global mock switch from
        // MockUtil, and a per-search preference flag that defaults to false. For example, type 2
        // with both switches on parses FindLocationsByProximity.json and passes it to
        // onSuccessResponse. Walk-up searches (type 3) never use mock data and fall through to
        // false.
        if (locationSearchType == 0 && MockUtil.isMockEnable()
                && PreferenceManager.getBoolean("FindLocationByCode", false)) {
            locationSearchResponse = MockUtil.getMockResponse("mockdata/FindLocationByCode.json", LocationSearchResponse.class);
            mResponseListener.onSuccessResponse(locationSearchResponse);
            return true;
        } else if (locationSearchType == 1 && MockUtil.isMockEnable()
                && PreferenceManager.getBoolean("FindLocationsByKeyword", false)) {
            // Keyword searches read the mock file MockResponse.json, not a file named after the
            // search.
            locationSearchResponse = MockUtil.getMockResponse("mockdata/MockResponse.json", LocationSearchResponse.class);
            mResponseListener.onSuccessResponse(locationSearchResponse);
            return true;
        } else if (locationSearchType == 2 && MockUtil.isMockEnable()
                && PreferenceManager.getBoolean("FindLocationsByProximity", false)) {
            locationSearchResponse = MockUtil.getMockResponse("mockdata/FindLocationsByProximity.json", LocationSearchResponse.class);
            mResponseListener.onSuccessResponse(locationSearchResponse);
            return true;
        }
        return false;
    }
}
