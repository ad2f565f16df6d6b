/*
 * Declares the app's HTTP API as a Retrofit service interface, and Retrofit generates the
 * implementation at runtime. Each method maps to one endpoint relative to the base URL given when
 * the interface is built. A call returns a Call object that sends nothing until execute or enqueue
 * is invoked, and each Call runs only once, so a retry needs clone. Identity and context travel
 * mostly as headers (membershipId, lastName, service, and the gecData, gecKey, actionName trio),
 * while typed request models go as bodies. Many profile operations exist twice: a
 * v3/profile/update form taking ProfileRequestEP and a v2 form taking ProfileRequest, chosen by
 * Java overload resolution on the body argument's type.
 */
package com.eldetec.main.network;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.Request;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.AccountActivationRequest;
import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.requests.CancelReservationRequest;
import com.eldetec.main.models.requests.ConfirmVehicleRequest;
import com.eldetec.main.models.requests.FindCarRequest;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.requests.PaymentWalletRequest;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.RentalCreditCardUpdateRequest;
import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.ResendOTPRequest;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.RetrievePastRentalsRequest;
import com.eldetec.main.models.requests.ValidateOTPRequest;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.CouponCodeResponse;
import com.eldetec.main.models.responses.CourtesyBusResponse;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.DiscountCodeDetails;
import com.eldetec.main.models.responses.FindCarResponse;
import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.models.responses.PaymentWalletResponse;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.RentalCreditCardUpdateResponse;
import com.eldetec.main.models.responses.rentals.RentalEstimateResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.models.responses.rentals.WiFiHotSpotInfoResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IApiNetworkClient {

    @POST("v2/login")
    Call<AuthenticationResponse> loginUser(@Header("service") String service, @Header("gecData") String gecData,
                                           @Header("gecKey") String gecKey, @Header("actionName") String actionName,
                                           @Body AuthenticationRequest request);

    /**
     * Sends gecKey and membershipId headers with a ResendOTPRequest body and parses the reply as
     * the same AuthenticationResponse type that loginUser uses, so one result handler serves both
     * steps.
     */
    @POST("v2/login/OTPAssessment")
    Call<AuthenticationResponse> otpAssessment(@Header("gecKey") String gecKey, @Header("membershipId") String membershipId,
                                               @Body ResendOTPRequest resendOTPRequest);

    /**
     * Uses POST so the RetrievePastRentalsRequest criteria can travel as a serialized body;
     * lastName is the only header.
     */
    @POST("v2/rentals/closed")
    Call<RetrievePastRentalsResponse> retrievePastRentals(@Header("lastName") String lastName,
                                                          @Body RetrievePastRentalsRequest retrievePastRentalsRequest);

    /**
     * Same three headers as retrieveProfileLimited and the same result type; only the path
     * differs, so choosing a full or limited profile is a choice of method.
     */
    @GET("v2/profile")
    Call<AuthenticationResponse> retrieveProfile(@Header("service") String service, @Header("lastName") String lastName,
                                                 @Header("membershipId") String membershipId);

    @GET("v2/profile/limited")
    Call<AuthenticationResponse> retrieveProfileLimited(@Header("service") String service, @Header("lastName") String lastName,
                                                        @Header("membershipId") String membershipId);

    /**
     * A GET with no body: the lastName and membershipId headers alone go with the request, and the
     * reply parses as GenerateOTPResponse rather than an authentication result.
     */
    @GET("v2/profile/generateOTP")
    Call<GenerateOTPResponse> getOTP(@Header("lastName") String lastName, @Header("membershipId") String membershipId);

    /**
     * The body comes first here, then the headers. Retrofit binds by annotation, not position, but
     * Java callers must pass the ValidateOTPRequest first.
     */
    @POST("v2/profile/validateOTP")
    Call<AuthenticationResponse> validateOTP(@Body ValidateOTPRequest validateOTPRequest, @Header("lastName") String lastName,
                                             @Header("membershipId") String membershipId);

    /**
     * Sends the gec header trio with the ProfileRequest body but no membershipId or lastName
     * header, unlike the profile update methods below.
     */
    @POST("v2/profile/create")
    Call<CreateProfileResponse> profileCreate(@Header("gecData") String gecData, @Header("gecKey") String gecKey,
                                              @Header("actionName") String actionName, @Body ProfileRequest profileRequest);

    /**
     * v3 overload: a ProfileRequestEP argument sends the call to v3/profile/update with
     * membershipId and lastName headers. A ProfileRequest argument picks the v2 addresses overload
     * instead, which sends no lastName.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateAddress(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                               @Body ProfileRequestEP addressRequest);

    @PUT("v2/profile/personal/addresses")
    Call<AuthenticationResponse> updateAddress(@Header("membershipId") String membershipId, @Body ProfileRequest profileRequest);

    /**
     * Among the v3/profile/update methods, only this one also sends the gec header trio. Apart
     * from the body contents, the header set is what separates it from the other v3 updates that
     * share the same URL.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateCC(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                          @Header("gecData") String gecData, @Header("gecKey") String gecKey,
                                          @Header("actionName") String actionName, @Body ProfileRequestEP ccRequest);


    /**
     * v2 credit-card form: the same gec headers as the v3 form but no lastName, and a
     * ProfileRequest body routes the Java call here.
     */
    @PUT("v2/profile/creditCards")
    Call<AuthenticationResponse> updateCC(@Header("membershipId") String membershipId, @Header("gecData") String gecData,
                                          @Header("gecKey") String gecKey, @Header("actionName") String actionName,
                                          @Body ProfileRequest profileRequest);

    /**
     * The header order here is lastName then membershipId, the reverse of the neighbouring v3
     * overloads. Both are Strings, so swapped arguments still compile and send each value under
     * the other header name.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateEmailPhone(@Header("lastName") String lastName, @Header("membershipId") String membershipId,
                                                  @Body ProfileRequestEP emailPhoneRequest);

    @PUT("v2/profile/emailPhoneNum")
    Call<AuthenticationResponse> updateEmailPhone(@Header("membershipId") String membershipId, @Body ProfileRequest profileRequest);

    /**
     * Like the other v3 updates, it differs from its v2 sibling by adding the lastName header and
     * taking ProfileRequestEP.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateDiscounts(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                 @Body ProfileRequestEP discountsRequest);

    @PUT("v2/profile/personal/discounts")
    Call<AuthenticationResponse> updateDiscounts(@Header("membershipId") String membershipId, @Body ProfileRequest profileRequest);

    /**
     * Unlike the other pairs, both makeModels overloads take membershipId and lastName headers.
     * The body's static type alone decides between v3/profile/update and
     * v2/profile/preferences/makeModels.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateMakeModels(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                  @Body ProfileRequestEP makeModelsRequest);

    @PUT("v2/profile/preferences/makeModels")
    Call<AuthenticationResponse> updateMakeModels(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                  @Body ProfileRequest profileRequest);

    /**
     * This interface has no v3 form for name details, so they always go through this v2 PUT with
     * both identity headers.
     */
    @PUT("v2/profile/basicDetails")
    Call<AuthenticationResponse> updateName(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                            @Body ProfileRequest profileRequest);

    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updatePHNumber(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                @Body ProfileRequestEP phoneNumberRequest);

    @PUT("v2/profile/phoneNumbers")
    Call<AuthenticationResponse> updatePHNumber(@Header("membershipId") String membershipId, @Body ProfileRequest profileRequest);

    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateEmails(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                              @Body ProfileRequestEP emailsRequest);

    @PUT("v2/profile/emails")
    Call<AuthenticationResponse> updateEmails(@Header("membershipId") String membershipId, @Body ProfileRequest profileRequest);

    /**
     * The new values travel in the ProfileRequest body with both identity headers, and the reply
     * parses as AuthenticationResponse like the other profile updates.
     */
    @PUT("v2/profile/changePassword")
    Call<AuthenticationResponse> updatePassword(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                @Body ProfileRequest profileRequest);

    @PUT("v2/profile/ftp")
    Call<AuthenticationResponse> updateFtp(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                           @Body ProfileRequest profileRequest);

    /**
     * The preference updates for rewards, add-ons, coverages, locations, communication and terms
     * acceptance all share this shape: PUT, membershipId and lastName headers, a ProfileRequest
     * body and an AuthenticationResponse. Only the path tells them apart.
     */
    @PUT("v2/profile/preferences/rewards")
    Call<AuthenticationResponse> updateRewards(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                               @Body ProfileRequest profileRequest);

    @PUT("v2/profile/preferences/addOns")
    Call<AuthenticationResponse> updateAddOns(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                              @Body ProfileRequest profileRequest);

    @PUT("v2/profile/preferences/coverages")
    Call<AuthenticationResponse> updateCoverages(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                 @Body ProfileRequest profileRequest);

    @PUT("v2/profile/preferences/locations")
    Call<AuthenticationResponse> updateLocations(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                 @Body ProfileRequest profileRequest);

    /**
     * Takes no header parameters, so whatever identifies the profile to unlink can travel only in
     * the AuthenticationRequest body.
     */
    @PUT("v2/profile/unlink")
    Call<AuthenticationResponse> unlinkProfile(@Body AuthenticationRequest profileDetails);

    @PUT("v2/profile/preferences/communication")
    Call<AuthenticationResponse> updateCommunication(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                     @Body ProfileRequest profileRequest);

    @PUT("v2/profile/preferences/acceptTerms")
    Call<AuthenticationResponse> acceptPrefTermsUpdate(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                                       @Body ProfileRequest profileRequest);

    @PUT("v2/profile/driversLicense")
    Call<AuthenticationResponse> updateDL(@Header("membershipId") String membershipId, @Header("lastName") String lastName,
                                          @Body ProfileRequest profileRequest);

    /**
     * The country code fills {clientCountryCode} and is URL-encoded; a null argument makes
     * Retrofit throw instead of sending.
     */
    @GET("v2/profile/rules/{clientCountryCode}")
    Call<ProfileRulesResponse> getProfileRules(@Path("clientCountryCode") String countryCode);

    /**
     * Reservations APIs
     */

    @POST("v2/reservations/options")
    Call<ReservationOptionsResponse> reservationOptionsService(@Header("gecData") String gecData,
                                                               @Header("gecKey") String gecKey,
                                                               @Header("actionName") String actionName,
                                                               @Header("lastName") String lastName,
                                                               @Header("membershipId") String membershipId,
                                                               @Body ReservationOptionsRequest reservationOptionsRequest);

    /**
     * Shares POST v2/reservations with cancelReservation. On the client the two differ only in
     * headers, body type and response type, so nothing in the URL or the HTTP method distinguishes
     * creating from cancelling.
     */
    @POST("v2/reservations")
    Call<ReservationResponseDetails> createReservation(@Header("service") String service,
                                                       @Header("lastName") String lastName,
                                                       @Header("membershipId") String membershipId,
                                                       @Header("gecData") String gecData,
                                                       @Header("gecKey") String gecKey,
                                                       @Header("actionName") String actionName, @Body ReservationRequest reservationRequest);


    /**
     * The only reservation call on a v3 path. It takes every header kind used for reservations,
     * and Retrofit drops any whose value is null.
     */
    @POST("v3/reservations/vehicles")
    Call<FindVehiclesToBookResponse> findVehiclesToBookSearch(@Header("gecData") String gecData,
                                                              @Header("gecKey") String gecKey,
                                                              @Header("actionName") String actionName,
                                                              @Header("service") String service,
                                                              @Header("lastName") String lastName,
                                                              @Header("membershipId") String membershipId,
                                                              @Body FindVehiclesToBookRequest findVehiclesToBookRequest);

    /**
     * PUT to the same path as creation, reusing ReservationRequest and ReservationResponseDetails,
     * but without the gec headers that createReservation sends.
     */
    @PUT("v2/reservations")
    Call<ReservationResponseDetails> modifyReservation(@Header("service") String service,
                                                       @Header("lastName") String lastName,
                                                       @Header("membershipId") String membershipId,
                                                       @Body ReservationRequest reservationRequest);

    /**
     * No path variable, so only the service and lastName headers shape the request.
     */
    @GET("v2/reservations")
    Call<RetrieveReservationResponse> retrieveReservationList(@Header("service") String service,
                                                              @Header("lastName") String lastName);

    /**
     * The confirmation number becomes a path segment; a null value throws inside Retrofit before
     * any request is made.
     */
    @GET("v2/reservations/{confirmationNumber}")
    Call<RetrieveReservationResponse> retrieveReservation(@Header("service") String service,
                                                          @Header("lastName") String lastName,
                                                          @Path("confirmationNumber") String confirmationNumber);

    @POST("v2/reservations")
    Call<CancelReservationResponse> cancelReservation(@Header("service") String service,
                                                      @Header("lastName") String lastName,
                                                      @Body CancelReservationRequest cancelReservationRequest);

    /**
     * Rental APIs
     */

    @GET("v2/rentals")
    Call<RetrieveCurrentRentalsResponse> getOpenRentals(@Header("lastName") String lastName,
                                          @Query("status") String status, @Query("minimumData") boolean
                                                                minimumData);

    /**
     * Combines a path variable with a query parameter. A null pickupLocation drops the query, so
     * the URL ends at /detail.
     */
    @GET("v2/rentals/{rentalAgreementNumber}/detail")
    Call<RentalDetailsResponse> getRentalDetail(@Header("lastName") String lastName,
                                                @Path("rentalAgreementNumber")
                                                        String rentalAgreementNumber, @Query("pickupLocation") String pickupLocation);

    /**
     * POSTs to the bare v2/rentals path with only the service header; the CancelRentalRequest body
     * carries the rest.
     */
    @POST("v2/rentals")
    Call<CancelRentalResponse> cancelRental(@Header("service") String service, @Body CancelRentalRequest cancelRentalRequest);

    @GET("v2/imsStatus")
    Call<IMSStatusResponse> getIMSStatus();

    /**
     * Shares the AddOnsPriceRequest body and AddOnsPriceResponse result with coveragesEstimate;
     * only the path differs.
     */
    @POST("v2/rentals/add-ons/estimate")
    Call<AddOnsPriceResponse> addOnsPrice(@Header("lastName") String lastName, @Body AddOnsPriceRequest addOnsRequest);

    @POST("v2/rentals/coverages/estimate")
    Call<AddOnsPriceResponse> coveragesEstimate(@Header("lastName") String lastName, @Body AddOnsPriceRequest coveragesEstimateRequest);

    @POST("v2/wallet")
    Call<PaymentWalletResponse> walletService(@Header("service") String service,
                                              @Body PaymentWalletRequest paymentWalletRequest);

    /**
     * The code is URL-encoded into the path, so a space in user input is sent as %20 rather than
     * breaking the URL.
     */
    @GET("v2/coupons/code/{couponCode}")
    Call<CouponCodeResponse> couponCode(@Path("couponCode") String couponCode);

    /**
     * Same path lookup as couponCode, parsed into DiscountCodeDetails.
     */
    @GET("v2/discounts/code/{discountCode}")
    Call<DiscountCodeDetails> discountCode(@Path("discountCode") String discountCode);

    @GET("v2/rentals/wifi/{rentalAgreementNumber}")
    Call<WiFiHotSpotInfoResponse> getWiFiHotSpotDetails(@Path("rentalAgreementNumber") String rentalAgreementNumber);

    /**
     * The receipt parses as RentalDetailsResponse, the same type as getRentalDetail and the rental
     * PUTs below.
     */
    @POST("v2/rentals/receipt")
    Call<RentalDetailsResponse> retrieveRentalReceipt(@Header("membershipId") String membershipId,
                                                      @Header("lastName") String lastName,
                                                      @Body RentalReceiptRequest rentalReceiptRequest);


    /**
     * Shares ReadyLineRequest and ReadyLineResponseInfo with pickUpCarsReadyLine. These use plural
     * vehicles in the path while findCar and exchangeUpgrade use singular vehicle.
     */
    @POST("v2/rentals/vehicles/change")
    Call<ReadyLineResponseInfo> changeCarsReadyLine(@Header("lastName") String lastName,
                                                    @Body ReadyLineRequest readyLineRequest);

    @POST("v2/rentals/vehicle/find")
    Call<FindCarResponse> findCar(@Header("lastName") String lastName,
                                  @Body FindCarRequest findCarRequest);

    @POST("v2/rentals/vehicles/pickup")
    Call<ReadyLineResponseInfo> pickUpCarsReadyLine(@Header("lastName") String lastName,
                                                    @Body ReadyLineRequest readyLineRequest);

    @PUT("v2/rentals/confirm")
    Call<RentalDetailsResponse> confirmRental(@Header("lastName") String lastName, @Body ConfirmVehicleRequest confirmVehicleRequest);

    /**
     * Sends no header parameters; only the RentalRequest body goes out.
     */
    @PUT("v2/rentals/coverages")
    Call<RentalDetailsResponse> addCoveragesToRental(@Body RentalRequest rentalRequest);

    /**
     * RentalRequest is the body for the exchange, add-ons, extend estimate, extend, return and
     * early checkout calls, which differ by path and verb.
     */
    @PUT("v2/rentals/vehicle")
    Call<RentalDetailsResponse> exchangeUpgrade(@Header("lastName") String lastName, @Body RentalRequest exchangeUpgradeRequest);

    /**
     * The parameter is named extendRentalRequest but goes to the add-ons path; the name has no
     * effect on the request.
     */
    @PUT("v2/rentals/add-ons")
    Call<RentalDetailsResponse> addOns(@Header("lastName") String lastName, @Body RentalRequest extendRentalRequest);

    /**
     * Same header and body type as rentalExtend, but POST to extend/estimate and parsed as
     * RentalEstimateResponse.
     */
    @POST("v2/rentals/extend/estimate")
    Call<RentalEstimateResponse> rentalEstimate(@Header("lastName") String lastName, @Body RentalRequest extendRentalRequest);

    /**
     * The result is the generic Response model, not a rental-specific type.
     */
    @PUT("v2/rentals/extend")
    Call<Response> rentalExtend(@Header("lastName") String lastName, @Body RentalRequest extendRentalRequest);

    /**
     * Sends only the gec header trio, with no lastName, alongside the card update body.
     */
    @PUT("v2/rentals/creditCard/update")
    Call<RentalCreditCardUpdateResponse> rentalUpdateCreditCard(@Header("gecData") String gecData,
                                                                @Header("gecKey") String gecKey,
                                                                @Header("actionName") String actionName,
                                                                @Body RentalCreditCardUpdateRequest
                                                                        rentalCreditCardUpdateRequest);

    @POST("v2/rentals/return")
    Call<VehicleReturnResponse> vehicleReturn(@Header("lastName") String lastName, @Body RentalRequest vehicleReturnRequest);

    /**
     * The path is rentals/create; it reuses the RentalRequest body and returns
     * RentalDetailsResponse.
     */
    @POST("v2/rentals/create")
    Call<RentalDetailsResponse> earlyCheckout(@Header("lastName") String lastName, @Body RentalRequest vehicleReturnRequest);

    @POST("v2/validateUserName")
    Call<ValidateUsernameResponse> validateUsername(@Header("gecData") String gecData,
                                                    @Header("gecKey") String gecKey,
                                                    @Header("actionName") String actionName,
                                                    @Body ValidateUsernameRequest validateUsernameRequest);

    /**
     * Every input is a header and there is no body; a null membershipId only drops that header
     * rather than failing locally.
     */
    @GET("v2/login/resendOTP")
    Call<AuthenticationResponse> resendOTP(@Header("gecData") String gecData,
                                           @Header("gecKey") String gecKey,
                                           @Header("actionName") String actionName,
                                           @Header("membershipId") String membershipId);

    /**
     * Takes the base Request model, sends no headers and returns the generic Response.
     */
    @PUT("v2/profile/expressConsent")
    Call<Response> expressConsent(@Body Request expressConsentRequest);

    @GET("v2/logout")
    Call<LogoutResponse> logoutUser();

    /**
     * POST so the MakeModelRequest can travel as a body; no identity headers are sent.
     */
    @POST("v2/profile/listMakeModels")
    Call<MakeModelResponse> makeModelList(@Body MakeModelRequest makeModelRequest);

    @GET("v2/locations/{code}")
    Call<LocationSearchResponse> locationByCode(@Path("code") String code);

    /**
     * Shares its path template with locationForWalkup; only the query parameters differ.
     * Coordinates are Strings, so the caller controls formatting: 40.7 and 40.700000 produce
     * different URLs.
     */
    @GET("v2/locations/lat/{latitude}/long/{longitude}")
    Call<LocationSearchResponse> locationNearMe(@Path("latitude") String latitude,
                                                @Path("longitude") String longitude,
                                                @Query("radius") String radius,
                                                @Query("vehicleType") String vehicleType);

    /**
     * A null searchType drops that query parameter. For example, locationForWalkup(lat, lng,
     * "car", null) sends exactly the same URL as locationNearMe(lat, lng, null, "car").
     */
    @GET("v2/locations/lat/{latitude}/long/{longitude}")
    Call<LocationSearchResponse> locationForWalkup(@Path("latitude") String latitude,
                                                   @Path("longitude") String longitude,
                                                   @Query("vehicleType") String vehicleType,
                                                   @Query("searchType") String searchType);

    /**
     * The keyword is URL-encoded into the query, so new york is sent as keyword=new%20york.
     */
    @GET("v2/locations")
    Call<LocationSearchResponse> locationByKeyWord(@Query("keyword") String searchCriteria,
                                                   @Query("vehicleType") String vehicleType);

    @GET("v2/app/reference")
    Call<ReferenceDataResponse> referenceData();

    @POST("v2/emailActivate")
    Call<Response> accountActivation(@Body AccountActivationRequest activateYourAccountRequest);

    /**
     * The body sits in the middle of the parameter list. The five header values are all Strings,
     * so callers must follow this exact order, because a swap still compiles.
     */
    @POST("v2/profile/validate")
    Call<AuthenticationResponse> profileValidate(@Header("lastName") String lastName, @Header("membershipId") String membershipId,
                                                 @Body AuthenticationRequest request, @Header("gecData") String gecData, @Header("gecKey") String gecKey,
                                                 @Header("actionName") String actionName);

    @POST("v2/profile/online")
    Call<AuthenticationResponse> profileOnline(@Body ProfileRequest profileDetails);

    /**
     * Any null query argument is left out, so a call with only mode set yields ?mode=value.
     */
    @GET("v2/prepay/terms-conditions")
    Call<HelpCMSResponse> helpCMSService(@Query("pickupLocationCode") String pickupLocationCode,
                                         @Query("mode") String mode, @Query("pickupCountryCode") String pickupCountryCode);

    @GET("v2/offers")
    Call<GetMoreOfferResponse> getMoreOffers();

    /**
     * Issued as a GET with membershipId and lastName headers; returns the generic Response.
     */
    @GET("v2/profile/delete")
    Call<Response> profileDelete(@Header("membershipId") String membershipId, @Header("lastName") String lastName);

    /**
     * The phone number is URL-encoded into the path, and null throws before sending.
     */
    @GET("v2/profile/validatePhone/{phoneNumber}")
    Call<Response> validatePhoneNumber(@Path("phoneNumber") String phoneNumber);

    /**
     * lastUpdatedTime passes through as a query String whose format is the caller's choice; null
     * sends the request with no query.
     */
    @GET("v2/profile/configuration")
    Call<ConfigurationInfo> getAEMConfiguration(@Query("lastUpdatedTime") String lastUpdatedTime);

    /**
     * The service header is combined with coordinates given as Strings in the path.
     */
    @GET("v2/busTracker/lat/{latitude}/long/{longitude}")
    Call<CourtesyBusResponse> getCourtesyBus(@Header("service") String service, @Path("latitude") String latitude, @Path("longitude") String longitude);

    @GET("v2/profile/loyalty/activities")
    Call<LoyaltyActivityResponse> getLoyaltyActivity();

    /**
     * partnerCode, authCode and redirectURL go as headers while codeVerifier goes in the query
     * string. The reply parses as the same AuthenticationResponse used by loginUser.
     */
    @GET("v2/prime/login")
    Call<AuthenticationResponse> amazonPrimeLogin(@Header("partnerCode") String partnerCode, @Header("authCode") String authCode,
                                             @Header("redirectURL") String redirectURL, @Query("codeVerifier") String codeVerifier);
    @GET
    Call<JsonObject> getConfigurationJson(@Url String url);

    @GET("v2/profile/validateTrustId")
    Call<Response> validateTrustId();
}
