/*
 * Extends IBaseView to receive location search results, either as four separate LocationDetails
 * lists or as a single LocationDetails, and to show an error message for a wrong location.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.locations.LocationDetails;

import java.util.List;

public interface ILocationSearchView extends IBaseView {
    /**
     * Results arrive already split into airport, city, nearby and car lists.
     */
    void onReceiveLocationResponse(final List<LocationDetails> airportLocations,
                                   final List<LocationDetails> cityLocations,
                                   final List<LocationDetails> nearLocations,
                                   final List<LocationDetails> carLocations);

    void showIncorrectLocationError(String message);
    
    /**
     * Overload for a single-location result; the compiler picks it over the four-list form by
     * argument count.
     */
    void onReceiveLocationResponse(final LocationDetails locationDetails);
}
