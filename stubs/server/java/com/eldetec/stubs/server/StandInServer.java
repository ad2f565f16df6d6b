/*
 * Stand-in of the app's REST backend (the calls of com.eldetec.main.network.IApiNetworkClient under
 * .../mobapi/), for runs and tests: the JDK's HTTP server on 127.0.0.1, Gson, state in memory, and
 * reference data from stand-in-data.json on the class path. Every reply is HTTP 200 JSON with a
 * responseInfo; a failure has success false and errorCode, errorType and errorMessage.
 * Run: java -cp <classes>:<gson jar>:stubs/server/resources com.eldetec.stubs.server.StandInServer [port]
 * The app is pointed at it with -Dbudget.api.baseUrl=http://127.0.0.1:PORT/mobapi/
 */
package com.eldetec.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    static final String BASE_PATH = "/mobapi/";

    /** A failure the app is told about in responseInfo. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String type;

        ApiError(int code, String type, String message) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    static ApiError sessionError() {
        return new ApiError(10001, "UNAUTHORIZED_TOKEN", "Your session has expired. Please sign in again.");
    }

    /** One request: its path values, query, headers, JSON body and the caller's session. */
    static final class ApiCall {
        final HttpExchange exchange;
        final List<String> pathValues = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Profiles.Session session;

        ApiCall(HttpExchange exchange) {
            this.exchange = exchange;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return Json.isEmpty(value) ? null : value.trim();
        }

        String query(String name) {
            return query.get(name);
        }

        String pathValue(int index) {
            return pathValues.get(index);
        }
    }

    private record Route(String method, Pattern path, Function<ApiCall, JsonObject> handler) {
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject data;
    private final Profiles profiles;
    private final Reservations reservations;
    private final Rentals rentals;
    private HttpServer http;

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/stand-in-data.json")) {
            if (in == null) throw new IOException("stand-in-data.json is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        profiles = new Profiles(data);
        reservations = new Reservations(data, this::baseUrl);
        rentals = new Rentals(data, reservations, profiles);
        routes();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("[stand-in server] listening at " + server.baseUrl());
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext(BASE_PATH, server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- state, for tests' assertions ----

    /** The customer of the profile with that username or membership number, or null. */
    public JsonObject profileByUserId(String userId) {
        Profiles.Profile profile = profiles.byUserId(userId);
        return profile == null ? null : profile.customer.deepCopy();
    }

    /** The reservation as the app sees it plus its "status" (BOOKED, CANCELLED, RENTED, COMPLETED), or null. */
    public synchronized JsonObject reservation(String confirmationNumber) {
        Reservations.Reservation reservation = reservations.reservations.get(confirmationNumber);
        if (reservation == null) return null;
        JsonObject view = reservations.view(reservation);
        view.addProperty("status", reservation.status);
        return view;
    }

    /** The rental as the app sees it plus its "status" (OPEN, CLOSED, CANCELLED) and "receiptsEmailedTo", or null. */
    public synchronized JsonObject rental(String rentalAgreementNumber) {
        Rentals.Rental rental = rentals.rentals.get(rentalAgreementNumber);
        if (rental == null) return null;
        JsonObject view = rentals.view(rental);
        view.addProperty("status", rental.status);
        view.add("receiptsEmailedTo", gson.toJsonTree(rental.receiptsEmailedTo));
        return view;
    }

    /** Checks the rental's car in at the counter, as an agent would: its receipt is then e-mailed, not shown in the app. */
    public synchronized void returnAtCounter(String rentalAgreementNumber) {
        Rentals.Rental rental = rentals.rentals.get(rentalAgreementNumber);
        rental.closedAtCounter = true;
        rentals.close(rental, (int) Json.number(rental.car, "mileage", 0));
    }

    /** The rental started from the reservation, as the app sees it plus its "status", or null. */
    public synchronized JsonObject rentalOf(String confirmationNumber) {
        for (Rentals.Rental rental : rentals.rentals.values()) {
            if (rental.reservation.number.equals(confirmationNumber)) return rental(rental.number);
        }
        return null;
    }

    /** The one-time code last sent to the member (the server also prints it, as the phone's stand-in), or null. */
    public String oneTimeCode(String membershipId) {
        return profiles.code(membershipId);
    }

    /** The activation link last e-mailed to the member (the server also prints it), or null. */
    public String activationLink(String membershipId) {
        String token = profiles.activationToken(membershipId);
        return token == null ? null : baseUrl() + "v2/profile/activate/" + token;
    }

    /** Turns the reCAPTCHA assessment of sign-ins and sign-ups on or off, as the IMS status tells the app. */
    public synchronized void allowCaptcha(boolean allowed) {
        data.getAsJsonObject("imsStatus").addProperty("allowCaptcha", allowed);
    }

    /** Forgets the devices that the member with that username trusted, as their trust running out would. */
    public synchronized void forgetTrustedDevices(String userId) {
        profiles.byUserId(userId).trustedDevices.clear();
    }

    /** Ends every session, as an idle timeout would. */
    public void endSessions() {
        profiles.endSessions();
    }

    // ---- routes: only the calls that the app's services make ----

    private void route(String method, String path, Function<ApiCall, JsonObject> handler) {
        routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), handler));
    }

    private void profileUpdate(String path, String part) {
        route("PUT", path, call -> profiles.update(call, part));
    }

    private void routes() {
        route("GET", "v2/imsStatus", call -> Json.of("imsStatus", data.get("imsStatus")));
        route("GET", "v2/app/reference", call -> Json.of("airlinesInfo", data.get("airlines"), "partnerInfo", data.get("partners"),
                "partnerAirlines", data.get("partnerAirlines"), "partnerHotels", data.get("partnerHotels"), "allowQuantum", false));
        route("GET", "v2/offers", call -> Json.of("exclusiveOfferList", data.get("offers")));
        route("GET", "v2/profile/configuration", call -> Json.of("content", Json.of("configurationURL", baseUrl() + "v2/app/configuration",
                "copyrightNotice", Json.string(data, "copyrightNotice"), "carouselImages", new JsonArray())));
        route("GET", "v2/app/configuration", call -> JsonParser.parseString(data.get("urlConfiguration").toString()
                .replace("{base}", baseUrl())).getAsJsonObject());
        route("GET", "v2/prepay/terms-conditions", reservations::prepayTerms);
        route("GET", "v2/busTracker/lat/{}/long/{}", rentals::buses);

        route("POST", "v2/login", profiles::signIn);
        route("POST", "v2/login/OTPAssessment", profiles::assessCode);
        route("GET", "v2/login/resendOTP", profiles::challengeAgain);
        route("GET", "v2/logout", profiles::signOut);
        route("GET", "v2/prime/login", profiles::amazonSignIn);
        route("GET", "v2/profile/validateTrustId", profiles::checkTrustedDevice);
        route("GET", "v2/profile", call -> profiles.profileResponse(profiles.member(call), true));
        route("GET", "v2/profile/limited", profiles::recognised);
        route("GET", "v2/profile/generateOTP", call -> {
            profiles.sendCode(call);
            return new JsonObject();
        });
        route("POST", "v2/profile/validateOTP", profiles::checkCode);
        route("POST", "v2/profile/create", profiles::create);
        route("POST", "v2/validateUserName", profiles::checkUserName);
        route("POST", "v2/profile/validate", profiles::validateCounterProfile);
        route("POST", "v2/profile/online", profiles::makeOnline);
        route("POST", "v2/emailActivate", profiles::activate);
        route("GET", "v2/profile/activate/{}", profiles::openActivationLink);
        route("PUT", "v3/profile/update", profiles::updateLists);
        profileUpdate("v2/profile/personal/addresses", "personalDetails.address,personalDetails.phoneNumbers"); // the form sends the phone with it
        profileUpdate("v2/profile/creditCards", "creditCards");
        profileUpdate("v2/profile/emailPhoneNum", "personalDetails.emails,personalDetails.phoneNumbers");
        profileUpdate("v2/profile/personal/discounts", "travelPreferences.discountCodes");
        profileUpdate("v2/profile/preferences/makeModels", "travelPreferences.makeModelDetails");
        profileUpdate("v2/profile/basicDetails", "personalDetails");
        profileUpdate("v2/profile/phoneNumbers", "personalDetails.phoneNumbers");
        profileUpdate("v2/profile/emails", "personalDetails.emails");
        profileUpdate("v2/profile/changePassword", "password");
        profileUpdate("v2/profile/preferences/rewards", "loyaltyDetails");
        profileUpdate("v2/profile/preferences/addOns", "products");
        profileUpdate("v2/profile/preferences/coverages", "coverages");
        profileUpdate("v2/profile/preferences/communication", "communicationPreferences");
        profileUpdate("v2/profile/preferences/acceptTerms", "acceptTerms");
        route("PUT", "v2/profile/preferences/locations", call -> { // an empty code drops the favourite
            JsonObject preferences = Json.object(call.body, "customer", "travelPreferences");
            String code = Json.string(preferences, "favoriteLocation", "code");
            JsonObject location = Json.isEmpty(code) ? new JsonObject() : reservations.location(code);
            if (location == null) throw new ApiError(20002, "INVALID_LOCATION", "Please choose a location from the list.");
            if (preferences != null) preferences.add("favoriteLocation", location);
            return profiles.update(call, "travelPreferences.favoriteLocation");
        });
        profileUpdate("v2/profile/driversLicense", "driversLicense");
        profileUpdate("v2/profile/expressConsent", "expressConsent");
        route("PUT", "v2/profile/ftp", call -> {
            for (String key : new String[]{"frequentTravelerProgram", "frequentTraveler"}) {
                JsonObject program = Json.object(call.body, "customer", key);
                if (program != null) Json.object(call.body, "customer").add(key, reservations.frequentTraveler(program));
            }
            return profiles.update(call, "frequentTravelerProgram,frequentTraveler");
        });
        route("PUT", "v2/profile/unlink", profiles::unlink);
        route("GET", "v2/profile/delete", profiles::delete);
        route("GET", "v2/profile/validatePhone/{}", profiles::checkPhone);
        route("GET", "v2/profile/rules/{}", call -> Json.of("profileRules", profiles.rules(call.pathValue(0))));
        route("POST", "v2/profile/listMakeModels", this::makeModels);
        route("GET", "v2/profile/loyalty/activities", profiles::activities);

        route("GET", "v2/locations", reservations::locationsByKeyword);
        route("GET", "v2/locations/{}", reservations::locationByCode);
        route("GET", "v2/locations/lat/{}/long/{}", reservations::locationsNear);

        route("POST", "v3/reservations/vehicles", call -> reservations.findVehicles(call, signedIn(call)));
        route("POST", "v2/reservations/options", call -> reservations.options(call, signedIn(call)));
        route("POST", "v2/reservations", call -> "cancelReservation".equals(call.header("service"))
                ? reservations.cancel(call, signedIn(call)) : reservations.create(call, signedIn(call)));
        route("PUT", "v2/reservations", call -> reservations.modify(call, signedIn(call)));
        // a guest (no member named, no signed-in session) has no upcoming list: an empty one
        route("GET", "v2/reservations", call -> !call.session.authenticated() && call.header("membershipId") == null
                ? Json.of("reservations", new JsonArray()) : reservations.upcoming(profiles.member(call)));
        route("GET", "v2/reservations/{}", call -> reservations.retrieve(call, signedIn(call)));
        route("GET", "v2/coupons/code/{}", reservations::couponLookup);
        route("GET", "v2/discounts/code/{}", reservations::discountLookup);
        route("POST", "v2/wallet", reservations::wallet);

        route("GET", "v2/rentals", rentals::open);
        route("GET", "v2/rentals/{}/detail", rentals::detail);
        route("POST", "v2/rentals/closed", rentals::past);
        route("POST", "v2/rentals/receipt", rentals::receipt);
        route("POST", "v2/rentals/vehicle/find", rentals::findCar);
        route("POST", "v2/rentals/vehicles/change", rentals::changeCars);
        route("POST", "v2/rentals/vehicles/pickup", rentals::pickUpCars);
        route("PUT", "v2/rentals/confirm", rentals::confirm);
        route("POST", "v2/rentals/create", rentals::checkOut);
        route("PUT", "v2/rentals/vehicle", rentals::exchange);
        route("PUT", "v2/rentals/coverages", rentals::addExtras);
        route("PUT", "v2/rentals/add-ons", rentals::addExtras);
        route("POST", "v2/rentals/add-ons/estimate", rentals::estimateExtras);
        route("POST", "v2/rentals/coverages/estimate", rentals::estimateExtras);
        route("POST", "v2/rentals/extend/estimate", rentals::estimateExtension);
        route("PUT", "v2/rentals/extend", rentals::extend);
        route("PUT", "v2/rentals/creditCard/update", rentals::updateCard);
        route("POST", "v2/rentals/return", rentals::giveBack);
        route("GET", "v2/rentals/wifi/{}", rentals::wifi);
        route("POST", "v2/rentals", rentals::cancel); // service: cancel
    }

    private Profiles.Profile signedIn(ApiCall call) {
        return call.session.authenticated() ? profiles.member(call) : null;
    }

    private JsonObject makeModels(ApiCall call) {
        String make = Json.string(call.body, "makeModel", "makeCd");
        JsonArray found = new JsonArray();
        for (JsonElement model : Json.array(data, "makeModels")) {
            if (Json.isEmpty(make) || make.equalsIgnoreCase(Json.string(model.getAsJsonObject(), "makeCode"))) found.add(model);
        }
        return Json.of("makeModelList", found);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        ApiCall call = new ApiCall(exchange);
        String path = exchange.getRequestURI().getRawPath().substring(BASE_PATH.length());
        JsonObject result;
        JsonObject info = new JsonObject();
        synchronized (this) {
            call.session = profiles.session(call.header("sessionId"), call.header("authTokenId"));
            try {
                readQuery(call, exchange.getRequestURI().getRawQuery());
                readBody(call, exchange.getRequestBody());
                result = dispatch(call, exchange.getRequestMethod(), path);
                info.addProperty("success", true);
            } catch (ApiError error) {
                result = new JsonObject();
                info = Json.of("success", false, "errorCode", error.code, "errorType", error.type, "errorMessage", error.getMessage());
            } catch (RuntimeException error) {
                error.printStackTrace();
                result = new JsonObject();
                info = Json.of("success", false, "errorCode", 99999, "errorType", "SERVER_ERROR", "errorMessage", "Something went wrong: " + error);
            }
            Json.merge(info, Json.object(result, "responseInfo"));
            info.addProperty("sessionId", call.session.id);
            Json.put(info, "authTokenId", call.session.authTokenId);
            info.addProperty("userState", call.session.authenticated() ? "AUTHENTICATED" : "ANONYMOUS");
            result.add("responseInfo", info);
        }
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + path + " -> "
                + (Json.bool(info, "success") ? "ok" : Json.string(info, "errorType")));
        byte[] bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject dispatch(ApiCall call, String method, String path) {
        for (Route route : routes) {
            Matcher matcher = route.path().matcher(path);
            if (route.method().equals(method) && matcher.matches()) {
                for (int i = 1; i <= matcher.groupCount(); i++) call.pathValues.add(URLDecoder.decode(matcher.group(i), StandardCharsets.UTF_8));
                return route.handler().apply(call);
            }
        }
        throw new ApiError(40400, "NOT_FOUND", "There is no " + method + " " + path + " here.");
    }

    private static void readQuery(ApiCall call, String rawQuery) {
        if (rawQuery == null) return;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                call.query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void readBody(ApiCall call, InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return;
        try {
            JsonElement body = JsonParser.parseString(text);
            if (body.isJsonObject()) call.body = body.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiError(40000, "INVALID_REQUEST", "The request is not valid JSON.");
        }
    }
}
