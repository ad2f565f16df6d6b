/*
 * Part of the stand-in of the app's REST backend (StandInServer), for runs and tests: profiles,
 * sessions, sign-up, sign-in, one-time codes and profile updates, all in memory.
 */
package com.eldetec.stubs.server;

import com.eldetec.stubs.server.StandInServer.ApiCall;
import com.eldetec.stubs.server.StandInServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class Profiles {

    static final long SESSION_IDLE_MILLIS = 30 * 60 * 1000L;
    static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;
    static final int MAX_FAILED_SIGN_INS = 5;

    static final class Profile {
        final String membershipId;
        final JsonObject customer;
        final Set<String> trustedDevices = new HashSet<>();
        final List<JsonObject> activities = new ArrayList<>();
        /** Request tokens of the account-defence challenges sent since the last sign-in. */
        final Set<String> challenges = new HashSet<>();
        String password, biometricToken;
        int failedSignIns;

        Profile(String membershipId, JsonObject customer) {
            this.membershipId = membershipId;
            this.customer = customer;
        }

        String lastName() {
            return Json.string(customer, "personalDetails", "lastName");
        }
    }

    static final class Session {
        final String id;
        String authTokenId, membershipId, pendingMembershipId;
        /** An Amazon customer signed in here with no profile linked yet: the next sign-in or sign-up links it. */
        String pendingAmazonAccount;
        /** The pending sign-in asked for a fingerprint token, issued once it completes. */
        boolean touchIdAsked;
        long lastUsed;
        /** Cars offered by the last ready-line call (for offeredFor), kept for the checkout or exchange that follows. */
        JsonArray offeredCars;
        String offeredFor;

        Session(String id) {
            this.id = id;
        }

        boolean authenticated() {
            return membershipId != null;
        }
    }

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    /** Activation links sent by e-mail: token to membership number. */
    private final Map<String, String> activationLinks = new HashMap<>();

    Profiles(JsonObject data) {
        this.data = data;
        // Profiles made at a rental counter: known by number and name, with no online account yet.
        for (JsonElement counter : Json.array(data, "counterProfiles")) {
            JsonObject customer = counter.getAsJsonObject().deepCopy();
            String membershipId = Json.string(customer, "membershipDetails", "membershipId");
            profiles.put(membershipId, new Profile(membershipId, customer));
        }
    }

    String token(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return text.toString();
    }

    // ---- sessions ----

    /** The live session that the headers name, or a new anonymous one. */
    synchronized Session session(String sessionId, String authTokenId) {
        long now = System.currentTimeMillis();
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session != null && (now - session.lastUsed > SESSION_IDLE_MILLIS
                || session.authenticated() && !Objects.equals(session.authTokenId, authTokenId))) {
            sessions.remove(sessionId);
            session = null;
        }
        if (session == null) {
            session = new Session(token(24));
            sessions.put(session.id, session);
        }
        session.lastUsed = now;
        return session;
    }

    synchronized void endSessions() {
        sessions.clear();
    }

    private void authenticate(Session session, Profile profile) {
        session.membershipId = profile.membershipId;
        session.authTokenId = token(32);
        session.pendingMembershipId = null;
        linkPendingAmazon(session, profile);
    }

    /** Links the Amazon customer that this session signed in with to the profile whose password it gave. */
    private static void linkPendingAmazon(Session session, Profile profile) {
        if (session.pendingAmazonAccount != null) linkAmazon(profile, session.pendingAmazonAccount);
        session.pendingAmazonAccount = null;
    }

    synchronized Profile profile(String membershipId) {
        return membershipId == null ? null : profiles.get(membershipId.trim().toUpperCase());
    }

    synchronized Profile byUserId(String userId) {
        for (Profile profile : profiles.values()) {
            String userName = Json.string(profile.customer, "membershipDetails", "userName");
            if (userId.trim().equalsIgnoreCase(userName) || userId.trim().equalsIgnoreCase(profile.membershipId)) return profile;
        }
        return null;
    }

    /** The signed-in member of the call; without a live signed-in session the call fails. */
    Profile member(ApiCall call) {
        Profile profile = call.session.authenticated() ? profile(call.session.membershipId) : null;
        String claimed = call.header("membershipId");
        if (profile == null || claimed != null && !claimed.equalsIgnoreCase(profile.membershipId)) throw StandInServer.sessionError();
        return profile;
    }

    JsonObject profileResponse(Profile profile, boolean deviceTrusted) {
        JsonObject customer = profile.customer.deepCopy();
        int filled = 3; // names, e-mail and password come with sign-up; each further part adds a tenth
        for (String part : new String[]{"personalDetails.address", "personalDetails.phoneNumbers", "personalDetails.dateOfBirth",
                "driversLicense", "cardDetails", "coverages", "products"}) {
            String[] path = part.split("\\.");
            JsonObject holder = path.length == 1 ? customer : Json.object(customer, path[0]);
            JsonElement value = holder == null ? null : holder.get(path[path.length - 1]);
            if (value != null && !value.isJsonNull() && !(value.isJsonArray() && value.getAsJsonArray().isEmpty())) filled++;
        }
        customer.getAsJsonObject("membershipDetails").addProperty("profileCompletion", String.valueOf(filled * 10));
        // members of a country with enhanced profiles keep lists of addresses, phones, e-mails, codes and cards
        String country = Json.string(customer, "personalDetails", "countryCodeOfResidence");
        boolean enhanced = country != null && Json.bool(data, "countries", country, "enhancedProfile");
        if (enhanced) {
            customer.add("enhancedElements", Json.of("emails", positioned(customer, "personalDetails", "emails"),
                    "phoneNumbers", positioned(customer, "personalDetails", "phoneNumbers"), "address", positioned(customer, "personalDetails", "address"),
                    "discounts", positioned(customer, "travelPreferences", "discountCodes"), "cardDetails", positioned(customer, "cardDetails"),
                    "makeModels", positioned(customer, "travelPreferences", "makeModelDetails")));
        }
        return Json.of("customer", customer, "isDeviceTrusted", deviceTrusted, "enableTrustedFlow", true,
                "showEnhancedProfile", enhanced, "allowProfileDeletion", true, "imsStatus", data.get("imsStatus"));
    }

    /** A copy of the list at the path, each entry with its position, by which the enhanced-profile update names it. */
    private static JsonArray positioned(JsonObject customer, String... path) {
        JsonArray entries = Json.array(customer, path).deepCopy();
        for (int i = 0; i < entries.size(); i++) entries.get(i).getAsJsonObject().addProperty("positionInd", i);
        return entries;
    }

    private JsonObject withTrustedDevice(Profile profile) {
        String trustedDeviceId = token(20);
        profile.trustedDevices.add(trustedDeviceId);
        JsonObject response = profileResponse(profile, true);
        response.add("responseInfo", Json.of("trustedDeviceId", trustedDeviceId));
        return response;
    }

    // ---- sign-up and sign-in ----

    synchronized JsonObject create(ApiCall call) {
        JsonObject customer = Json.object(call.body, "customer");
        JsonObject personal = Json.object(customer, "personalDetails");
        String userName = Json.string(customer, "membershipDetails", "userName");
        if (Json.isEmpty(userName) || Json.isEmpty(Json.string(personal, "firstName")) || Json.isEmpty(Json.string(personal, "lastName"))
                || Json.array(personal, "emails").isEmpty()) {
            throw new ApiError(40001, "MISSING_FIELD", "Enter your first and last name, e-mail address and username.");
        }
        if (byUserId(userName) != null) throw userNameTaken();
        String password = Json.string(customer, "passwordResetDetails", "password");
        checkPassword(password);
        String membershipId;
        do membershipId = "B" + token(6); while (profiles.containsKey(membershipId));
        JsonObject sent = customer.deepCopy();
        sent.remove("passwordResetDetails");
        residence(sent, sent);
        // The sign-up's choices go over the defaults (every coverage of the country, declined); the number and state are the server's.
        JsonObject rules = rules(Json.string(sent, "personalDetails", "countryCodeOfResidence"));
        JsonObject defaults = Json.object(rules, "defaultValues");
        JsonArray coverages = new JsonArray();
        for (JsonElement coverage : Json.array(rules, "viewRules", "coveragesList")) {
            coverages.add(Json.of("code", Json.string(coverage.getAsJsonObject(), "code"), "optedInProfile", false));
        }
        customer = Json.merge(Json.of("membershipDetails", Json.of("membershipTier", "BASE", "preferredMember", false,
                "expressConsentTermsStatus", "NOT_ACCEPTED", "editAllowed", true, "allowReservation", true, "accountLocked", false),
                "loyaltyDetails", Json.of("eligibleForLoyalty", true, "optedIntoLoyalty", false, "eligibleToEarnPoints", true,
                        "loyaltyServiceAvailable", true, "totalPoints", 0),
                "communicationPreferences", Json.of("optedInPush", Json.bool(defaults, "pushPreference"), "optedInSMS",
                        Json.bool(defaults, "smsPreference"), "optedInEmailPromotions", Json.bool(defaults, "emailPreference"),
                        "optedInEreceipt", Json.bool(defaults, "eReceipt")),
                "travelPreferences", Json.of("corporateUser", false), "coverages", coverages), sent);
        Json.merge(customer, Json.of("membershipDetails", Json.of("membershipId", membershipId, "activatedProfile", true,
                "maskedMembershipId", "***" + membershipId.substring(4)), "personalDetails", Json.of("membershipId", membershipId,
                "fullName", Json.string(personal, "firstName") + " " + Json.string(personal, "lastName"))));
        markPrimary(customer);
        Profile profile = new Profile(membershipId, customer);
        profile.password = password;
        profiles.put(membershipId, profile);
        // Signing up signs the new member in on this device, which is trusted from now on.
        authenticate(call.session, profile);
        return withTrustedDevice(profile);
    }

    /** The first e-mail, phone number, address and card are the primary ones unless one is named. */
    private static void markPrimary(JsonObject customer) {
        for (String list : new String[]{"personalDetails.emails", "personalDetails.phoneNumbers", "personalDetails.address", "cardDetails"}) {
            JsonArray entries = Json.array(customer, list.split("\\."));
            boolean named = entries.asList().stream().anyMatch(entry -> Json.bool(entry.getAsJsonObject(), "primary"));
            if (!named && !entries.isEmpty()) entries.get(0).getAsJsonObject().addProperty("primary", true);
        }
    }

    /** A request that sends an address but names no country of residence: the member's is the primary address's country. */
    private static void residence(JsonObject sent, JsonObject customer) {
        String country = primary(customer, "address", "countryCode");
        if (Json.isEmpty(Json.string(sent, "personalDetails", "countryCodeOfResidence")) && !Json.array(sent, "personalDetails", "address").isEmpty()
                && !Json.isEmpty(country)) customer.getAsJsonObject("personalDetails").addProperty("countryCodeOfResidence", country.toUpperCase());
    }

    private static ApiError userNameTaken() {
        return new ApiError(30050, "USERNAME_ALREADY_EXISTS", "That username is already taken. Please choose another one.");
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 8 || !password.matches(".*[A-Z].*") || !password.matches(".*[a-z].*")
                || !password.matches(".*[0-9].*")) {
            throw new ApiError(30040, "INVALID_PASSWORD",
                    "Your password needs at least 8 characters with an upper-case letter, a lower-case letter and a number.");
        }
    }

    synchronized JsonObject signIn(ApiCall call) {
        JsonObject auth = Json.object(call.body, "authDetails");
        String userId = Json.string(auth, "userId");
        boolean biometric = "biometricAuthentication".equals(call.header("service"));
        String secret = Json.string(auth, biometric ? "biometricTokenId" : "password");
        if (Json.isEmpty(userId) || Json.isEmpty(secret)) throw new ApiError(40001, "MISSING_FIELD", "Enter your username and password.");
        Profile profile = byUserId(userId);
        if (profile != null && profile.password == null) {
            throw new ApiError(30030, "OFFLINE_ACCOUNT", "This profile has no online account yet. Sign up to use it online.");
        }
        if (profile != null && profile.failedSignIns >= MAX_FAILED_SIGN_INS) throw locked(profile);
        if (biometric && (profile == null || !secret.equals(profile.biometricToken))) {
            throw new ApiError(30031, "BIOMETRIC_VALIDATION_FAILED", "Your fingerprint sign-in has expired. Sign in with your password.");
        }
        if (profile == null || !biometric && !secret.equals(profile.password)) {
            if (profile != null && ++profile.failedSignIns >= MAX_FAILED_SIGN_INS) throw locked(profile);
            throw new ApiError(30001, "INVALID_CREDENTIALS", "The username or password you entered is incorrect.");
        }
        profile.failedSignIns = 0;
        linkPendingAmazon(call.session, profile);
        // A device that no code has verified yet waits for one (generateOTP, validateOTP).
        boolean trusted = profile.trustedDevices.contains(call.header("trustedDeviceId"));
        if (trusted) authenticate(call.session, profile);
        else call.session.pendingMembershipId = profile.membershipId;
        call.session.touchIdAsked = !biometric && Json.bool(auth, "touchIdEnabled");
        // A sign-in that reCAPTCHA assessed (gecData) is challenged by its account defence, which sends the code.
        if (!trusted && call.header("gecData") != null) return challenge(profile);
        JsonObject response = profileResponse(profile, trusted);
        if (trusted) withTouchId(call.session, profile, response);
        return response;
    }

    /** The fingerprint token that the completed sign-in asked for, in the reply's responseInfo. */
    private JsonObject withTouchId(Session session, Profile profile, JsonObject response) {
        if (session.touchIdAsked) {
            profile.biometricToken = token(32);
            JsonObject info = Json.object(response, "responseInfo");
            if (info == null) response.add("responseInfo", info = new JsonObject());
            info.addProperty("touchId", profile.biometricToken);
        }
        session.touchIdAsked = false;
        return response;
    }

    /** The member's e-mail and phone number, each with a request token for the account-defence challenge. */
    private JsonObject challenge(Profile profile) {
        JsonObject verifier = new JsonObject();
        String email = primary(profile, "emails", "email");
        String phone = primary(profile, "phoneNumbers", "phoneNumber");
        if (email != null) verifier.add("emailAddress", Json.of("value", email, "token", challengeToken(profile)));
        if (phone != null) verifier.add("phoneNumber", Json.of("value", phone, "token", challengeToken(profile)));
        return Json.of("securityDetails", Json.of("membershipId", profile.membershipId, "verifier", verifier));
    }

    private String challengeToken(Profile profile) {
        String token = token(16);
        profile.challenges.add(token);
        return token;
    }

    private static String primary(Profile profile, String list, String field) {
        return primary(profile.customer, list, field);
    }

    private static String primary(JsonObject customer, String list, String field) {
        JsonArray entries = Json.array(customer, "personalDetails", list);
        for (JsonElement entry : entries) {
            if (Json.bool(entry.getAsJsonObject(), "primary")) return Json.string(entry.getAsJsonObject(), field);
        }
        return entries.isEmpty() ? null : Json.string(entries.get(0).getAsJsonObject(), field);
    }

    /** The customer care number of the member's country, in the dashed form that the app makes a link of. */
    private ApiError locked(Profile profile) {
        String number = Json.string(data, "customerCare", String.valueOf(Json.string(profile.customer, "personalDetails", "countryCodeOfResidence")).toUpperCase());
        if (number == null) number = Json.string(data, "customerCare", "US");
        return new ApiError(30033, "PROFILE_LOCKED_OUT", "Your profile is locked after too many failed attempts. Please call " + number + " to unlock it.");
    }

    /** The profile rules of the country; a country without its own has the US ones. */
    JsonObject rules(String country) {
        JsonObject rules = country == null ? null : Json.object(data, "profileRules", country.toUpperCase());
        return rules != null ? rules : Json.object(data, "profileRules", "US");
    }

    synchronized JsonObject signOut(ApiCall call) {
        sessions.remove(call.session.id);
        call.session = session(null, null);
        return new JsonObject();
    }

    // ---- one-time codes ----

    /** Makes a code for a member whose sign-in waits for one, or who is signed in, and prints it as the phone would show it. */
    synchronized void sendCode(ApiCall call) {
        Profile profile = codeHolder(call);
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(profile.membershipId, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MILLIS)});
        System.out.println("[stand-in server] one-time code for " + profile.membershipId + " (" + primary(profile, "emails", "email") + "): " + code);
    }

    /** A new account-defence challenge ("resend code"), whose code reCAPTCHA sends. */
    synchronized JsonObject challengeAgain(ApiCall call) {
        return challenge(codeHolder(call));
    }

    /** The member of the header whose sign-in waits for a code, or who is signed in. */
    private Profile codeHolder(ApiCall call) {
        Profile profile = profile(call.header("membershipId"));
        if (profile == null || !profile.membershipId.equals(call.session.pendingMembershipId)
                && !profile.membershipId.equals(call.session.membershipId)) {
            throw new ApiError(30061, "INVALID_MEMBERID", "We could not find that profile. Please sign in again.");
        }
        return profile;
    }

    synchronized String code(String membershipId) {
        String[] code = codes.get(membershipId);
        return code == null ? null : code[0];
    }

    synchronized JsonObject checkCode(ApiCall call) {
        Profile profile = profile(call.header("membershipId"));
        String[] code = profile == null ? null : codes.get(profile.membershipId);
        if (code == null || Long.parseLong(code[1]) < System.currentTimeMillis() || !code[0].equals(Json.string(call.body, "otpNumber"))) {
            throw new ApiError(30060, "INVALID_OTP", "The code you entered is not correct or has expired.");
        }
        codes.remove(profile.membershipId);
        if (!profile.membershipId.equals(call.session.pendingMembershipId)) return withTrustedDevice(profile);
        authenticate(call.session, profile);
        return withTouchId(call.session, profile, withTrustedDevice(profile));
    }

    /**
     * The account-defence check: the verifier's token is the one that the phone's SDK gave for the right code of one of
     * this member's challenges ("verify.<request token>.<nonce>").
     */
    synchronized JsonObject assessCode(ApiCall call) {
        Profile profile = profile(call.header("membershipId"));
        JsonObject verifier = Json.object(call.body, "securityDetails", "verifier");
        String token = Json.string(verifier, Json.object(verifier, "phoneNumber") != null ? "phoneNumber" : "emailAddress", "token");
        if (profile == null || Json.isEmpty(token) || !profile.membershipId.equals(call.session.pendingMembershipId)
                || profile.challenges.stream().noneMatch(sent -> token.startsWith("verify." + sent + "."))) {
            throw new ApiError(30060, "INVALID_OTP", "The code could not be verified. Please try again.");
        }
        profile.challenges.clear();
        authenticate(call.session, profile);
        return withTouchId(call.session, profile, withTrustedDevice(profile));
    }

    synchronized JsonObject checkTrustedDevice(ApiCall call) {
        if (!member(call).trustedDevices.contains(call.header("trustedDeviceId"))) {
            throw new ApiError(600023, "INVALID_TRUSTED_ID", "Please verify this device with a code before you change your profile.");
        }
        return new JsonObject();
    }

    /** The profile of a member recognised on a device that a code verified, or the signed-in one. */
    synchronized JsonObject recognised(ApiCall call) {
        if (call.session.authenticated()) return profileResponse(member(call), true);
        Profile profile = profile(call.header("membershipId"));
        if (profile == null || !profile.trustedDevices.contains(call.header("trustedDeviceId"))
                || !String.valueOf(call.header("lastName")).equalsIgnoreCase(profile.lastName())) {
            throw StandInServer.sessionError();
        }
        return profileResponse(profile, true);
    }

    // ---- counter profiles, activation, partners, deletion ----

    synchronized JsonObject validateCounterProfile(ApiCall call) {
        JsonObject auth = Json.object(call.body, "authDetails");
        Profile profile = profile(call.header("membershipId") != null ? call.header("membershipId") : Json.string(auth, "membershipId"));
        String lastName = call.header("lastName") != null ? call.header("lastName") : Json.string(auth, "lastName");
        // The counter knows the member by number and last name, and by the licence or a card shown there.
        String licence = Json.string(auth, "driverLicense");
        String card = Json.string(auth, "creditCardNumber");
        boolean known = profile != null && lastName != null && lastName.trim().equalsIgnoreCase(profile.lastName());
        if (known && !Json.isEmpty(licence)) {
            known = licence.trim().equalsIgnoreCase(Json.string(profile.customer, "driversLicense", "licenseNumber"));
        } else if (known && !Json.isEmpty(card)) {
            known = Json.array(profile.customer, "cardDetails").asList().stream().anyMatch(stored ->
                    card.replaceAll("[^0-9]", "").endsWith(String.valueOf(Json.string(stored.getAsJsonObject(), "lastFourDigits"))));
        }
        if (!known) {
            throw new ApiError(30062, "INVALID_MEMBERID", "We could not find a profile with those details. Check them against your rental agreement.");
        }
        if (profile.password != null) {
            throw new ApiError(30063, "PROFILE_ALREADY_ONLINE", "This profile already has an online account. Please sign in.");
        }
        return profileResponse(profile, false);
    }

    synchronized JsonObject makeOnline(ApiCall call) {
        JsonObject customer = Json.object(call.body, "customer");
        Profile profile = profile(Json.string(customer, "membershipDetails", "membershipId"));
        if (profile == null || profile.password != null) {
            throw new ApiError(30062, "INVALID_MEMBERID", "We could not find a counter profile with that number.");
        }
        String userName = Json.string(customer, "membershipDetails", "userName");
        if (Json.isEmpty(userName) || byUserId(userName) != null) throw userNameTaken();
        String password = Json.string(customer, "passwordResetDetails", "password");
        checkPassword(password);
        profile.password = password;
        customer = customer.deepCopy();
        customer.remove("passwordResetDetails");
        // the number stays the one the server issued, whatever case it was typed in
        Json.merge(profile.customer, customer).getAsJsonObject("membershipDetails").addProperty("activatedProfile", false);
        profile.customer.getAsJsonObject("membershipDetails").addProperty("membershipId", profile.membershipId);
        markPrimary(profile.customer);
        sendActivationLink(profile);
        return profileResponse(profile, false);
    }

    /** Sends (prints) a new activation link; the account stays inactive until the link is opened. */
    private void sendActivationLink(Profile profile) {
        activationLinks.values().remove(profile.membershipId);
        String token = token(24);
        activationLinks.put(token, profile.membershipId);
        System.out.println("[stand-in server] activation link for " + profile.membershipId + " (" + primary(profile, "emails", "email")
                + "): " + StandInServer.BASE_PATH + "v2/profile/activate/" + token);
    }

    /** The e-mail's "resend activation link". */
    synchronized JsonObject activate(ApiCall call) {
        Profile profile = profile(Json.string(call.body, "membershipId"));
        if (profile == null) throw new ApiError(30062, "INVALID_MEMBERID", "We could not find that profile.");
        sendActivationLink(profile);
        return new JsonObject();
    }

    /** The activation link opened from the e-mail. */
    synchronized JsonObject openActivationLink(ApiCall call) {
        Profile profile = profile(activationLinks.remove(call.pathValue(0)));
        if (profile == null) throw new ApiError(30065, "INVALID_ACTIVATION_LINK", "This activation link has expired. Ask for a new one in the app.");
        profile.customer.getAsJsonObject("membershipDetails").addProperty("activatedProfile", true);
        return new JsonObject();
    }

    synchronized String activationToken(String membershipId) {
        for (Map.Entry<String, String> link : activationLinks.entrySet()) {
            if (link.getValue().equals(membershipId)) return link.getKey();
        }
        return null;
    }

    /**
     * Amazon sign-in. The authorization code names the Amazon customer ("account:nonce"). It links the account to the
     * signed-in member, or signs in the member it was linked to; an account linked to no profile gets an Amazon-only
     * session whose next sign-in or sign-up links it.
     */
    synchronized JsonObject amazonSignIn(ApiCall call) {
        String code = call.header("authCode");
        if (Json.isEmpty(code) || code.indexOf(':') < 1) throw new ApiError(40001, "MISSING_FIELD", "The Amazon sign-in did not complete.");
        String account = code.substring(0, code.indexOf(':'));
        Profile profile = call.session.authenticated() ? member(call) : null;
        for (Profile candidate : profile == null ? profiles.values() : List.<Profile>of()) {
            for (JsonElement partner : Json.array(candidate.customer, "partnerInfo")) {
                if (account.equals(Json.string(partner.getAsJsonObject(), "memberId"))) profile = candidate;
            }
        }
        if (profile == null) {
            call.session.pendingAmazonAccount = account;
            return Json.of("customer", Json.of("partnerInfo", Json.arrayOf(List.of(amazonPartner(account, false, null)))));
        }
        linkAmazon(profile, account);
        authenticate(call.session, profile);
        return profileResponse(profile, true);
    }

    private static JsonObject amazonPartner(String account, boolean linked, String lastName) {
        return Json.of("partnerCode", "AMAZON", "memberId", account, "amazonPrime", true, "linkedProfile", linked, "lastName", lastName);
    }

    private static void linkAmazon(Profile profile, String account) {
        unlinkAmazon(profile).add(amazonPartner(account, true, profile.lastName()));
    }

    synchronized JsonObject unlink(ApiCall call) {
        Profile profile = member(call);
        unlinkAmazon(profile);
        return profileResponse(profile, true);
    }

    private static JsonArray unlinkAmazon(Profile profile) {
        JsonArray kept = new JsonArray();
        for (JsonElement partner : Json.array(profile.customer, "partnerInfo")) {
            if (!"AMAZON".equalsIgnoreCase(Json.string(partner.getAsJsonObject(), "partnerCode"))) kept.add(partner);
        }
        profile.customer.add("partnerInfo", kept);
        return kept;
    }

    synchronized JsonObject delete(ApiCall call) {
        profiles.remove(member(call).membershipId);
        return signOut(call);
    }

    // ---- checks that the sign-up and edit screens ask for ----

    synchronized JsonObject checkUserName(ApiCall call) {
        String userName = Json.string(call.body, "userName");
        return Json.of("invalidUser", Json.isEmpty(userName) || userName.trim().length() < 4 || byUserId(userName) != null);
    }

    synchronized JsonObject checkPhone(ApiCall call) {
        String digits = call.pathValue(0).replaceAll("[^0-9]", "");
        if (digits.length() < 7 || digits.length() > 15) throw new ApiError(40002, "INVALID_PHONE_NUMBER", "Enter a phone number of 7 to 15 digits.");
        if (phoneOwner(digits, call.session.authenticated() ? profile(call.session.membershipId) : null) != null) {
            throw new ApiError(40003, "PHONE_NUMBER_ALREADY_EXISTS", "That phone number belongs to another profile.");
        }
        return new JsonObject();
    }

    private Profile phoneOwner(String digits, Profile except) {
        for (Profile profile : profiles.values()) {
            for (JsonElement phone : Json.array(profile.customer, "personalDetails", "phoneNumbers")) {
                String number = Json.string(phone.getAsJsonObject(), "phoneNumber");
                if (profile != except && number != null && number.replaceAll("[^0-9]", "").equals(digits)) return profile;
            }
        }
        return null;
    }

    // ---- profile updates ----

    /** A v2 update: the named parts of the request's customer merge into (a whole section) or replace (a field of one) the member's. */
    synchronized JsonObject update(ApiCall call, String parts) {
        Profile profile = member(call);
        JsonObject sent = Json.object(call.body, "customer");
        JsonObject customer = profile.customer.deepCopy(); // changed, checked, then kept
        switch (parts) {
            case "password":
                if (!Objects.equals(Json.string(sent, "passwordResetDetails", "oldPassword"), profile.password)) {
                    throw new ApiError(30041, "INVALID_PASSWORD", "Your current password is not correct.");
                }
                checkPassword(Json.string(sent, "passwordResetDetails", "password"));
                profile.password = Json.string(sent, "passwordResetDetails", "password");
                break;
            case "acceptTerms":
                for (JsonElement phone : Json.array(customer, "personalDetails", "phoneNumbers")) {
                    String number = Json.string(phone.getAsJsonObject(), "phoneNumber");
                    Profile owner = number == null ? null : phoneOwner(number.replaceAll("[^0-9]", ""), profile);
                    if (owner != null && Json.bool(owner.customer, "membershipDetails", "preferredMember")) {
                        throw new ApiError(40003, "PHONE_NUMBER_ALREADY_EXISTS", "Your phone number belongs to another preferred profile.");
                    }
                }
                Json.merge(customer, Json.of("membershipDetails", Json.of("preferredMember", true, "firstTimePreferred", true,
                        "selfServiceStatus", "ACCEPTED")));
                break;
            case "expressConsent":
                Json.merge(customer, Json.of("membershipDetails", Json.of("expressConsentTermsStatus", "ACCEPTED")));
                break;
            case "creditCards": // a sent number that is a kept card's mask leaves that card's number as it was
                JsonArray cards = new JsonArray();
                for (JsonElement card : Json.array(sent, "cardDetails")) {
                    JsonObject kept = null;
                    for (JsonElement old : Json.array(customer, "cardDetails")) {
                        String mask = Json.string(old.getAsJsonObject(), "mskCNumber");
                        if (mask != null && mask.equals(Json.string(card.getAsJsonObject(), "cardNumber"))) kept = old.getAsJsonObject().deepCopy();
                    }
                    cards.add(kept == null ? storedCard(card.getAsJsonObject()) : Json.merge(kept, storedCard(card.getAsJsonObject())));
                }
                customer.add("cardDetails", cards);
                break;
            case "coverages": // the app sends the coverages or add-ons whose choice changed: each replaces the one of its code
            case "products":
                JsonArray held = Json.array(customer, parts);
                for (JsonElement chosen : Json.array(sent, parts)) {
                    String code = String.valueOf(Json.string(chosen.getAsJsonObject(), "code"));
                    int at = 0;
                    while (at < held.size() && !code.equalsIgnoreCase(Json.string(held.get(at).getAsJsonObject(), "code"))) at++;
                    if (at < held.size()) held.set(at, chosen);
                    else held.add(chosen);
                }
                customer.add(parts, held);
                break;
            default: // "personalDetails.address", "travelPreferences", ...
                for (String part : parts.split(",")) {
                    String[] path = part.split("\\.");
                    String key = path[path.length - 1];
                    JsonObject from = path.length == 1 ? sent : Json.object(sent, path[0]);
                    JsonElement value = from == null ? null : from.get(key);
                    if (value == null || value.isJsonNull()) continue;
                    if (path.length == 2 && Json.object(customer, path[0]) == null) customer.add(path[0], new JsonObject());
                    JsonObject into = path.length == 1 ? customer : customer.getAsJsonObject(path[0]);
                    boolean section = path.length == 1 && value.isJsonObject() && Json.object(into, key) != null;
                    if (section) Json.merge(into.getAsJsonObject(key), value.getAsJsonObject());
                    else into.add(key, value.deepCopy());
                }
                JsonObject personal = Json.object(customer, "personalDetails");
                if (Json.isEmpty(Json.string(personal, "lastName")) || Json.isEmpty(Json.string(personal, "firstName"))) {
                    throw new ApiError(40001, "MISSING_FIELD", "Your first and last name can't be empty.");
                }
                personal.addProperty("fullName", Json.string(personal, "firstName") + " " + Json.string(personal, "lastName"));
                JsonArray licencePhones = Json.array(customer, "driversLicense", "phoneNumbers");
                if ("driversLicense".equals(parts) && Json.array(personal, "phoneNumbers").isEmpty() && !licencePhones.isEmpty()) {
                    personal.add("phoneNumbers", licencePhones.deepCopy()); // the sign-up asks for the phone number with the licence
                }
                residence(sent, customer);
        }
        return keep(profile, customer);
    }

    private JsonObject keep(Profile profile, JsonObject customer) {
        markPrimary(customer);
        for (String key : customer.keySet()) profile.customer.add(key, customer.get(key));
        return profileResponse(profile, true);
    }

    /** The enhanced-profile (v3) update: each item adds (ADD), changes (UPDATE) or drops (DELETE) the entry at its positionInd. */
    synchronized JsonObject updateLists(ApiCall call) {
        Profile profile = member(call);
        String[][] lists = {{"address", "personalDetails", "address"}, {"emails", "personalDetails", "emails"},
                {"phoneNumbers", "personalDetails", "phoneNumbers"}, {"discounts", "travelPreferences", "discountCodes"},
                {"makeModels", "travelPreferences", "makeModelDetails"}, {"cardDetails", null, "cardDetails"}};
        JsonObject customer = profile.customer.deepCopy();
        JsonObject response = new JsonObject();
        for (String[] list : lists) {
            JsonObject holder = customer;
            if (list[1] != null && Json.object(holder, list[1]) == null) holder.add(list[1], new JsonObject());
            if (list[1] != null) holder = holder.getAsJsonObject(list[1]);
            JsonArray entries = Json.array(holder, list[2]);
            for (JsonElement element : Json.array(call.body, list[0])) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                JsonElement type = item.remove("operationType");
                String operation = type == null || type.isJsonNull() ? "ADD" : type.getAsString().toUpperCase();
                int position = (int) Json.number(item, "positionInd", -1);
                boolean existing = position >= 0 && position < entries.size();
                if ("cardDetails".equals(list[0]) && !"DELETE".equals(operation)) item = storedCard(item);
                if (Json.bool(item, "primary")) entries.forEach(entry -> entry.getAsJsonObject().addProperty("primary", false));
                if ("DELETE".equals(operation) && existing) entries.remove(position);
                else if ("UPDATE".equals(operation) && existing) Json.merge(entries.get(position).getAsJsonObject(), item);
                else if (!"DELETE".equals(operation)) entries.add(item);
            }
            for (int i = 0; i < entries.size(); i++) entries.get(i).getAsJsonObject().addProperty("positionInd", i);
            holder.add(list[2], entries);
            response.add(list[0], entries); // copied once kept, with the primary entries marked
        }
        return Json.merge(keep(profile, customer), response);
    }

    /** A card as the profile keeps it: checked for expiry, its number masked, no security code. */
    static JsonObject storedCard(JsonObject card) {
        card = card.deepCopy();
        String number = Json.string(card, "cardNumber") != null ? Json.string(card, "cardNumber") : Json.string(card, "ccNumber");
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.length() >= 12) {
            String lastFour = digits.substring(digits.length() - 4);
            card.addProperty("lastFourDigits", lastFour);
            card.addProperty("mskCNumber", "************" + lastFour);
            card.addProperty("creditCardToken", "TK" + Integer.toHexString(digits.hashCode()).toUpperCase());
            if (!card.has("cardTypeCode")) {
                card.addProperty("cardTypeCode", digits.startsWith("4") ? "CX" : digits.startsWith("5") ? "CM" : digits.startsWith("3") ? "CA" : "CS");
            }
        }
        if (!card.has("cardType") && card.has("cardTypeCode")) { // the app shows a card by its type's name
            String code = Json.string(card, "cardTypeCode");
            card.addProperty("cardType", "CX".equals(code) ? "Visa" : "CM".equals(code) ? "MasterCard" : "CA".equals(code) ? "American Express"
                    : "CS".equals(code) ? "Discover" : "CD".equals(code) ? "Diner's Club International" : code);
        }
        for (String secret : new String[]{"cardNumber", "ccNumber", "securityCode"}) card.remove(secret);
        String month = Json.string(card, "expMonth");
        String year = Json.string(card, "expYear");
        String date = Json.string(card, "expirationDate");
        if ((month == null || year == null) && date != null && date.matches("\\d{1,2}/\\d{2,4}")) {
            month = date.substring(0, date.indexOf('/'));
            year = date.substring(date.indexOf('/') + 1);
        }
        if (month != null && year != null && month.matches("\\d{1,2}") && year.matches("\\d{2}|\\d{4}")
                && YearMonth.of(Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0), Math.max(1, Math.min(12, Integer.parseInt(month))))
                .isBefore(YearMonth.now())) {
            throw new ApiError(15001, "CREDIT_CARD_EXPIRED", "This card has expired. Please use another card.");
        }
        return card;
    }

    /** Points and the activity line that a closed rental earns its member (points only once opted into rewards). */
    synchronized void earn(String membershipId, JsonObject activity, int points) {
        Profile profile = profile(membershipId);
        if (profile == null) return;
        JsonObject loyalty = Json.object(profile.customer, "loyaltyDetails");
        if (loyalty == null || !Json.bool(loyalty, "optedIntoLoyalty")) points = 0;
        if (loyalty != null) loyalty.addProperty("totalPoints", (int) Json.number(loyalty, "totalPoints", 0) + points);
        activity.addProperty("points", String.valueOf(points));
        profile.activities.add(0, activity);
    }

    synchronized JsonObject activities(ApiCall call) {
        return Json.of("loyaltyActivityData", Json.arrayOf(member(call).activities));
    }
}
