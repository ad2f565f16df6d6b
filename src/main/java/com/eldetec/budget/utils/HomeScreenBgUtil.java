/*
 * Downloads a country-specific home background image on a background thread, scaled to the screen
 * width, and saves it as a PNG in app-private storage. Country codes "AU" and "NZ" each get their
 * own image, file name and timestamp key; every other code uses the global set. Callers can use
 * checkForSevenDays to decide whether to run the task. closeFile records the download time, and
 * that value drives the next check.
 */
package com.eldetec.budget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Description: This is a class used to download the home image and compress the bitmap
 */
public class HomeScreenBgUtil extends AsyncTask<Void, Void, Void> {

    private static final String TAG = HomeScreenBgUtil.class.getSimpleName();
    /**
     * Filled once in the constructor from the activity's default display; doInBackground reads
     * only its widthPixels.
     */
    private DisplayMetrics displayMetrics;


    public HomeScreenBgUtil(BaseActivity mActivity) {
        displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }


    /**
     * Description: This method is used to check whether the home screen bg image changes after 7 days
     *
     * @return true/false
     */
    public boolean checkForSevenDays() {
        // The stored timestamp is read from the key that matches the current country, the same key
        // closeFile writes.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long prevImageDownloadTime = 0;
        switch (AppUtil.getClientLocaleCountryCode()) {
            case "AU":
                prevImageDownloadTime = PreferenceManager.getLong("homescreenBgUpdateTimeAU",0);
                break;
            case "NZ":
                prevImageDownloadTime = PreferenceManager.getLong("homescreenBgUpdateTimeNZ",0);
                break;
            default:
                prevImageDownloadTime = PreferenceManager.getLong("homescreenBgUpdateTimeGlobal",0);
                break;
        }

        // A stored value of 0 means no download has been recorded for this country, so a download
        // is due.
        if (prevImageDownloadTime != 0) {
            // toDays truncates, so 7.9 days gives 7 and returns false, while 8 days gives 8 and
            // returns true.
            int diffInDays = (int) TimeUnit.MILLISECONDS.toDays(currentTime - prevImageDownloadTime);
            return diffInDays > 7;
        } else {
            return true;
        }
    }


    @Override
    protected Void doInBackground(Void... voids) {
        //This is the width for particular resolution devices
        int imageWidth = displayMetrics.widthPixels;
        // The flag stays true until closeFile resets it. If the URL is empty, the download throws,
        // or the file cannot be opened, the flag keeps its true value and no new timestamp is
        // stored.
        AppConstants.isHomeScreenDownloaded = true;
        AppUtil.getAppContext();
        Bitmap fileBitmap;
        try {
            String baseUrl = getBaseURL();
            String imageUrl = baseUrl;
            LogUtil.d(TAG, imageUrl);
            // Picasso's get() loads synchronously, which is why it runs in doInBackground. A
            // height of 0 in resize keeps the image's aspect ratio.
            if (!TextUtils.isEmpty(imageUrl)) {
                //Downloading the image and resizing the bitmap size
                fileBitmap = Picasso.get().load(imageUrl).resize(imageWidth, 0).get();
                compressBitmapFile(fileBitmap);
            }
        } catch (IOException ioException) {
            LogUtil.d(TAG, ioException.getMessage());
        }
        return null;
    }

    /**
     * Description: This method is used to get the url based on the country code the user selects
     *
     * @return the image URL
     */
    private String getBaseURL() {
        // The resolution suffix from AppUtil.getResolution is appended to the file name, and only
        // the AU and NZ images carry a country suffix.
        switch (AppUtil.getClientLocaleCountryCode()) {
            case "AU":
                return "https://www.carrental.example/content/dam/MobileApp/app/au/images/home/android/background_home" + AppUtil.getResolution(AppUtil.getAppContext()) +
                        "_AU" + AppConstants.imageFormatJPG;
            case "NZ":
                return "https://www.carrental.example/content/dam/MobileApp/app/nz/images/home/android/background_home" + AppUtil.getResolution(AppUtil.getAppContext()) +
                        "_NZ" + AppConstants.imageFormatJPG;
            default:
                return "https://www.carrental.example/content/dam/MobileApp/app/global/images/home/android/background_home" + AppUtil.getResolution(AppUtil.getAppContext()) + AppConstants.imageFormatJPG;
        }
    }


    /**
     * Description:This method compress the bitmap and stores in internal storage
     *
     * @param fileBitmap : Bitmap image
     */
    private void compressBitmapFile(Bitmap fileBitmap) {
        FileOutputStream fos = null;
        try {
            String fileName = "";
            // The file name follows the same three-way country split as the timestamp keys, so
            // each country's image is saved and tracked separately.
            switch (AppUtil.getClientLocaleCountryCode()) {
                case "AU":
                    fileName = "homeScreenBGAU";
                    break;
                case "NZ":
                    fileName = "homeScreenBGNZ";
                    break;
                default:
                    fileName = "homeScreenBGGlobal";
                    break;
            }
            //This method will create the file
            fos = AppUtil.getAppContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            //Writes the bitmap to the file as PNG
            fileBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (IOException ioException) {
            LogUtil.d(TAG, ioException.getMessage());
        } finally {
            // Runs even after an IOException. fos is still null if openFileOutput failed, and
            // closeFile then does nothing.
            closeFile(fos);
        }

    }

    private void closeFile(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
                // Reached only after a successful close; it clears the in-progress flag and
                // records the current time under the key for the current country.
                AppConstants.isHomeScreenDownloaded = false;
                switch (AppUtil.getClientLocaleCountryCode()) {
                    case "AU":
                        PreferenceManager.putLong("homescreenBgUpdateTimeAU",Calendar.getInstance().getTimeInMillis());
                        break;
                    case "NZ":
                        PreferenceManager.putLong("homescreenBgUpdateTimeNZ",Calendar.getInstance().getTimeInMillis());
                        break;
                    default:
                        PreferenceManager.putLong("homescreenBgUpdateTimeGlobal",Calendar.getInstance().getTimeInMillis());
                        break;
                }
            } catch (IOException ioException) {
                LogUtil.d(TAG, ioException.getMessage());
            }
        }
    }
}
