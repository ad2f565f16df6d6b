package com.eldetec.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Stand-in for the phone's camera card scanner (card.io's CardIOActivity), whose camera and native
 * decoder Robolectric has not: the scanner reads at once the card held in front of the camera, and
 * answers with it as card.io does; with no card there, the user leaves the scanner.
 * robolectric.properties gives it to every test.
 */
@Implements(CardIOActivity.class)
public class CardScannerOnTheDevice extends ShadowActivity {

    /** The card in front of the phone's camera, as a test holds it there; null for none. */
    public static CreditCard cardInFrontOfTheCamera;

    @RealObject
    private CardIOActivity scanner;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(AnActivity.class, scanner).onCreate(savedInstanceState);
        if (cardInFrontOfTheCamera == null) {
            scanner.setResult(Activity.RESULT_CANCELED);
        } else {
            scanner.setResult(CardIOActivity.RESULT_CARD_INFO, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, cardInFrontOfTheCamera));
        }
        scanner.finish();
    }

    @Implementation
    protected void onResume() {
        reflector(AnActivity.class, scanner).onResume();
    }

    @ForType(Activity.class)
    interface AnActivity {
        @Direct
        void onCreate(Bundle savedInstanceState);

        @Direct
        void onResume();
    }
}
