/*
 * Part of the stand-in of the app's REST backend (StandInServer), for runs and tests: locations,
 * vehicles and rates priced from the reference data, and reservations kept in memory.
 */
package com.eldetec.stubs.server;

import com.eldetec.stubs.server.StandInServer.ApiCall;
import com.eldetec.stubs.server.StandInServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

final class Reservations {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** One priced trip: where, when, which car and extras, and what it all costs. */
    static final class Quote {
        JsonObject pickup, dropOff, carClass, coupon, discountCode;
        LocalDateTime from, to;
        int days;
        boolean payNow;
        String currency;
        double age, dailyRate, carRate, discount, productsTotal, coveragesTotal, feesTotal, taxes, total;
        boolean loyalty; // the member may pay with points
        int freeDays, points, pointsRedeemed; // points: the balance that the member may redeem
        final JsonArray fees = new JsonArray();
        final Map<String, Integer> products = new LinkedHashMap<>();
        final Map<String, Integer> redeemed = new LinkedHashMap<>(); // units of products paid with points
        final List<String> coverages = new ArrayList<>();
    }

    static final class Reservation {
        String number, membershipId, lastName, status = "BOOKED";
        JsonObject details, request;
        Quote quote;
        Profiles.Profile pointsPayer; // the member whose points pay pointsHeld
        int pointsHeld;
    }

    private final JsonObject data;
    private final Supplier<String> baseUrl; // the server's, known once it listens
    private final Random random = new Random();
    final Map<String, Reservation> reservations = new LinkedHashMap<>();

    Reservations(JsonObject data, Supplier<String> baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    // ---- reference data ----

    JsonObject location(String code) {
        JsonObject location = find("locations", "code", code);
        if (location == null) return null;
        location = location.deepCopy();
        JsonObject services = Json.object(location, "supportedServices");
        location.add("basicDetails", Json.of("allowBusTracking", Json.bool(services, "busTracking"), "secureLot", Json.bool(services, "secureLot"),
                "onLocation", Json.bool(services, "onLocation"), "directionToLocation", location.has("directions")));
        services.addProperty("directionToLocation", location.has("directions")); // directions are offered where there are some
        return location;
    }

    JsonObject carClass(String code) {
        return find("vehicleClasses", "code", code);
    }

    JsonObject country(JsonObject location) {
        JsonObject country = Json.object(data, "countries", Json.string(location, "address", "countryCode"));
        return country != null ? country : Json.object(data, "countries", "US");
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement item : Json.array(data, list)) {
            if (value != null && value.trim().equalsIgnoreCase(Json.string(item.getAsJsonObject(), key))) return item.getAsJsonObject();
        }
        return null;
    }

    double pricing(String key) {
        return Json.number(Json.object(data, "pricing"), key, 0);
    }

    // ---- locations ----

    JsonObject locationByCode(ApiCall call) {
        JsonObject location = location(call.pathValue(0));
        if (location == null) throw noLocation();
        return Json.of("location", location);
    }

