package com.eldetec.main.database;

import android.app.Activity;

import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.PersonalDetails;

/**
 * Holds the customer cache in static fields, so every instance and every caller shares the same
 * cached customer.
 */
public class DBManager {

    private static DBManager dbManager;
    private static Customer dbCustomer;

    public static DBManager getInstance(Activity context) {
        if (dbManager == null) {
            dbManager = new DBManager();
        }

        // The loader only starts while nothing is cached. Its result arrives later through
        // DBUser.onLoadFinished, so the first caller can still get a null customer.
        if (dbCustomer == null) {
            /* Execute AsyncTask loader to get data from the content provider. */
            context.getLoaderManager().initLoader(0, null, new DBUser(context)).forceLoad();
        }
        return dbManager;
    }

    public static Customer getCustomer() {
        return dbCustomer;
    }

    public static void setCustomer(Customer customer) {
        /*
         * Check whether customer instance is not null and
         * Check if 'work' details object of personal details is not null.
         * If true then set 'work' details object to null.
         */
        if (customer != null
                && customer.getPersonalDetails() != null
                && customer.getPersonalDetails().getWkDetails() != null) {

            // Work details are dropped before caching, so the cached customer never carries them.
            customer.getPersonalDetails().setWkDetails(null);
        }
        DBManager.dbCustomer = customer;
    }

    public PersonalDetails getPersonalDetails() {
        if (dbCustomer != null) {
            return dbCustomer.getPersonalDetails();
        }

        return null;
    }
}
