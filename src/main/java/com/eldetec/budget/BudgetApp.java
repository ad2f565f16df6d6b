/*
 * Sets up process-wide state when the Android application starts. It keeps a static reference to
 * itself so static getters can hand out its context and resources, then starts logging,
 * preferences, the device id, database native libraries, analytics, image loading, Firebase and
 * other SDK managers. The QuantumMetric builder is prepared in onCreate but started only on demand
 * through startQuantumMetric. That call also registers a listener that rebuilds a replay URL from
 * each new session cookie.
 */
package com.eldetec.budget;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.network.PerimeterXManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.google.firebase.FirebaseApp;
import com.quantummetric.instrument.QuantumMetric;
import com.quantummetric.instrument.SessionCookieOnChangeListener;
import com.squareup.picasso.Picasso;

import net.sqlcipher.database.SQLiteDatabase;

public class BudgetApp extends Application {

    private static BudgetApp budgetAppInstance;
    private static final String TAG = BudgetApp.class.getSimpleName();
    private static QuantumMetric.Builder quantumMetric;
    private static String quantumUrl;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded by everything initialized afterwards.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static getters work; getBudgetContext and getBudgetResources throw
        // NullPointerException if called before this line runs.
        budgetAppInstance = this;
        LogUtil.e("Application", "BudgetApp");
        registerActivityLifecycleCallbacks(new ForegroundUtil());

        PreferenceManager.getInstance();

        AppUtil.setUniqueDeviceID(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // SQLCipher native libraries must be loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(this);
        /*Tracker*/
        GATracker.initialize(this);

        // Picasso allows the singleton to be set only once, and only before first use; a second
        // call throws IllegalStateException.
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        PicassoUtil.initialize(this);
        FirebaseApp.initializeApp(this);
        LocalyticsTracker.initialize(this);

        PerimeterXManager.start(this);

        // The builder is only kept here; recording begins when startQuantumMetric calls start on
        // it.
        quantumMetric = QuantumMetric.initialize("YOUR_QM_SUBSCRIPTION",
                "YOUR_QM_UID", this);
    }

    public static Context getBudgetContext() {
        return budgetAppInstance.getBaseContext();
    }

    public static Resources getBudgetResources() {
        return budgetAppInstance.getResources();
    }

    /**
     * Throws NullPointerException if onCreate has not run yet. Each call registers one more
     * session listener.
     */
    public static void startQuantumMetric() {
        quantumMetric.start();
        startSessionChangeListener();
    }

    public static void stopQuantumMetric() {
        QuantumMetric.stop();
    }

    private static void startSessionChangeListener() {
        QuantumMetric.addSessionCookieOnChangeListener(new SessionCookieOnChangeListener() {
            @Override
            protected void onChange(String newSessionCookie, String oldSessionCookie) {
                // The new cookie replaces %s; a null cookie yields the literal text "null" in the
                // URL.
                quantumUrl = String.format("https://replay.example/#/users/search?qmSessionCookie=%s&ts=last_30_days&autoreplay=true", newSessionCookie);
            }
        });
    }

    /**
     * Returns null until at least one session cookie change has been reported.
     */
    public static String getQuantumUrl() {
        return quantumUrl;
    }
}