    JsonObject locationsByKeyword(ApiCall call) {
        String keyword = call.query("keyword");
        if (Json.isEmpty(keyword) || keyword.trim().length() < 2) throw noLocation();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : Json.array(data, "locations")) {
            JsonObject location = element.getAsJsonObject();
            JsonObject address = Json.object(location, "address");
            String text = String.join(" ", Json.string(location, "code"), Json.string(location, "name"), Json.string(address, "addressLine1"),
                    Json.string(address, "city"), Json.string(address, "stateCode"), Json.string(address, "postalCode"),
                    Json.string(address, "countryCode")).toLowerCase();
            boolean all = true;
            for (String word : keyword.toLowerCase().split("[\\s,]+")) all &= text.contains(word);
            if (all) found.add(location(Json.string(location, "code")));
        }
        return grouped(found, call.query("vehicleType"), null);
    }

    JsonObject locationsNear(ApiCall call) {
        double latitude = position(call.pathValue(0));
        double longitude = position(call.pathValue(1));
        double radius = Json.parse(call.query("radius"), 25);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : Json.array(data, "locations")) {
            JsonObject location = location(Json.string(element.getAsJsonObject(), "code"));
            double miles = miles(latitude, longitude, location);
            if (miles <= radius) {
                location.add("relativeDistance", Json.of("unit", "mi", "value", String.format(java.util.Locale.US, "%.1f", miles)));
                location.addProperty("proximityRadius", String.valueOf(radius));
                found.add(location);
            }
        }
        found.sort(Comparator.comparingDouble(location -> Double.parseDouble(Json.string(location, "relativeDistance", "value"))));
        return grouped(found, call.query("vehicleType"), call.query("searchType"));
    }

    static double position(String text) {
        double value = Json.parse(text, Double.NaN);
        if (Double.isNaN(value)) throw new ApiError(20003, "INVALID_POSITION", "The position of the search is not valid.");
        return value;
    }

    static double miles(double latitude, double longitude, JsonObject location) {
        double lat2 = Json.number(Json.object(location, "address"), "latitude", 0);
        double lon2 = Json.number(Json.object(location, "address"), "longitude", 0);
        double dLat = Math.toRadians(lat2 - latitude);
        double dLon = Math.toRadians(lon2 - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject grouped(List<JsonObject> found, String vehicleType, String searchType) {
        JsonArray airports = new JsonArray();
        JsonArray passenger = new JsonArray();
        JsonArray commercial = new JsonArray();
        JsonArray walkUp = new JsonArray();
        for (JsonObject location : found) {
            String type = Json.string(location, "locationType");
            if (!Json.isEmpty(vehicleType) && "COMMERCIAL".equalsIgnoreCase(vehicleType) != "COMMERCIAL".equals(type)) continue;
            if ("WALKUP".equalsIgnoreCase(searchType)) {
                if (Json.bool(location, "supportedServices", "onLocation")) walkUp.add(location);
            } else {
                ("AIRPORT".equals(type) ? airports : "COMMERCIAL".equals(type) ? commercial : passenger).add(location);
            }
        }
        if (airports.isEmpty() && passenger.isEmpty() && commercial.isEmpty() && walkUp.isEmpty()) throw noLocation();
        return Json.of("airportLocations", airports, "passengerLocations", passenger, "commercialLocations", commercial,
                "walkupLocations", walkUp);
    }

    private static ApiError noLocation() {
        return new ApiError(20001, "NO_LOCATION_FOUND", "We couldn't find a location for your search. Please try another one.");
    }

    // ---- prices ----

    static LocalDateTime dateTime(String text) {
        if (Json.isEmpty(text)) return null;
        try {
            return LocalDateTime.parse(text.length() == 16 ? text + ":00" : text.substring(0, Math.min(19, text.length())), DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Prices the trip that a request's reservationDetails describe, for the given car class. */
    Quote quote(JsonObject details, String classCode) {
        Quote quote = new Quote();
        quote.pickup = location(Json.string(details, "pickupLocationCode"));
        if (quote.pickup == null) throw new ApiError(20002, "INVALID_LOCATION", "Please choose a pick-up location.");
        String returnCode = Json.string(details, "returnLocationCode");
        quote.dropOff = Json.isEmpty(returnCode) ? quote.pickup : location(returnCode);
        if (quote.dropOff == null) throw new ApiError(20002, "INVALID_LOCATION", "Please choose a return location.");
        quote.from = dateTime(Json.string(details, "pickupDateTime"));
        quote.to = dateTime(Json.string(details, "returnDateTime"));
        if (quote.from == null || quote.to == null || !quote.to.isAfter(quote.from)) {
            throw new ApiError(21001, "INVALID_DATES", "The return date and time must be after the pick-up date and time.");
        }
        long minutes = Duration.between(quote.from, quote.to).toMinutes();
        quote.days = (int) Math.max(1, Math.ceil((minutes - 29) / 1440.0));
        quote.age = Json.number(details, "age", 30); // an age the app could not fill ("null") counts as an adult's
        if (quote.age > 0 && quote.age < pricing("minimumAge")) {
            throw new ApiError(21003, "UNDER_AGE", "Drivers must be at least " + (int) pricing("minimumAge") + " years old.");
        }
        quote.carClass = classCode == null ? null : carClass(classCode);
        if (classCode != null && (quote.carClass == null || !vehicleType(quote.pickup).equals(Json.string(quote.carClass, "vehicleType")))) {
            throw new ApiError(21002, "NO_CARS_AVAILABLE", "That car class is not offered at this location.");
        }
        JsonObject country = country(quote.pickup);
        quote.currency = Json.string(country, "currency");
        quote.payNow = Json.bool(details, "prepayIndicator") || "PPD".equals(Json.string(details, "rateCode"));
        quote.coupon = coupon(Json.string(details, "couponCode"));
        quote.discountCode = discount(Json.string(details, "discountCode"));
        if (quote.carClass == null) return quote;
        quote.dailyRate = Json.number(quote.carClass, "dailyRate", 0) * (quote.payNow ? 1 - pricing("payNowDiscount") : 1);
        // a discount (AWD) code gives its own rate: the base rate that the app shows is the discounted one
        if (quote.discountCode != null) quote.dailyRate *= 1 - Json.number(quote.discountCode, "percent", 0) / 100;
        quote.carRate = quote.dailyRate * quote.days;
        if (quote.coupon != null) {
            quote.discount = "FREE_DAY".equals(Json.string(quote.coupon, "couponType"))
                    ? quote.days >= Json.number(quote.coupon, "minimumDays", 1) ? quote.dailyRate : 0
                    : quote.carRate * Json.number(quote.coupon, "percent", 0) / 100;
        }
        selectProducts(quote, Json.object(details, "products"));
        for (JsonElement coverage : Json.array(details, "coverages")) {
            String code = Json.string(coverage.getAsJsonObject(), "code");
            JsonObject known = find("coverages", "code", code);
            if (known == null) throw new ApiError(21004, "INVALID_COVERAGE", "The coverage " + code + " is not offered.");
            if (!quote.coverages.contains(Json.string(known, "code"))) quote.coverages.add(Json.string(known, "code"));
        }
        price(quote);
        return quote;
    }

    static String vehicleType(JsonObject location) {
        return "COMMERCIAL".equals(Json.string(location, "locationType")) ? "COMMERCIAL" : "PASSENGER";
    }

    void selectProducts(Quote quote, JsonObject selection) {
        for (String group : new String[]{"generalProducts", "safetySeats", "boxesProducts", "bobProducts"}) {
            for (JsonElement element : Json.array(selection, group)) {
                String code = Json.string(element.getAsJsonObject(), "code");
                int redeemed = (int) Json.number(Json.object(element.getAsJsonObject(), "redemptionDetails"), "redeemedQuantity", 0);
                if ("FRD".equalsIgnoreCase(code)) { // free days paid with points
                    quote.freeDays = Math.max(0, Math.min(redeemed, quote.days));
                    continue;
                }
                JsonObject product = find("products", "code", code);
                if (product == null && ("BOB".equalsIgnoreCase(code) || "BOX".equalsIgnoreCase(code))) { // a row holding seats or boxes
                    selectProducts(quote, element.getAsJsonObject());
                    continue;
                }
                if (product == null) throw new ApiError(21004, "INVALID_PRODUCT", "The add-on " + code + " is not offered.");
                int quantity = (int) Json.number(element.getAsJsonObject(), "quantity", 1);
                if (quantity > Json.number(product, "maximumQuantityAllowed", 1)) {
                    throw new ApiError(21004, "INVALID_PRODUCT", "You can add at most " + Json.string(product, "maximumQuantityAllowed")
                            + " of " + Json.string(product, "name") + ".");
                }
                if (quantity > 0) quote.products.put(Json.string(product, "code"), quantity);
                if (quantity > 0 && redeemed > 0 && redeemable(product)) quote.redeemed.put(Json.string(product, "code"), Math.min(redeemed, quantity));
            }
        }
    }

    /** Adds up the quote from its rate, extras, fees and taxes. */
    void price(Quote quote) {
        quote.productsTotal = 0;
        for (Map.Entry<String, Integer> entry : quote.products.entrySet()) {
            quote.productsTotal += productPrice(quote, entry.getKey(), entry.getValue() - quote.redeemed.getOrDefault(entry.getKey(), 0));
        }
        quote.coveragesTotal = 0;
        for (String code : quote.coverages) quote.coveragesTotal += Json.number(find("coverages", "code", code), "pricePerDay", 0) * quote.days;
        while (!quote.fees.isEmpty()) quote.fees.remove(0);
        double rate = quote.carRate - quote.discount - quote.freeDays * quote.dailyRate;
        if (Json.bool(quote.pickup, "airportLocation")) quote.fees.add(fee("Concession recovery fee", rate * pricing("airportFeeRate")));
        quote.fees.add(fee("Vehicle license fee", pricing("vehicleLicenseFeePerDay") * quote.days));
        if (!Json.string(quote.pickup, "code").equals(Json.string(quote.dropOff, "code"))) quote.fees.add(fee("One-way fee", pricing("oneWayFee")));
        if (quote.age > 0 && quote.age < pricing("underAge")) quote.fees.add(fee("Young driver fee", pricing("underAgeFeePerDay") * quote.days));
        quote.feesTotal = 0;
        for (JsonElement fee : quote.fees) quote.feesTotal += Double.parseDouble(Json.string(fee.getAsJsonObject(), "amount"));
        quote.taxes = round((rate + quote.productsTotal + quote.coveragesTotal + quote.feesTotal) * Json.number(country(quote.pickup), "taxRate", 0));
        quote.total = round(rate + quote.productsTotal + quote.coveragesTotal + quote.feesTotal + quote.taxes);
    }

    double productPrice(Quote quote, String code, int quantity) {
        JsonObject product = find("products", "code", code);
        return product.has("pricePerDay") ? Json.number(product, "pricePerDay", 0) * quote.days * quantity : oneTimePrice(quote, product) * quantity;
    }

    /** A product paid once: its price, or, for one sold at the market price (fuel), a full tank of the car at the pick-up country's price. */
    double oneTimePrice(Quote quote, JsonObject product) {
        return product.has("oneTimePrice") ? Json.number(product, "oneTimePrice", 0)
                : Json.number(quote.carClass, "tankLitres", 0) * Json.number(country(quote.pickup), "fuelPricePerLitre", 0);
    }

    // ---- points ----

    static boolean redeemable(JsonObject product) {
        return !"boxesProducts".equals(Json.string(product, "group"));
    }

    /** The points that pay for one unit of a product over the trip, or for one free day ("FRD"): a point for each unit of its price. */
    int points(Quote quote, String code) {
        return (int) Math.ceil(("FRD".equals(code) ? quote.dailyRate : productPrice(quote, code, 1)) * pricing("loyaltyPointsPerUnit") - 1e-9);
    }

    /**
     * A member in the rewards programme, on a trip that earns points (loyalty indicator not "N"), may pay
     * with points once their balance, with what the reservation being changed holds, covers a free day or an
     * add-on; what the request redeems must fit in it.
     */
    void redeem(Quote quote, JsonObject details, Profiles.Profile member, Reservation changed) {
        JsonObject loyalty = member == null ? null : Json.object(member.customer, "loyaltyDetails");
        quote.points = (int) Json.number(loyalty, "totalPoints", 0) + (changed != null && changed.pointsPayer == member ? changed.pointsHeld : 0);
        int cheapest = points(quote, "FRD");
        quote.pointsRedeemed = quote.freeDays * cheapest;
        for (String code : quote.products.keySet()) {
            if (redeemable(find("products", "code", code))) cheapest = Math.min(cheapest, points(quote, code));
            quote.pointsRedeemed += quote.redeemed.getOrDefault(code, 0) * points(quote, code);
        }
        quote.loyalty = Json.bool(loyalty, "optedIntoLoyalty") && !"N".equalsIgnoreCase(Json.string(details, "loyaltyIndicator"))
                && quote.points >= cheapest;
        if (quote.pointsRedeemed > (quote.loyalty ? quote.points : 0)) {
            throw new ApiError(21006, "NOT_ENOUGH_POINTS", "You don't have enough points for this: your balance is " + quote.points + " points.");
        }
    }

    /** Gives back to its payer the points that the reservation held, and takes from the member those that it redeems now. */
    static void settlePoints(Reservation reservation, Profiles.Profile member) {
        if (reservation.pointsPayer != null) addPoints(reservation.pointsPayer, reservation.pointsHeld);
        reservation.pointsHeld = reservation.quote == null ? 0 : reservation.quote.pointsRedeemed;
        reservation.pointsPayer = reservation.pointsHeld > 0 ? member : null;
        if (reservation.pointsPayer != null) addPoints(member, -reservation.pointsHeld);
    }

    private static void addPoints(Profiles.Profile member, int points) {
        JsonObject loyalty = Json.object(member.customer, "loyaltyDetails");
        loyalty.addProperty("totalPoints", (int) Json.number(loyalty, "totalPoints", 0) + points);
    }

    private static JsonObject fee(String name, double amount) {
        return Json.of("name", name, "amount", Json.money(amount));
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    JsonObject coupon(String code) {
        if (Json.isEmpty(code)) return null;
        JsonObject coupon = find("coupons", "couponCode", code);
        if (coupon == null) throw new ApiError(16001, "INVALID_COUPON", "The coupon " + code + " is not valid.");
        return coupon;
    }

    JsonObject discount(String code) {
        if (Json.isEmpty(code)) return null;
        JsonObject discount = find("discounts", "discountCode", code);
        if (discount == null) throw new ApiError(16002, "INVALID_DISCOUNT_CODE", "The discount code " + code + " is not valid.");
        return discount;
    }

    // ---- JSON views of a quote ----

    JsonObject vehicle(JsonObject carClass, Quote quote) {
        String name = Json.string(carClass, "make") + " " + Json.string(carClass, "model");
        return Json.of("basicDetails", Json.of("vehicleClassCode", Json.string(carClass, "code"), "classCode", Json.string(carClass, "code"),
                        "className", Json.string(carClass, "className"), "make", Json.string(carClass, "make"), "model", Json.string(carClass, "model"),
                        "name", name, "vehicleDesc", Json.string(carClass, "className"), "imageURL", "", "similarVehicleMayBeAssigned", true,
                        "rateCode", quote.payNow ? "PPD" : "STD", "amount", round(quote.dailyRate), "currencyCode", quote.currency,
                        "isCouponEligible", true),
                "features", Json.of("seats", Json.string(carClass, "seats"), "doors", Json.string(carClass, "doors"), "airConditioned", true,
                        "transmissionType", Json.string(carClass, "transmissionType"), "milesPerGallons", Json.string(carClass, "milesPerGallon"),
                        "fuelEfficiency", Json.of("milesPerGallon", Json.string(carClass, "milesPerGallon")), "year", Json.string(carClass, "year"),
                        "luggageCapacity", Json.of("largeSuitcase", Json.string(carClass, "largeSuitcase"), "smallSuitcase",
                                Json.string(carClass, "smallSuitcase")), "bluetoothEquipped", true, "smokeFree", true,
                        "vehicleFeatures", data.get("vehicleFeatures")),
                "currencyCode", quote.currency);
    }

    JsonObject basicDetails(Quote quote, String confirmationNumber) {
        return Json.of("confirmationNumber", confirmationNumber, "currencyCode", quote.currency, "rateCode", quote.payNow ? "PPD" : "STD",
                "pickupDateTime", quote.from.format(DATE_TIME), "returnDateTime", quote.to.format(DATE_TIME),
                "vehicleClassCode", quote.carClass == null ? null : Json.string(quote.carClass, "code"), "termsURL", baseUrl.get()
                        + "pages/rental-terms/" + Json.string(quote.pickup, "address", "countryCode").toLowerCase(Locale.ROOT), // the terms of the pick-up's country
                "reservationDays", String.valueOf(quote.days), "reservationHours", "0", "pastPickupDateTime",
                quote.from.isBefore(LocalDateTime.now()), "distanceDetails", Json.of("unlimitedUnitsIncluded", true,
                        "distanceUnit", Json.string(country(quote.pickup), "distanceUnit")));
    }

    JsonObject totals(Quote quote) {
        return Json.of("carRateTotal", Json.money(quote.carRate), "discountTotal", Json.money(quote.discount),
                "productsTotal", Json.money(quote.productsTotal), "coveragesTotal", Json.money(quote.coveragesTotal),
                "feesTotal", Json.money(quote.feesTotal), "taxesTotal", Json.money(quote.taxes),
                "feesAndTaxesTotal", Json.money(quote.feesTotal + quote.taxes), "reservationTotal", Json.money(quote.total),
                "revenueReservationTotal", Json.money(quote.total), "redemptionTotals", !quote.loyalty && quote.pointsRedeemed == 0 ? null
                        : Json.of("actualPoints", String.valueOf(quote.points), "pointsBalance", String.valueOf(quote.points - quote.pointsRedeemed),
                        "totalPointsRedeemed", String.valueOf(quote.pointsRedeemed)));
    }

    /** Every add-on offered for the quote's location, priced, with the chosen quantity. */
    JsonObject productsOffered(Quote quote, boolean chosenOnly) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String group : new String[]{"general", "safetySeats", "boxesProducts"}) groups.put(group, new JsonArray());
        for (JsonElement element : Json.array(data, "products")) {
            JsonObject product = element.getAsJsonObject();
            String code = Json.string(product, "code");
            int quantity = quote.products.getOrDefault(code, 0);
            String type = Json.string(product, "vehicleType");
            if (chosenOnly && quantity == 0 || !chosenOnly && type != null && !type.equals(vehicleType(quote.pickup))) continue;
            boolean oneTime = !product.has("pricePerDay");
            int redeemed = quote.redeemed.getOrDefault(code, 0);
            boolean points = quote.loyalty && redeemable(product) || redeemed > 0;
            groups.get(Json.string(product, "group")).add(Json.of("code", code, "name", Json.string(product, "name"),
                    "type", "safetySeats".equals(Json.string(product, "group")) ? "SPEC_EQUIP" : "COUNTER_PROD", "quantity", String.valueOf(quantity), "quantityIncluded", String.valueOf(quantity), "editable", true, "currency", quote.currency,
                    "maximumQuantityAllowed", Json.string(product, "maximumQuantityAllowed"), "oneTimeFeeApplicable", oneTime,
                    "perDayFeeApplicable", !oneTime, "pricePerDay", Json.money(oneTime ? oneTimePrice(quote, product) : Json.number(product, "pricePerDay", 0)),
                    "lorPriceWithTaxes", oneTime ? Json.money(oneTimePrice(quote, product)) : null, // the price of one, charged once
                    "priceForEntireRental", Json.money(productPrice(quote, code, Math.max(1, quantity))), "noOfDays", String.valueOf(quote.days),
                    "totalCharges", Json.money(productPrice(quote, code, quantity - redeemed)), "flagColor", "0", "flagCopy", "0",
                    "purchaseWith", redeemed > 0 ? "POINTS" : points ? "CASH_OR_POINTS" : "CASH", "redemptionDetails", !points ? null
                            : redemption(points(quote, code), Math.max(1, quantity), redeemed)));
        }
        JsonArray general = groups.get("general");
        // free days paid with points, offered to a member who may redeem
        JsonArray free = new JsonArray();
        if (quote.loyalty && !chosenOnly || quote.freeDays > 0) {
            free.add(Json.of("code", "FRD", "name", "Free rental day", "type", "general", "quantity", String.valueOf(quote.freeDays),
                    "purchaseWith", "POINTS", "redemptionDetails", redemption(points(quote, "FRD"), quote.days, quote.freeDays)));
        }
        // a group with nothing in it is left out, as the app reads a given group's first item
        return Json.of("generalProducts", general, "safetySeats", groups.get("safetySeats").isEmpty() ? null : groups.get("safetySeats"),
                "boxesProducts", groups.get("boxesProducts").isEmpty() ? null : groups.get("boxesProducts"),
                "redemptionProducts", free.isEmpty() ? null : free);
    }

    private static JsonObject redemption(int points, int redeemable, int redeemed) {
        return Json.of("points", String.valueOf(points), "redeemableQuantity", String.valueOf(redeemable), "redeemedQuantity", String.valueOf(redeemed));
    }

    JsonArray coveragesOffered(Quote quote, boolean chosenOnly) {
        JsonArray coverages = new JsonArray();
        for (JsonElement element : Json.array(data, "coverages")) {
            JsonObject coverage = element.getAsJsonObject();
            boolean chosen = quote.coverages.contains(Json.string(coverage, "code"));
            if (chosenOnly && !chosen) continue;
            double perDay = Json.number(coverage, "pricePerDay", 0);
            coverages.add(Json.of("code", Json.string(coverage, "code"), "label", Json.string(coverage, "code"), "name", Json.string(coverage, "name"), "selected", chosen,
                    "editable", true, "currency", quote.currency, "pricePerDay", Json.money(perDay), "priceForEntireRental",
                    Json.money(perDay * quote.days), "perDayFeeApplicable", true, "oneTimeFeeApplicable", false,
                    "flagColor", "0", "flagCopy", "0"));
        }
        return coverages;
    }

    JsonObject rates(Quote quote) {
        JsonObject rates = Json.of("basicDetails", basicDetails(quote, null), "coverages", coveragesOffered(quote, true), "fees", quote.fees,
                "taxes", Json.of("type", Json.string(country(quote.pickup), "taxType"), "amount", Json.money(quote.taxes)), "totals", totals(quote),
                "coupon", couponInfo(quote.coupon, quote));
        if (quote.payNow) rates.add("prepayInfo", Json.of("amount", Json.money(quote.total), "prepayIndicator", true, "currencyCode", quote.currency));
        return rates;
    }

    // ---- vehicles and options ----

    JsonObject findVehicles(ApiCall call, Profiles.Profile member) {
        JsonObject details = Json.object(call.body, "reservationDetails");
        Quote trip = quote(details, null);
        String wanted = Json.string(details, "vehicleTypesOffered");
        if (Json.isEmpty(wanted)) wanted = vehicleType(trip.pickup);
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        JsonObject lessDetails = details.deepCopy();
        lessDetails.remove("products");
        lessDetails.remove("coverages");
        for (JsonElement element : Json.array(data, "vehicleClasses")) {
            JsonObject carClass = element.getAsJsonObject();
            if (!wanted.equalsIgnoreCase(Json.string(carClass, "vehicleType")) || !wanted.equals(vehicleType(trip.pickup))) continue;
            lessDetails.addProperty("prepayIndicator", false);
            Quote later = quote(lessDetails, Json.string(carClass, "code"));
            lessDetails.addProperty("prepayIndicator", true);
            Quote now = quote(lessDetails, Json.string(carClass, "code"));
            JsonObject vehicle = vehicle(carClass, later);
            vehicle.add("payLaterRateInfo", Json.of("amount", Json.money(later.dailyRate), "rateCode", "STD",
                    "amountIncludingTaxesAndFees", Json.money(later.total / later.days)));
            vehicle.add("payNowRateInfo", Json.of("amount", Json.money(now.dailyRate), "rateCode", "PPD",
                    "amountIncludingTaxesAndFees", Json.money(now.total / now.days)));
            JsonObject category = categories.computeIfAbsent(Json.string(carClass, "categoryCode"), code -> Json.of("basicDetails",
                    Json.of("categoryCode", code, "categoryName", Json.string(carClass, "categoryName"), "currencyCode", later.currency,
                            "lowestPrice", Json.money(later.dailyRate), "lowestPriceIncTaxesAndFees", Json.money(later.total / later.days),
                            "lowestPriceVehicleImageURL", "", "vehicleCount", 0), "vehicles", new JsonArray()));
            category.getAsJsonArray("vehicles").add(vehicle);
            category.getAsJsonObject("basicDetails").addProperty("vehicleCount", category.getAsJsonArray("vehicles").size());
        }
        if (categories.isEmpty()) throw new ApiError(21002, "NO_CARS_AVAILABLE", "No cars are available for your search.");
        return Json.of("regularVehicleList", Json.arrayOf(categories.values()), "vehiclePreferences", new JsonArray(),
                "bookingInfo", Json.of("payNowRatesExist", true, "showIncludingPrice", false, "underAgeFeeIsApplicable",
                        trip.age > 0 && trip.age < pricing("underAge"), "loyaltyEligibility", member != null && Json.bool(member.customer, "loyaltyDetails", "optedIntoLoyalty") ? "Y" : "N",
                        "showPreselectedRates", false),
                "couponInfo", couponInfo(trip.coupon, null), "discountInfo", discountInfo(trip.discountCode), "imsStatus", data.get("imsStatus"));
    }

    static JsonObject couponInfo(JsonObject coupon, Quote quote) {
        return coupon == null ? null : Json.of("couponCode", Json.string(coupon, "couponCode"), "couponType",
                Json.string(coupon, "couponType"), "couponDescription", Json.string(coupon, "couponDescription"), "couponCount", 1,
                "couponDiscountAmount", quote == null ? null : Json.money(quote.discount));
    }

    static JsonObject discountInfo(JsonObject discount) {
        return discount == null ? null : Json.of("discountCode", Json.string(discount, "discountCode"), "discountType",
                Json.string(discount, "discountType"), "partnerName", Json.string(discount, "partnerName"), "visible", "Y");
    }

    JsonObject options(ApiCall call, Profiles.Profile member) {
        JsonObject details = Json.object(call.body, "reservationDetails");
        Quote quote = quote(details, Json.string(details, "vehicleClassCode"));
        if (quote.carClass == null) throw new ApiError(21002, "NO_CARS_AVAILABLE", "Please choose a car.");
        Reservation held = reservations.get(String.valueOf(Json.string(details, "confirmationNumber")));
        redeem(quote, details, member, held);
        JsonObject products = productsOffered(quote, false);
        if (held != null && "RENTED".equals(held.status)) { // a car that is out takes only the add-ons that can be turned on from afar
            Json.array(products, "generalProducts").asList().removeIf(product -> !Json.bool(find("products", "code",
                    Json.string(product.getAsJsonObject(), "code")), "addedDuringRental"));
        }
        JsonObject response = Json.of("products", products, "coverages", coveragesOffered(quote, false),
                "rates", rates(quote), "reservationOptions", reservationOptions(quote), "imsStatus", data.get("imsStatus"));
        JsonObject program = Json.object(details, "frequentTravelerProgram");
        if (program != null) response.add("frequentTraveler", frequentTraveler(program));
        return response;
    }

    /** A partner programme membership the app asks about: the partner must exist and the number be given. */
    JsonObject frequentTraveler(JsonObject program) {
        JsonObject partner = find("partners", "partnerId", Json.string(program, "partnerCode"));
        String number = Json.string(program, "membershipNumber");
        if (partner == null || Json.isEmpty(number) || !number.trim().matches("[A-Za-z0-9]{5,16}")) {
            throw new ApiError(21005, "INVALID_FTP", "Please check the partner programme and membership number.");
        }
        return Json.of("partnerCode", Json.string(partner, "partnerId"), "membershipNumber", number.trim(),
                "bonusMilesMessage", Json.string(partner, "bonusMilesMessage"));
    }

    JsonObject reservationOptions(Quote quote) {
        boolean soon = quote.from.isBefore(LocalDateTime.now().plusHours(24));
        boolean payPal = quote.payNow && Json.bool(country(quote.pickup), "payPal"); // a wallet pays only what is paid now
        return Json.of("allowCancel", true, "allowModify", true, "showModify", true, "showCancel", true, "allowCheckout", soon,
                "allowCheckoutChooseCar", soon, "allowWallet", payPal, "allowPayPal", payPal, "allowLoyalty", quote.loyalty, "flightInfoMandatory", false,
                "savingsApplicable", quote.discount > 0);
    }

    // ---- reservations ----

    synchronized JsonObject create(ApiCall call, Profiles.Profile member) {
        JsonObject request = call.body;
        JsonObject details = Json.object(request, "reservationDetails");
        if (details == null) throw new ApiError(40001, "MISSING_FIELD", "The reservation details are missing.");
        Reservation reservation = new Reservation();
        reservation.membershipId = member == null ? null : member.membershipId;
        // a saved card comes as its token: the member's card with that token is the one charged
        JsonObject card = Json.object(request, "cardDetails");
        for (JsonElement saved : member == null || card == null || Json.isEmpty(Json.string(card, "creditCardToken")) ? new JsonArray()
                : Json.array(member.customer, "cardDetails")) {
            if (Json.string(card, "creditCardToken").equals(Json.string(saved.getAsJsonObject(), "creditCardToken"))) {
                card.addProperty("mskCNumber", Json.string(saved.getAsJsonObject(), "mskCNumber"));
            }
        }
        fill(reservation, request, details, member);
        if (reservation.quote.from.isBefore(LocalDateTime.now().minusMinutes(30))) {
            throw new ApiError(21001, "INVALID_DATES", "The pick-up time has passed. Please choose a later time.");
        }
        settlePoints(reservation, member);
        do reservation.number = String.format("%08d", random.nextInt(100_000_000)) + Json.string(reservation.quote.pickup, "address", "countryCode");
        while (reservations.containsKey(reservation.number));
        reservations.put(reservation.number, reservation);
        return Json.of("reservationDetails", view(reservation));
    }

    /** Checks the driver's details and the payment, then prices the reservation. */
    private void fill(Reservation reservation, JsonObject request, JsonObject details, Profiles.Profile member) {
        for (String field : new String[]{"firstName", "lastName", "emailAddress", "phoneNumber"}) {
            if (Json.isEmpty(Json.string(details, field))) throw new ApiError(40001, "MISSING_FIELD", "Please enter the driver's " + field + ".");
        }
        if (!Json.string(details, "emailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(40004, "INVALID_EMAIL", "Please enter a valid e-mail address.");
        }
        Quote quote = quote(details, Json.string(details, "vehicleClassCode"));
        if (quote.carClass == null) throw new ApiError(21002, "NO_CARS_AVAILABLE", "Please choose a car.");
        redeem(quote, details, member, reservation);
        JsonObject card = Json.object(request, "cardDetails");
        if (quote.payNow) {
            if (card == null || Json.isEmpty(Json.string(card, "cardNumber")) && Json.isEmpty(Json.string(card, "creditCardToken"))) {
                throw new ApiError(15002, "MISSING_FIELD", "Please enter a card to prepay this reservation.");
            }
            request.add("cardDetails", Profiles.storedCard(card));
        }
        if (Json.object(request, "frequentTravelerProgram") != null) {
            request.add("frequentTravelerProgram", frequentTraveler(Json.object(request, "frequentTravelerProgram")));
        }
        reservation.lastName = Json.string(details, "lastName").trim();
        reservation.details = details.deepCopy();
        reservation.request = request.deepCopy();
        reservation.quote = quote;
    }

    JsonObject view(Reservation reservation) {
        Quote quote = reservation.quote;
        JsonObject details = reservation.details;
        JsonObject view = Json.of("basicDetails", basicDetails(quote, reservation.number), "vehicle", vehicle(quote.carClass, quote),
                "pickupLocation", quote.pickup, "returnLocation", quote.dropOff,
                "customerInfo", Json.of("firstName", Json.string(details, "firstName"), "lastName", Json.string(details, "lastName"),
                        "emails", Json.arrayOf(List.of(Json.of("email", Json.string(details, "emailAddress"), "primary", true))),
                        "phoneNumbers", Json.arrayOf(List.of(Json.of("phoneNumber", Json.string(details, "phoneNumber"), "primary", true))),
                        "countryCodeOfResidence", Json.string(details, "countryCodeOfResidence"),
                        "age", Json.isEmpty(Json.string(details, "age")) ? null : (int) Json.number(details, "age", 0),
                        "membershipId", reservation.membershipId),
                "products", productsOffered(quote, true), "coverages", coveragesOffered(quote, true),
                "rates", Json.of("fees", quote.fees, "totals", totals(quote)), "taxes", Json.of("type", Json.string(country(quote.pickup), "taxType"), "amount", Json.money(quote.taxes)),
                "reservationOptions", reservationOptions(quote), "coupon", couponInfo(quote.coupon, quote),
                "discounts", quote.discountCode == null ? null : Json.of("discountCode", Json.string(quote.discountCode, "discountCode")),
                "travelInfo", reservation.request.get("travelDetails"), "frequentTravelerProgram", reservation.request.get("frequentTravelerProgram"),
                "imsStatus", data.get("imsStatus"));
        // a member can add a Wizard number only to a reservation that holds none
        view.getAsJsonObject("reservationOptions").addProperty("allowAddWizardNumber", reservation.membershipId == null);
        if (quote.payNow) {
            JsonObject card = Json.object(reservation.request, "cardDetails");
            view.add("prepayInfo", Json.of("amount", Json.money(quote.total), "chargedAmount", Json.money(quote.total), "prepayIndicator", true,
                    "creditCardCharged", true, "currencyCode", quote.currency, "cardTypeCode", Json.string(card, "cardTypeCode"),
                    "cardNumber", Json.string(card, "mskCNumber"), "cancellationFee", Json.money(cancellationFee(quote)),
                    "noShowFee", Json.money(quote.total), // a no-show keeps the whole prepaid amount
                    // cancelling within a day of pick-up costs what a no-show does (N), before that the cancellation fee (C)
                    "cancelOrNoShowIndicator", quote.from.isBefore(LocalDateTime.now().plusHours(24)) ? "N" : "C"));
        }
        return view;
    }

    /** Cancelling a prepaid reservation costs a share of the prepaid amount or the country's cancellation fee, whichever is less. */
    double cancellationFee(Quote quote) {
        return round(Math.min(quote.total * pricing("prepaidCancellationShare"), Json.number(country(quote.pickup), "cancellationFee", 0)));
    }

    /** The reservation a confirmation number and last name name, as a member or a guest may see it. */
    synchronized Reservation find(String number, String lastName, Profiles.Profile member) {
        Reservation reservation = number == null ? null : reservations.get(number.trim().toUpperCase());
        boolean owner = reservation != null && member != null && member.membershipId.equals(reservation.membershipId);
        if (Json.isEmpty(lastName) && !owner) {
            throw new ApiError(14002, "LAST_NAME_REQUIRED", "Please enter the last name on the reservation.");
        }
        if (reservation == null || !owner && !reservation.lastName.equalsIgnoreCase(lastName.trim())) {
            throw new ApiError(14001, "RESERVATION_NOT_FOUND", "We couldn't find a reservation with that confirmation number and last name.");
        }
        if (!"BOOKED".equals(reservation.status)) {
            String state = "RENTED".equals(reservation.status) ? "picked up" : reservation.status.toLowerCase();
            throw new ApiError(14003, "RESERVATION_NOT_ACTIVE", "This reservation has been " + state + ".");
        }
        return reservation;
    }

    synchronized JsonObject retrieve(ApiCall call, Profiles.Profile member) {
        return Json.of("reservationDetails", view(find(call.pathValue(0), call.header("lastName"), member)));
    }

    synchronized JsonObject modify(ApiCall call, Profiles.Profile member) {
        JsonObject changes = Json.object(call.body, "reservationDetails");
        String lastName = Json.isEmpty(call.header("lastName")) ? Json.string(changes, "lastName") : call.header("lastName");
        Reservation reservation = find(Json.string(changes, "confirmationNumber"), lastName, member);
        JsonObject details = reservation.details.deepCopy();
        for (String key : changes.keySet()) {
            if (!changes.get(key).isJsonNull()) details.add(key, changes.get(key).deepCopy());
        }
        JsonObject request = call.body.deepCopy();
        if (Json.object(request, "cardDetails") == null && reservation.request.has("cardDetails")) {
            request.add("cardDetails", reservation.request.get("cardDetails"));
        }
        fill(reservation, request, details, member);
        settlePoints(reservation, member);
        // a signed-in member who modifies a reservation without a Wizard number adds theirs
        if (reservation.membershipId == null && member != null && member.membershipId.equals(call.header("membershipId"))) {
            reservation.membershipId = member.membershipId;
        }
        return Json.of("reservationDetails", view(reservation));
    }

    synchronized JsonObject cancel(ApiCall call, Profiles.Profile member) {
        JsonObject details = Json.object(call.body, "reservationDetails");
        String lastName = Json.isEmpty(call.header("lastName")) ? Json.string(details, "lastName") : call.header("lastName");
        Reservation reservation = find(Json.string(details, "confirmationNumber"), lastName, member);
        reservation.status = "CANCELLED";
        int refunded = reservation.pointsPayer == null ? 0 : reservation.pointsHeld;
        reservation.quote.pointsRedeemed = 0;
        settlePoints(reservation, null);
        return Json.of("loyaltyPointsRefunded", refunded);
    }

    synchronized JsonObject upcoming(Profiles.Profile member) {
        List<Reservation> mine = new ArrayList<>();
        for (Reservation reservation : reservations.values()) {
            if (member.membershipId.equals(reservation.membershipId) && "BOOKED".equals(reservation.status)) mine.add(reservation);
        }
        mine.sort(Comparator.comparing(reservation -> reservation.quote.from));
        JsonArray views = new JsonArray();
        for (Reservation reservation : mine) views.add(view(reservation));
        return Json.of("reservations", views, "imsStatus", data.get("imsStatus"));
    }

    // ---- codes, terms and wallets ----

    JsonObject couponLookup(ApiCall call) {
        return Json.of("couponInfo", couponInfo(coupon(call.pathValue(0)), null));
    }

    JsonObject discountLookup(ApiCall call) {
        return Json.of("discountInfo", discountInfo(discount(call.pathValue(0))));
    }

    JsonObject prepayTerms(ApiCall call) {
        JsonObject location = location(call.query("pickupLocationCode"));
        JsonObject country = Json.isEmpty(call.query("pickupCountryCode")) || Json.object(data, "countries", call.query("pickupCountryCode")) == null
                ? location == null ? null : country(location) : Json.object(data, "countries", call.query("pickupCountryCode"));
        if (country == null) throw noLocation();
        return Json.of("termsnCondition", Json.string(country, "prepayTerms"));
    }

    /**
     * A wallet (PayPal, MasterPass, Amex) is a payment service that can't be had here: a plain
     * stand-in that answers unpaid, as when the buyer cancels. A checkout that the app asks for
     * comes back by the app's cancel return; a payment that the app claims is refused.
     */
    JsonObject wallet(ApiCall call) {
        JsonObject wallet = Json.object(call.body, "walletDetails");
        wallet = wallet == null ? new JsonObject() : wallet.deepCopy();
        if (!Json.bool(wallet, "requestTokenForPP") && !Json.bool(wallet, "requestTokenForMP")) {
            throw new ApiError(15003, "WALLET_NOT_PAID", "The wallet has not approved a payment. Please choose another way to pay.");
        }
        wallet.add("callbackUrl", wallet.get("cancelCallback"));
        wallet.addProperty("expressCheckoutType", call.header("service"));
        wallet.addProperty("requestToken", "WL" + Integer.toHexString(random.nextInt()).toUpperCase());
        wallet.addProperty("merchantReferenceId", String.valueOf(System.currentTimeMillis()));
        return Json.of("walletDetails", wallet);
    }
}
