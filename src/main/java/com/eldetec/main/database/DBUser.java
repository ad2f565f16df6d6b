/*
 * Loads the stored customer in the background and hands it to DBManager. A LoaderManager calls
 * onCreateLoader, which builds GetDataTaskLoader. Its loadInBackground queries DBProvider's
 * content URI with the fixed projection and reads only the first row, and getDataFromCursor turns
 * each JSON text column into a model object on a new Customer. onLoadFinished then passes a
 * non-null result to DBManager.setCustomer, where later callers read it.
 */
package com.eldetec.main.database;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DBUser implements LoaderManager.LoaderCallbacks<Customer> {

    private static final String TAG = DBUser.class.getSimpleName();
    /**
     * Kept so onCreateLoader can give it to each new loader.
     */
    private Context mContext;

    public DBUser(Context context) {
        this.mContext = context;
    }

    /**
     * Parses whichever row the cursor is on, so callers must move it first, as loadInBackground
     * does with moveToFirst; returns null only for a null cursor.
     */
    private static Customer getDataFromCursor(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        Customer customer = new Customer();
        PersonalDetails details;
        MembershipDetails membershipDetails;
        CommunicationPreferences commPrefs;
        LoyaltyDetails loyaltyDetails;
        FrequentTravelerProgram frequentTravelerProgram;
        TravelPreferences travelPrefs;
        List<Insurance> coverages, products;
        List<PartnerInfo> partnerInfoList;

        Gson gson = new Gson();

        // Each column holds the JSON for one part; Gson returns null for a null string, so an
        // empty column leaves that part null on the customer.
        details = gson.fromJson(cursor.getString(cursor.getColumnIndex("personal_details")), PersonalDetails.class);

        membershipDetails = gson.fromJson(cursor.getString(cursor.getColumnIndex("membership_details")), MembershipDetails.class);

        commPrefs = gson.fromJson(cursor.getString(cursor.getColumnIndex("communication_prefs")), CommunicationPreferences.class);

        loyaltyDetails = gson.fromJson(cursor.getString(cursor.getColumnIndex("loyalty_details")), LoyaltyDetails.class);

        frequentTravelerProgram = gson.fromJson(cursor.getString(cursor.getColumnIndex("frequent_travel")), FrequentTravelerProgram.class);

        travelPrefs = gson.fromJson(cursor.getString(cursor.getColumnIndex("travel_prefs")), TravelPreferences.class);

        // insurance
        Type type = new TypeToken<List<Insurance>>() {
        }.getType();

        // The TypeToken keeps the List<Insurance> element type that erasure would drop, so Gson
        // builds Insurance items instead of generic maps; coverages and products share it.
        coverages = gson.fromJson(cursor.getString(cursor.getColumnIndex("coverages")), type);
        products = gson.fromJson(cursor.getString(cursor.getColumnIndex("products")), type);

        // partnerInfo
        Type partnerInfoType = new TypeToken<List<PartnerInfo>>() {
        }.getType();

        partnerInfoList = gson.fromJson(cursor.getString(cursor.getColumnIndex("partner_info")), partnerInfoType);

        customer.setPersonalDetails(details);
        customer.setMembershipDetails(membershipDetails);
        customer.setCommunicationPreferences(commPrefs);
        customer.setLoyaltyDetails(loyaltyDetails);
        customer.setFrequentTravelerProgram(frequentTravelerProgram);
        customer.setTravelPreferences(travelPrefs);
        customer.setCoverages(coverages);
        customer.setProducts(products);
        customer.setPartnerInfoList(partnerInfoList);

        return customer;
    }

    /**
     * Columns queried for the customer.
     */
    private static String[] getProjection() {
        // These names must match the columns read in getDataFromCursor; _ID is requested but not
        // read there.
        return new String[] {
                BaseColumns._ID,
                "personal_details",
                "membership_details",
                "communication_prefs",
                "loyalty_details",
                "frequent_travel",
                "travel_prefs",
                "coverages",
                "products",
                "partner_info"
        };
    }

    @Override
    public Loader<Customer> onCreateLoader(int id, Bundle args) {
        return new GetDataTaskLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader<Customer> loader, Customer customer) {
        // A null result, from an empty, missing or failed query, leaves DBManager's cached
        // customer null, so DBManager.getInstance keeps calling initLoader and forceLoad.
        if (null != customer) {
            DBManager.setCustomer(customer);
            LogUtil.e(TAG, "Data received in onLoadFinished from loader.");
        }
    }

    @Override
    public void onLoaderReset(Loader<Customer> loader) {
        // DO NOTHING
    }

    /**
     * Static so it holds no reference to the enclosing callbacks object; loadInBackground runs on
     * a worker thread.
     */
    private static class GetDataTaskLoader extends AsyncTaskLoader<Customer> {

        private Context context;

        GetDataTaskLoader(final Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Customer loadInBackground() {
            Cursor cursor = null;
            Customer customer = null;
            try {
                cursor = context.getContentResolver().query(DBProvider.CONTENT_URI, getProjection(), null, null, null);
                // Tells observers registered on the customer URI that it changed, right after the
                // query.
                context.getContentResolver().notifyChange(DBProvider.CONTENT_URI, null);

                // moveToFirst is false for an empty cursor, so no rows means a null customer.
                if ((null != cursor) && cursor.moveToFirst()) {
                    customer = DBUser.getDataFromCursor(cursor);
                    LogUtil.e(TAG, "In GetDataTaskLoader data retrieved successfully.");
                }
            } catch (Exception exception) {
                // Failures in querying or parsing, including malformed JSON, are logged, and the
                // method returns null unless parsing had already finished.
                LogUtil.wtf(TAG, "Exception in GetDataTaskLoader : ", exception);
            } finally {
                // Runs on every path, after parsing has copied what it needs from the cursor.
                if (null != cursor) {
                    cursor.close();
                }
            }
            return customer;
        }
    }
}
