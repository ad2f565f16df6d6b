/*
 * Part of the stand-in of the app's REST backend (StandInServer), for runs and tests: rentals
 * started from reservations at the ready line, changed while they run, returned and kept, in memory.
 */
package com.eldetec.stubs.server;

import com.eldetec.stubs.server.Profiles.Profile;
import com.eldetec.stubs.server.Reservations.Quote;
import com.eldetec.stubs.server.Reservations.Reservation;
import com.eldetec.stubs.server.StandInServer.ApiCall;
import com.eldetec.stubs.server.StandInServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Rentals {

    static final class Rental {
        String number, membershipId, lastName, firstName, wifiPassPhrase, status = "OPEN";
        boolean confirmed, closedAtCounter;
        final List<String> receiptsEmailedTo = new ArrayList<>();
        Reservation reservation;
        Quote quote;
        JsonObject car, card;
        LocalDateTime checkedOut, returned;
        int mileageIn;
    }

    private static final String[] COLORS = {"White", "Silver", "Black", "Blue", "Red"};

    private final JsonObject data;
    private final Reservations reservations;
    private final Profiles profiles;
    private final Random random = new Random();
    final Map<String, Rental> rentals = new LinkedHashMap<>();

    Rentals(JsonObject data, Reservations reservations, Profiles profiles) {
        this.data = data;
        this.reservations = reservations;
        this.profiles = profiles;
    }

    // ---- the fleet at the ready line ----

    /** The cars of a class parked at a location, made from the location and class codes. */
    private List<JsonObject> fleet(JsonObject location, JsonObject carClass) {
        List<JsonObject> cars = new ArrayList<>();
        String code = Json.string(location, "code") + Json.string(carClass, "code");
        for (int i = 1; i <= reservations.pricing("fleetPerClass"); i++) {
            int seed = Math.abs((code + i).hashCode());
            cars.add(Json.of("mvaNumber", String.valueOf(10_000_000 + seed % 90_000_000), "parkingSpace", Json.string(carClass, "code") + (10 + i),
                    "licensePlate", Integer.toString(seed % 1_000_000, 36).toUpperCase(), "color", COLORS[seed % COLORS.length],
                    "classCode", Json.string(carClass, "code"), "mileage", 5_000 + seed % 30_000));
        }
        return cars;
    }

    /** Every second car of the fleet is a connected car, which reports where it is parked. */
    private static void connected(JsonObject vehicle, JsonObject car) {
        vehicle.getAsJsonObject("features").addProperty("connectedCar", Json.string(car, "parkingSpace").matches(".*[02468]"));
    }

    private boolean inUse(String mva) {
        for (Rental rental : rentals.values()) {
            if ("OPEN".equals(rental.status) && mva.equals(Json.string(rental.car, "mvaNumber"))) return true;
        }
        return false;
    }

    /**
     * Free cars of the class and of the next class up, as the ready line shows them: each with the
     * total that the rental then comes to from that time, and, when the car is taken early, what that adds.
     */
    private JsonArray offer(ApiCall call, Quote quote, String forWhat, String excludedMva, LocalDateTime from) {
        JsonArray offered = new JsonArray();
        List<JsonElement> classes = Json.array(data, "vehicleClasses").asList();
        int index = classes.indexOf(quote.carClass);
        for (int i = index; i <= index + 1 && i < classes.size(); i++) {
            JsonObject carClass = classes.get(i).getAsJsonObject();
            if (!carClass.get("vehicleType").equals(quote.carClass.get("vehicleType"))) continue;
            double upgrade = (Json.number(carClass, "dailyRate", 0) - Json.number(quote.carClass, "dailyRate", 0));
            Quote after = reprice(quote, Json.string(carClass, "code"), from, quote.to);
            double early = excludedMva == null && upgrade <= 0 ? Reservations.round(after.total - quote.total) : 0;
            for (JsonObject car : fleet(quote.pickup, carClass)) {
                String mva = Json.string(car, "mvaNumber");
                if (inUse(mva) || mva.equals(excludedMva)) continue;
                JsonObject vehicle = reservations.vehicle(carClass, quote);
                Json.merge(vehicle.getAsJsonObject("basicDetails"), car);
                vehicle.getAsJsonObject("basicDetails").addProperty("similarVehicleMayBeAssigned", false);
                vehicle.getAsJsonObject("basicDetails").addProperty("amount", after.total);
                connected(vehicle, car);
                vehicle.add("checkoutFees", Json.of("carUpgrade", upgrade > 0, "upgradeCharge", Reservations.round(upgrade),
                        "totalUpgradeCharge", Reservations.round(upgrade * quote.days), "showUpgradePrice", upgrade > 0, "perDayPrice", true,
                        "earlyPickupCharge", early > 0 ? Json.money(early) : null));
                vehicle.add("odometer", Json.of("startingMileage", Json.string(car, "mileage"), "units", "MILES"));
                vehicle.add("fuel", Json.of("fuelReadingAtPickup", "8/8", "pickup", Json.of("value", "8/8")));
                offered.add(vehicle);
            }
        }
        if (offered.isEmpty()) throw new ApiError(22002, "NO_CARS_AVAILABLE", "No cars are ready for you right now. Please see the counter.");
        call.session.offeredCars = offered;
        call.session.offeredFor = forWhat;
        return offered;
    }

    private static JsonObject chosen(ApiCall call, String forWhat, JsonObject request) {
        if (call.session.offeredCars != null && forWhat.equals(call.session.offeredFor)) {
            for (JsonElement vehicle : call.session.offeredCars) {
                JsonObject details = vehicle.getAsJsonObject().getAsJsonObject("basicDetails");
                if (Json.string(details, "mvaNumber").equals(Json.string(request, "mva"))
                        || Json.string(details, "parkingSpace").equalsIgnoreCase(String.valueOf(Json.string(request, "parkingSpace")))) {
                    return details;
                }
            }
        }
        throw new ApiError(22003, "CAR_NOT_AVAILABLE", "That car is no longer available. Please choose another one.");
    }

    JsonObject pickUpCars(ApiCall call) {
        JsonObject request = Json.object(call.body, "rental");
        Reservation reservation = reservations.find(Json.string(request, "confirmationNumber"), call.header("lastName"), member(call));
        LocalDateTime now = LocalDateTime.now();
        if (reservation.quote.from.isAfter(now.plusHours(24)) || reservation.quote.to.isBefore(now)) {
            throw new ApiError(22005, "NOT_ELIGIBLE_FOR_CHECKOUT", "You can choose your car from 24 hours before pick-up.");
        }
        return Json.of("readyLineVehiclesList", offer(call, reservation.quote, reservation.number, null, now.withNano(0)),
                "currencyCode", reservation.quote.currency);
    }

    synchronized JsonObject checkOut(ApiCall call) {
        JsonObject request = Json.object(call.body, "rental");
        String number = call.session.offeredFor;
        Reservation reservation = number == null ? null : reservations.reservations.get(number);
        if (reservation == null || !"BOOKED".equals(reservation.status)) {
            throw new ApiError(22003, "CAR_NOT_AVAILABLE", "Please choose your car from the ready line first.");
        }
        JsonObject car = chosen(call, number, request);
        if (inUse(Json.string(car, "mvaNumber"))) throw new ApiError(22003, "CAR_NOT_AVAILABLE", "That car has just been taken.");
        Rental rental = new Rental();
        do rental.number = String.valueOf(100_000_000 + random.nextInt(900_000_000)); while (rentals.containsKey(rental.number));
        rental.reservation = reservation;
        rental.membershipId = reservation.membershipId;
        rental.lastName = reservation.lastName;
        rental.firstName = Json.string(reservation.details, "firstName");
        rental.card = card(Json.object(reservation.request, "cardDetails"));
        rental.checkedOut = LocalDateTime.now().withNano(0);
        rental.quote = reprice(reservation.quote, Json.string(car, "classCode"), rental.checkedOut, reservation.quote.to);
        rental.car = car;
        rental.wifiPassPhrase = profiles.token(12);
        reservation.status = "RENTED";
        rentals.put(rental.number, rental);
        call.session.offeredCars = null;
        return Json.of("rental", view(rental));
    }

    /** The reservation's trip and extras, priced again for another car or other dates. */
    private Quote reprice(Quote base, String classCode, LocalDateTime from, LocalDateTime to) {
        JsonObject details = Json.of("pickupLocationCode", Json.string(base.pickup, "code"), "returnLocationCode", Json.string(base.dropOff, "code"),
                "pickupDateTime", from.format(Reservations.DATE_TIME), "returnDateTime", to.format(Reservations.DATE_TIME),
                "prepayIndicator", base.payNow, "age", base.age, "couponCode", base.coupon == null ? null : Json.string(base.coupon, "couponCode"),
                "discountCode", base.discountCode == null ? null : Json.string(base.discountCode, "discountCode"));
        Quote quote = reservations.quote(details, classCode);
        quote.products.putAll(base.products);
        quote.coverages.addAll(base.coverages);
        reservations.price(quote);
        return quote;
    }

    // ---- finding rentals ----

    private Profile member(ApiCall call) {
        return call.session.authenticated() ? profiles.profile(call.session.membershipId) : null;
    }

    synchronized Rental rental(ApiCall call, String number) {
        Profile member = member(call);
        String lastName = call.header("lastName") != null ? call.header("lastName") : Json.string(call.body, "rental", "lastName");
        Rental rental = number == null ? null : rentals.get(number.replaceAll("[^0-9]", ""));
        if (rental == null || !(member != null && member.membershipId.equals(rental.membershipId))
                && (lastName == null || !lastName.trim().equalsIgnoreCase(rental.lastName))) {
            throw new ApiError(22001, "RENTAL_NOT_FOUND", "We couldn't find that rental.");
        }
        return rental;
    }

    private Rental openRental(ApiCall call) {
        Rental rental = rental(call, Json.string(call.body, "rental", "rentalAgreementNumber"));
        if (!"OPEN".equals(rental.status)) throw new ApiError(22004, "RENTAL_CLOSED", "This rental has ended.");
        return rental;
    }

    synchronized JsonObject open(ApiCall call) {
        Profile member = profiles.member(call);
        JsonArray list = new JsonArray();
        for (Rental rental : rentals.values()) {
            if (member.membershipId.equals(rental.membershipId) && "OPEN".equals(rental.status)) list.add(view(rental));
        }
        return Json.of("rentalList", list, "allowRentalTiles", true);
    }

    synchronized JsonObject past(ApiCall call) {
        Profile member = profiles.member(call);
        List<Rental> closed = new ArrayList<>();
        for (Rental rental : rentals.values()) {
            if (member.membershipId.equals(rental.membershipId) && "CLOSED".equals(rental.status)) closed.add(rental);
        }
        closed.sort(Comparator.comparing((Rental rental) -> rental.returned).reversed());
        int wanted = (int) Json.number(Json.object(call.body, "rental"), "noOfRentalNeeded", closed.size());
        JsonArray list = new JsonArray();
        for (Rental rental : closed.subList(0, Math.max(0, Math.min(wanted, closed.size())))) list.add(view(rental));
        return Json.of("rentals", list);
    }

    JsonObject detail(ApiCall call) {
        return Json.of("rental", view(rental(call, call.pathValue(0))));
    }

    synchronized JsonObject receipt(ApiCall call) {
        JsonObject request = Json.object(call.body, "rental");
        Rental rental = rental(call, Json.string(request, "rentalAgreementNumber"));
        if (!"CLOSED".equals(rental.status)) throw new ApiError(22007, "RECEIPT_NOT_READY", "The receipt is ready once the car is returned.");
        for (JsonElement email : Json.array(request, "email")) {
            rental.receiptsEmailedTo.add(email.getAsString());
            System.out.println("[stand-in server] receipt of rental " + rental.number + " e-mailed to " + email.getAsString());
        }
        if (rental.closedAtCounter) return new JsonObject(); // its receipt is e-mailed only
        return Json.of("rental", withReceipt(rental));
    }

    /** The closed rental with its receipt's PDF, which the app shares. */
    private JsonObject withReceipt(Rental rental) {
        JsonObject receipt = view(rental);
        JsonArray pdf = new JsonArray();
        for (byte b : receiptPdf(rental)) pdf.add(b);
        receipt.add("pdfRawData", pdf);
        return receipt;
    }

    /** The receipt as a one-page PDF (Helvetica, one line of text each), for the app to share. */
    private static byte[] receiptPdf(Rental rental) {
        String[] lines = {"Rental receipt", "Rental agreement " + rental.number, "Confirmation " + rental.reservation.number,
                "Renter " + rental.firstName + " " + rental.lastName, "Picked up " + rental.quote.from.format(Reservations.DATE_TIME),
                "Returned " + rental.returned.format(Reservations.DATE_TIME), "Total " + Json.money(rental.quote.total) + " " + rental.quote.currency};
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 72 740 Td");
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- changes while the rental runs ----

    synchronized JsonObject changeCars(ApiCall call) {
        Rental rental = rental(call, Json.string(call.body, "rental", "rentalAgreementNumber"));
        if (!"OPEN".equals(rental.status) || rental.confirmed) {
            throw new ApiError(22008, "NOT_ELIGIBLE_FOR_EXCHANGE", "Cars can be changed only before you leave the lot.");
        }
        return Json.of("readyLineVehiclesList", offer(call, rental.quote, rental.number, Json.string(rental.car, "mvaNumber"), rental.quote.from),
                "currencyCode", rental.quote.currency, "rental", view(rental));
    }

    synchronized JsonObject exchange(ApiCall call) {
        Rental rental = openRental(call);
        if (rental.confirmed) throw new ApiError(22008, "NOT_ELIGIBLE_FOR_EXCHANGE", "Cars can be changed only before you leave the lot.");
        JsonObject car = chosen(call, rental.number, Json.object(call.body, "rental"));
        if (inUse(Json.string(car, "mvaNumber"))) throw new ApiError(22003, "CAR_NOT_AVAILABLE", "That car has just been taken.");
        rental.car = car;
        rental.quote = reprice(rental.quote, Json.string(car, "classCode"), rental.quote.from, rental.quote.to);
        call.session.offeredCars = null;
        return Json.of("rental", view(rental));
    }

    synchronized JsonObject confirm(ApiCall call) {
        Rental rental = openRental(call);
        rental.confirmed = true;
        return Json.of("rental", view(rental));
    }

    synchronized JsonObject cancel(ApiCall call) {
        Rental rental = openRental(call);
        if (rental.confirmed) throw new ApiError(22006, "RENTAL_NOT_CANCELLABLE", "A rental can be cancelled only before you leave the lot.");
        rental.status = "CANCELLED";
        rental.reservation.status = "CANCELLED";
        return new JsonObject();
    }

    /** The rental priced with the request's extras added: products, coverages or both. */
    private Quote withExtras(Rental rental, JsonObject request) {
        Quote quote = reprice(rental.quote, Json.string(rental.quote.carClass, "code"), rental.quote.from, rental.quote.to);
        Quote chosen = new Quote();
        reservations.selectProducts(chosen, Json.of("generalProducts", Json.array(request, "selectedProducts")));
        quote.products.putAll(chosen.products);
        for (JsonElement coverage : Json.array(request, "selectedCoverages")) {
            JsonObject item = coverage.getAsJsonObject();
            String code = Json.string(item, "code");
            if ("No".equalsIgnoreCase(Json.string(item, "coverageValue")) || quote.coverages.contains(code)) continue;
            if (reservations.find("coverages", "code", code) == null) {
                throw new ApiError(21004, "INVALID_COVERAGE", "The coverage " + code + " is not offered.");
            }
            quote.coverages.add(code);
        }
        reservations.price(quote);
        return quote;
    }

    synchronized JsonObject estimateExtras(ApiCall call) {
        Rental rental = openRental(call);
        Quote after = withExtras(rental, Json.object(call.body, "rental"));
        return Json.of("rentalEstimate", Json.of("additionalCharge", Json.money(after.total - rental.quote.total),
                        "estimatedTotal", Json.money(after.total), "taxIncluded", true),
                "originalCharges", charges(rental.quote), "newCharges", charges(after));
    }

    synchronized JsonObject addExtras(ApiCall call) {
        Rental rental = openRental(call);
        Quote before = rental.quote;
        rental.quote = withExtras(rental, Json.object(call.body, "rental"));
        JsonObject view = view(rental);
        Json.object(view, "rateTotals").addProperty("additionalCharge", Json.money(rental.quote.total - before.total));
        return Json.of("rental", view);
    }

    /** The rental priced to the request's return time and place (a place other than the pick-up adds the one-way fee). */
    private Quote extended(Rental rental, ApiCall call) {
        LocalDateTime to = Reservations.dateTime(Json.string(call.body, "rental", "returnDateTime"));
        if (to == null || !to.isAfter(LocalDateTime.now()) || !to.isAfter(rental.quote.from)) {
            throw new ApiError(21001, "INVALID_DATES", "Please choose a return time later than now.");
        }
        String place = Json.string(call.body, "rental", "returnLocationCode");
        JsonObject dropOff = Json.isEmpty(place) ? rental.quote.dropOff : reservations.location(place);
        if (dropOff == null) throw new ApiError(20002, "INVALID_LOCATION", "Please choose a return location.");
        Quote quote = reprice(rental.quote, Json.string(rental.quote.carClass, "code"), rental.quote.from, to);
        quote.dropOff = dropOff;
        reservations.price(quote);
        return quote;
    }

    synchronized JsonObject estimateExtension(ApiCall call) {
        Rental rental = openRental(call);
        Quote after = extended(rental, call);
        JsonObject totals = rateTotals(after);
        totals.addProperty("additionalCharge", Json.money(after.total - rental.quote.total));
        totals.addProperty("rentalExtensionFee", Json.money(after.total - rental.quote.total));
        return Json.of("rateTotals", totals);
    }

    synchronized JsonObject extend(ApiCall call) {
        Rental rental = openRental(call);
        rental.quote = extended(rental, call);
        return new JsonObject();
    }

    synchronized JsonObject updateCard(ApiCall call) {
        Rental rental = openRental(call);
        JsonObject card = Json.object(call.body, "cardDetails");
        if (card == null) throw new ApiError(40001, "MISSING_FIELD", "Please enter a card.");
        rental.card = card(card);
        return Json.of("cardDetails", rental.card);
    }

    /** A card as the rental keeps it: masked as a profile keeps it, its last four digits where the app reads "ending in" the card's number. */
    private static JsonObject card(JsonObject sent) {
        if (sent == null) return null;
        JsonObject card = Profiles.storedCard(sent);
        Json.put(card, "ccNumber", Json.string(card, "lastFourDigits"));
        return card;
    }

    synchronized JsonObject giveBack(ApiCall call) {
        Rental rental = openRental(call);
        JsonObject request = Json.object(call.body, "rental");
        int mileageOut = (int) Json.number(rental.car, "mileage", 0);
        int mileageIn = (int) Json.number(request, "mileage", mileageOut);
        if (mileageIn < mileageOut) {
            throw new ApiError(22009, "INVALID_MILEAGE", "The mileage can't be lower than at pick-up (" + mileageOut + ").");
        }
        close(rental, mileageIn);
        return Json.of("rental", withReceipt(rental));
    }

    /** Checks the car in: the rental ends now, is priced for the time it ran, and earns its member points. */
    synchronized void close(Rental rental, int mileageIn) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        rental.returned = now.isAfter(rental.quote.from.plusMinutes(1)) ? now : rental.quote.from.plusMinutes(1);
        rental.quote = reprice(rental.quote, Json.string(rental.quote.carClass, "code"), rental.quote.from, rental.returned);
        rental.mileageIn = mileageIn;
        rental.status = "CLOSED";
        rental.reservation.status = "COMPLETED";
        if (rental.membershipId != null) {
            profiles.earn(rental.membershipId, Json.of("interactionType", "RENTAL", "interactionDate", now.format(Reservations.DATE_TIME),
                    "title", Json.string(rental.quote.pickup, "name"), "description", Json.string(rental.quote.carClass, "className"),
                    "pickupDate", rental.quote.from.format(Reservations.DATE_TIME), "returnDate", rental.returned.format(Reservations.DATE_TIME),
                    "rentalAgreementNumber", rental.number), (int) (rental.quote.total * reservations.pricing("loyaltyPointsPerUnit")));
        }
    }

    JsonObject wifi(ApiCall call) {
        Rental rental = rental(call, call.pathValue(0));
        if (!rental.quote.products.containsKey("ICW")) throw new ApiError(22010, "WIFI_NOT_PURCHASED", "This rental has no Wi-Fi hotspot.");
        return Json.of("wifiDetails", wifiDetails(rental));
    }

    /** The hotspot of the car, for a rental that bought Wi-Fi. */
    private static JsonObject wifiDetails(Rental rental) {
        return Json.of("wifiSSID", "CAR-" + Json.string(rental.car, "mvaNumber"), "passPhrase", rental.wifiPassPhrase);
    }

    synchronized JsonObject findCar(ApiCall call) {
        Rental rental = rental(call, Json.string(call.body, "rental", "rentalAgreementNumber"));
        if (Json.bool(call.body, "rental", "expressConsentTermsAccepted") && call.session.authenticated()) {
            profiles.update(call, "expressConsent");
        }
        boolean closed = !"OPEN".equals(rental.status);
        LocalDateTime parked = rental.returned != null ? rental.returned : rental.checkedOut;
        return Json.of("parkingInfo", Json.of("rentalClosed", closed, "parkingTime", parked.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                "location", "CLOSED".equals(rental.status) ? rental.quote.dropOff : rental.quote.pickup));
    }

    // ---- the rental as the app reads it ----

    private JsonObject charges(Quote quote) {
        JsonArray insurances = new JsonArray();
        for (JsonElement coverage : reservations.coveragesOffered(quote, false)) {
            JsonObject item = coverage.getAsJsonObject();
            boolean chosen = Json.bool(item, "selected");
            insurances.add(Json.of("code", Json.string(item, "code"), "name", Json.string(item, "name"), "optedInProfile", chosen, "coverageValue", chosen ? "Yes" : "No",
                    "pricePerDay", Json.string(item, "pricePerDay"), "noOfDays", String.valueOf(quote.days), "perDayFeeApplicable", true,
                    "totalCharges", chosen ? Json.string(item, "priceForEntireRental") : "0.00", "editable", !chosen,
                    "priceForEntireRental", chosen ? Json.string(item, "priceForEntireRental") : "0.00"));
        }
        return Json.of("timeAndMileage", Json.money(quote.carRate - quote.discount), "productsTotal", Json.money(quote.productsTotal),
                "insuranceTotal", Json.money(quote.coveragesTotal), "taxAndFeesTotal", Json.money(quote.feesTotal + quote.taxes),
                "totalCharges", Json.money(quote.total), "currencyCode", quote.currency, "insurances", insurances);
    }

    private static JsonObject rateTotals(Quote quote) {
        String subtotal = Json.money(quote.carRate - quote.discount + quote.productsTotal + quote.coveragesTotal + quote.feesTotal);
        return Json.of("baseRate", Json.money(quote.dailyRate), "timeAndMilage", Json.money(quote.carRate), "discountTotal", Json.money(quote.discount),
                "optionsTotal", Json.money(quote.productsTotal + quote.coveragesTotal), "taxAndFeesTotal", Json.money(quote.feesTotal + quote.taxes),
                "estimatedSubtotal", subtotal, "estimatedSubtotalCharges", subtotal, "salesTax", "Sales tax", "salesTaxAmount", Json.money(quote.taxes),
                "netCharges", Json.money(quote.total), "totalCharges", Json.money(quote.total), "totalChargeAmount", Json.money(quote.total),
                "amountDue", Json.money(quote.payNow ? 0 : quote.total), "currencyCode", quote.currency);
    }

    JsonObject view(Rental rental) {
        Quote quote = rental.quote;
        boolean open = "OPEN".equals(rental.status);
        boolean onLot = open && !rental.confirmed;
        JsonObject vehicle = reservations.vehicle(quote.carClass, quote);
        String mileageOut = Json.string(rental.car, "mileage");
        String mileageIn = rental.returned == null ? null : String.valueOf(rental.mileageIn);
        Json.merge(vehicle.getAsJsonObject("basicDetails"), rental.car).addProperty("similarVehicleMayBeAssigned", false);
        connected(vehicle, rental.car);
        vehicle.getAsJsonObject("basicDetails").addProperty("totalMilesDriven",
                rental.returned == null ? "0" : String.valueOf(rental.mileageIn - Integer.parseInt(mileageOut)));
        vehicle.add("odometer", Json.of("startingMileage", mileageOut, "odometerOut", mileageOut, "odometerIn", mileageIn, "units", "MILES"));
        vehicle.add("fuel", Json.of("fuelReadingAtPickup", "8/8", "pickup", Json.of("value", "8/8"), "current", Json.of("value", "8/8")));
        Profile member = profiles.profile(rental.membershipId);
        JsonObject customer = Json.of("personalDetails", Json.of("firstName", rental.firstName, "lastName", rental.lastName));
        if (member != null) customer = Json.of("personalDetails", customer.get("personalDetails"), "membershipDetails",
                member.customer.get("membershipDetails"), "travelPreferences", member.customer.get("travelPreferences"));
        JsonObject details = Json.of("rentalAgreementPrefix", "", "rentalAgreementNumber", rental.number, "confirmationNumber", rental.reservation.number,
                "pickupDateTime", quote.from.format(Reservations.DATE_TIME),
                "returnDateTime", (rental.returned == null ? quote.to : rental.returned).format(Reservations.DATE_TIME), "totalCharge", quote.total,
                "currencyCode", quote.currency, "carGroupCharged", Json.string(rental.reservation.quote.carClass, "code"),
                "carGroupRented", Json.string(quote.carClass, "code"), "lengthOfRental", String.valueOf(quote.days),
                "gateExitCompleted", rental.confirmed);
        JsonObject options = Json.of("allowChangeCar", onLot, "allowConfirmCar", onLot, "allowCancelRental", onLot, "allowReturnCar", open,
                "showReturnCar", open, "allowExtendRental", open, "allowModifyReturn", open, "showModifyReturn", open,
                "allowRentalReceipt", !open && !rental.closedAtCounter, "coveragesAvailable", open, "allowWiFi", open, "showParkingSpace", open,
                "allowBusTracking", Json.bool(quote.pickup, "supportedServices", "busTracking"), "paymentType", quote.payNow ? "PREPAY_PAYMENT" : "PAY_LATER");
        return Json.of("details", details, "pickupLocation", quote.pickup, "returnLocation", quote.dropOff, "vehicle", vehicle,
                "rentalOptions", options, "rateTotals", rateTotals(quote), "ratesInfo", Json.of("daily", Json.money(quote.dailyRate)),
                "insurances", charges(quote).get("insurances"), "products", reservations.productsOffered(quote, true), "yourRates", quote.fees,
                "fees", Json.of("taxableFees", quote.fees, "nonTaxableFees", new JsonArray()), "customer", customer,
                "paymentInfo", Json.of("primaryMethodofPayment", rental.card == null ? "Pay at the counter" : Json.string(rental.card, "mskCNumber"),
                        "prePaidAmount", Json.money(quote.payNow ? quote.total : 0), "amountDue", Json.money(quote.payNow ? 0 : quote.total)),
                "cardDetails", rental.card, "coupon", Reservations.couponInfo(quote.coupon, quote), "safetyEligible", false,
                "wifiDetails", quote.products.containsKey("ICW") ? wifiDetails(rental) : null);
    }

    /** Shuttle buses to the nearest lot that runs them, within 10 miles: one every 6 minutes on a 12-minute loop, arriving in so many minutes. */
    JsonObject buses(ApiCall call) {
        double latitude = Reservations.position(call.pathValue(0));
        double longitude = Reservations.position(call.pathValue(1));
        JsonObject nearest = null;
        for (JsonElement element : Json.array(data, "locations")) {
            JsonObject location = element.getAsJsonObject();
            double miles = Reservations.miles(latitude, longitude, location);
            if (Json.bool(location, "supportedServices", "busTracking") && miles <= 10
                    && (nearest == null || miles < Reservations.miles(latitude, longitude, nearest))) nearest = location;
        }
        if (nearest == null) throw new ApiError(20004, "NO_BUS_STOP", "There is no shuttle bus stop near you.");
        double stopLatitude = Json.number(Json.object(nearest, "address"), "latitude", 0) + 0.004;
        double stopLongitude = Json.number(Json.object(nearest, "address"), "longitude", 0);
        JsonArray buses = new JsonArray();
        long minute = Duration.between(LocalDateTime.now().toLocalDate().atStartOfDay(), LocalDateTime.now()).toMinutes();
        for (int bus = 0; bus < 2; bus++) {
            int minutesAway = (int) ((minute + bus * 6) % 12) + 1;
            double angle = Math.PI * 2 * minutesAway / 12;
            buses.add(Json.of("description", "Shuttle " + (bus + 1) + " to " + Json.string(nearest, "name"), "estimatedTimeOfArrival",
                    String.valueOf(minutesAway), "geoCoordinates",
                    position(stopLatitude + 0.01 * Math.sin(angle), stopLongitude + 0.01 * (1 - Math.cos(angle)))));
        }
        return Json.of("closestBusStop", position(stopLatitude, stopLongitude), "buses", buses);
    }

    private static JsonObject position(double latitude, double longitude) {
        return Json.of("latitude", String.format(Locale.US, "%.6f", latitude), "longitude", String.format(Locale.US, "%.6f", longitude));
    }
}
