package com.eldetec.main.amazon;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * PKCE parameters (RFC 7636) for the Login with Amazon authorization code grant. The verifier is
 * sent with the code after sign-in; the challenge is its SHA-256, sent with the authorize request.
 */
public class CodeChallengeUtil {

    private static final String CODE_CHALLENGE_METHOD = "S256";
    private static final int VERIFIER_BYTES = 32;
    private static final int BASE64_URL_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static CodeChallengeUtil sInstance;

    private String codeVerifier;
    private String codeChallenge;

    private CodeChallengeUtil() {
    }

    public static synchronized CodeChallengeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CodeChallengeUtil();
        }
        return sInstance;
    }

    /**
     * Makes a new random verifier (43 URL-safe characters) and its challenge, replacing the
     * previous pair.
     */
    public void generateProofKeyParameters() {
        byte[] random = new byte[VERIFIER_BYTES];
        new SecureRandom().nextBytes(random);
        codeVerifier = Base64.encodeToString(random, BASE64_URL_FLAGS);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            codeChallenge = Base64.encodeToString(digest, BASE64_URL_FLAGS);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public String getCodeChallengeMethod() {
        return CODE_CHALLENGE_METHOD;
    }
}
