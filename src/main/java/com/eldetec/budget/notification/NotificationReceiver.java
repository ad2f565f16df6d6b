/*
 * Turns each incoming push message into a system notification that opens NotificationsActivity
 * when tapped. The message's string data is copied into a Bundle, which goes both to the
 * notification builder and to Localytics. From that bundle, a NotificationData object is filled
 * with common fields and then with extra fields chosen by the "type" key. It is attached to the
 * launch Intent together with the raw bundle. The mContext field is set at the start of
 * createNotification and read later by the intent and res-flow helpers, so those helpers depend on
 * that assignment having happened first.
 */
package com.eldetec.budget.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.eldetec.budget.views.activities.NotificationsActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.budget.androidapp.R;
import com.google.firebase.messaging.RemoteMessage;
import com.localytics.android.FirebaseService;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationReceiver extends FirebaseService {

    private static final String TAG = NotificationReceiver.class.getSimpleName();
    /**
     * Holds the context passed to the latest createNotification call;
     * getIntentWithNotificationData and setResFlowData read it, so they rely on createNotification
     * having assigned it before they run.
     */
    private Context mContext;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs the whole data map, every key and value, at info level.
        LogUtil.i(TAG, remoteMessage.getData().toString());
        // Uses the application context from AppUtil rather than this service; if that returns
        // null, createNotification skips everything and no notification is shown.
        createNotification(AppUtil.getAppContext(), getBundleFromData(remoteMessage.getData()));
        // Builds a second, separate Bundle from the same data for Localytics, so the bundle given
        // to createNotification is not shared with it.
        Localytics.tagPushReceivedEvent(getBundleFromData(remoteMessage.getData()));
    }


    /**
     * Copies every key-value pair of the message data into a bundle.
     */
    private Bundle getBundleFromData(Map<String, String> maps) {
        Set<Map.Entry<String, String>> set = maps.entrySet();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> pair : set) {
            // Message data holds only string values, so each pair is stored with putString; an
            // empty map yields an empty bundle.
            bundle.putString(pair.getKey(), pair.getValue());
        }
        return bundle;
    }


    private void createNotification(Context context, Bundle notificationBundle) {
        mContext = context;
        if (context != null && notificationBundle != null) {
            NotificationCompat.Builder notificationBuilder;
            NotificationManager notificationManager;
            // Takes the current time in whole seconds, modulo Integer.MAX_VALUE so it fits an int,
            // and uses it as both the notification id and the PendingIntent request code. For
            // example, 12,345 ms gives 12 s and id 12. Two messages received within the same
            // second get the same id, so the later notification replaces the earlier one.
            int id = ((int) ((new Date()).getTime() / 1000L % Integer.MAX_VALUE));
            // Builds the NotificationsActivity intent from the bundle; this reads mContext, which
            // was assigned just above.
            Intent myIntent = getIntentWithNotificationData(id, notificationBundle);
            // Also copies every raw bundle key into the extras next to NOTIFICATION_DATA; a bundle
            // key with that same name would replace the parsed object, since putExtras overwrites
            // matching keys.
            myIntent.putExtras(notificationBundle);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Only this single intent is added, with no parent activities, so a tap opens
            // NotificationsActivity on its own.
            stackBuilder.addNextIntent(myIntent);
            PendingIntent resultPendingIntent = null;
            // FLAG_IMMUTABLE only exists from API 23 (M), so older versions use FLAG_UPDATE_CURRENT
            // alone. In both cases FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent
            // already held under the same id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                id,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            } else {
                resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                id,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }
            // The builder gets the channel id here and again through setChannelId below; on
            // versions before O the channel id is ignored.
            notificationBuilder = new NotificationCompat.Builder(context, "budget_notification_channel");
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "budget_notification_channel";// The id of the channel.
            if (notificationManager != null) {

                // Notification channels exist only from API 26 (O). The channel is recreated on
                // every message; for an existing id, the system keeps the first importance and
                // sound and only updates details such as the name and description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name =
                            context.getString(R.string.txt_avis);// The user-visible name of the channel.
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                    // The channel description becomes the text of the current message, so on O or
                    // later it changes with each notification received.
                    mChannel.setDescription(notificationBundle.getString("message"));
                    // Configure the notification channel.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
                    notificationManager.createNotificationChannel(mChannel);

                }
                // The same message text fills both the collapsed line and the expanded
                // BigTextStyle. Auto-cancel removes the notification once it is tapped. setSound
                // matters on versions before O, where no channel controls the sound.
                notificationBuilder.setContentTitle(context.getString(R.string.txt_avis))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBundle.getString("message")))
                        .setContentText(notificationBundle.getString("message"))
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setSmallIcon(R.drawable.ic_notification_budget)
                        .setChannelId(channelId);
                // Posts under the time-based id; nothing is posted if the NOTIFICATION_SERVICE
                // lookup returned null.
                notificationManager.notify(id, notificationBuilder.build());
            }
        }
    }


    /**
     * Fills the fields shared by every message type; each absent or empty string key becomes ""
     * rather than null. Returns null only when the bundle is null.
     */
    private NotificationData getBasicData(int id, Bundle notificationBundle) {
        NotificationData notificationData = null;
        if (notificationBundle != null) {
            notificationData = new NotificationData();
            notificationData.setId(id);
            notificationData.setType(!TextUtils.isEmpty(notificationBundle.getString("type")) ? notificationBundle.getString("type") : "");
            notificationData.setMsg(!TextUtils.isEmpty(notificationBundle.getString("message")) ? notificationBundle.getString("message") : "");
            notificationData.setRaNum(!TextUtils.isEmpty(notificationBundle.getString("raNum")) ? notificationBundle.getString("raNum") : "");
            notificationData.setConfirmationNumber(!TextUtils.isEmpty(notificationBundle.getString("confirmationNumber")) ? notificationBundle.getString("confirmationNumber") : "");
            if (!TextUtils.isEmpty(notificationBundle.getString("selfService"))) {
                // selfService is true only for the exact lowercase text "true"; "TRUE", "yes" or a
                // missing key all give false.
                notificationData.setIsSelfService("true".equals(notificationBundle.getString("selfService")));
            } else {
                notificationData.setIsSelfService(false);
            }
        }
        return notificationData;
    }

    /**
     * Returns an Intent for NotificationsActivity carrying a NotificationData under the extra key
     * NOTIFICATION_DATA, built from the basic fields plus fields specific to the message type.
     */
    private Intent getIntentWithNotificationData(int id, Bundle notificationBundle) {
        NotificationData notificationData = getBasicData(id, notificationBundle);
        if (notificationBundle != null && !TextUtils.isEmpty(notificationBundle.getString("type"))) {
            String type = notificationBundle.getString("type");
            if (!TextUtils.isEmpty(type)) {
                // Type matching is exact and case-sensitive; an unknown type falls to default and
                // keeps only the fields from getBasicData. For example, type "REMINDER" adds the
                // last name and pickup location code, while "reminder" adds nothing.
                switch (type) {
                    case "WELCOME_ANCILLARY_UPSELL":
                        setRentalUpSellData(notificationData, notificationBundle);
                        break;
                    case "MIDRENTAL_ANCILLARY_UPSELL":
                        setMidRentalUpSellData(notificationData, notificationBundle);
                        break;
                    case "CURBSIDE_DROPOFF_OFFER":
                        setCurbsideRentalData(notificationData, notificationBundle);
                        break;
                    case "REMINDER_ANCILLARY_UPSELL":
                        setReservationUpCellData(notificationData, notificationBundle);
                        break;
                    case "REMINDER":
                        setReminderData(notificationData, notificationBundle);
                        break;
                    case "RES_DISCOUNT_COUPON":
                        setResFlowData(notificationData, notificationBundle);
                        break;
                    case "Travel_Disruption":
                        setTravelDisruptionData(notificationData, notificationBundle);
                        break;
                    default:
                        break;
                }
            }
        }
        // putExtra with a NotificationData resolves to the Parcelable or Serializable overload, so
        // that class must implement one of them.
        Intent intent = new Intent(mContext, NotificationsActivity.class);
        intent.putExtra("NOTIFICATION_DATA", notificationData);
        return intent;
    }

    /**
     * Expects both arguments to be non-null; the caller reaches it only with a non-null bundle,
     * for which getBasicData returns a non-null object. Its keys come from string resources read
     * through mContext.
     */
    private void setResFlowData(NotificationData notificationData, Bundle notificationBundle) {
        // The bcd key is the txt_awd1 resource lower-cased with the default locale; bcd is left
        // unchanged when the value is missing or empty.
        if (!TextUtils.isEmpty(notificationBundle.getString(mContext.getString(R.string.txt_awd1).toLowerCase()))) {
            notificationData.setBcd(notificationBundle.getString(mContext.getString(R.string.txt_awd1).toLowerCase()));
        }
        if (!TextUtils.isEmpty(notificationBundle.getString(mContext.getString(R.string.query_coupon_code)))) {
            notificationData.setCouponCode(notificationBundle.getString(mContext.getString(R.string.query_coupon_code)));
        }
    }

    private void setTravelDisruptionData(NotificationData notificationData, Bundle notificationBundle) {
        if (notificationData != null && notificationBundle != null) {
            // getString with a default returns the default only when the key is absent or mapped
            // to null; an empty string is kept as is.
            notificationData.setTitle(notificationBundle.getString("title", ""));
            notificationData.setFlightName(notificationBundle.getString("flightName", ""));
            notificationData.setFlightNumber(notificationBundle.getString("flightNumber", ""));
            notificationData.setNewPickUpLocationCode(notificationBundle.getString("newPickupLocationCode", ""));
            notificationData.setNewDropOffLocationCode(notificationBundle.getString("newDropOffLocationCode", ""));
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // value reads as false.
            notificationData.setOneWay(Boolean.parseBoolean(notificationBundle.getString("oneWay", "false")));
            notificationData.setCancel(Boolean.parseBoolean(notificationBundle.getString("cancel", "false")));
            notificationData.setConvertedToRental(Boolean.parseBoolean(notificationBundle.getString("convertedToRental", "false")));
            notificationData.setLastName(notificationBundle.getString("lastName", ""));
            notificationData.setDelayedHours(notificationBundle.getString("delayedHours", ""));
            notificationData.setDelayedMinutes(notificationBundle.getString("delayedMinutes", ""));
            // Overwrites the selfService value from getBasicData with a case-insensitive parse, so
            // "TRUE" counts as true for this type only.
            notificationData.setIsSelfService(Boolean.parseBoolean(notificationBundle.getString("selfService", "false")));
        }
    }

    /**
     * Handles REMINDER_ANCILLARY_UPSELL; unlike the welcome and mid-rental helpers, it sets no
     * pickup location code.
     */
    private void setReservationUpCellData(NotificationData notificationData, Bundle notificationBundle) {
        if (notificationData != null && notificationBundle != null) {
            // eToll is set only when present, so an absent key leaves the NotificationData value
            // untouched rather than forcing false.
            if (!TextUtils.isEmpty(notificationBundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(notificationBundle.getString("eToll")));
            }
            notificationData.setLastName(!TextUtils.isEmpty(notificationBundle.getString("lastName")) ? notificationBundle.getString("lastName") : "");
            notificationData.setCurrencyCode(!TextUtils.isEmpty(notificationBundle.getString("currency")) ? notificationBundle.getString("currency") : "");
            notificationData.setAddonsData(setAncillaryToMap(notificationBundle));
        }
    }

    private void setRentalUpSellData(NotificationData notificationData, Bundle notificationBundle) {
        if (notificationData != null && notificationBundle != null) {
            if (!TextUtils.isEmpty(notificationBundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(notificationBundle.getString("eToll")));
            }
            notificationData.setCurrencyCode(!TextUtils.isEmpty(notificationBundle.getString("currency")) ? notificationBundle.getString("currency") : "");
            notificationData.setLastName(!TextUtils.isEmpty(notificationBundle.getString("lastName")) ? notificationBundle.getString("lastName") : "");
            notificationData.setPickUpLocationCode(!TextUtils.isEmpty(notificationBundle.getString("pickUpLocationCode")) ? notificationBundle.getString("pickUpLocationCode") : "");
            notificationData.setAddonsData(setAncillaryToMap(notificationBundle));
        }
    }

    /**
     * Sets the same fields as setRentalUpSellData, for MIDRENTAL_ANCILLARY_UPSELL messages.
     */
    private void setMidRentalUpSellData(NotificationData notificationData, Bundle notificationBundle) {
        if (notificationData != null && notificationBundle != null) {
            if (!TextUtils.isEmpty(notificationBundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(notificationBundle.getString("eToll")));
            }
            notificationData.setCurrencyCode(!TextUtils.isEmpty(notificationBundle.getString("currency")) ? notificationBundle.getString("currency") : "");
            notificationData.setLastName(!TextUtils.isEmpty(notificationBundle.getString("lastName")) ? notificationBundle.getString("lastName") : "");
            notificationData.setPickUpLocationCode(!TextUtils.isEmpty(notificationBundle.getString("pickUpLocationCode")) ? notificationBundle.getString("pickUpLocationCode") : "");
            notificationData.setAddonsData(setAncillaryToMap(notificationBundle));
        }
    }

    private void setCurbsideRentalData(NotificationData notificationData, Bundle notificationBundle) {
        if (notificationData != null && notificationBundle != null) {
            if (!TextUtils.isEmpty(notificationBundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(notificationBundle.getString("eToll")));
            }
            notificationData.setCurrencyCode(!TextUtils.isEmpty(notificationBundle.getString("currency")) ? notificationBundle.getString("currency") : "");
            notificationData.setLastName(!TextUtils.isEmpty(notificationBundle.getString("lastName")) ? notificationBundle.getString("lastName") : "");
            notificationData.setPickUpLocationCode(!TextUtils.isEmpty(notificationBundle.getString("pickUpLocationCode")) ? notificationBundle.getString("pickUpLocationCode") : "");
            // Curbside offers take their add-on list from setCurbsideData, which always holds one
            // CSD entry, instead of the conditional list built by setAncillaryToMap.
            notificationData.setAddonsData(setCurbsideData(notificationBundle));
        }
    }

    /**
     * Expects non-null arguments; the caller reaches it only with a non-null bundle and the object
     * that getBasicData built from it.
     */
    private void setReminderData(NotificationData notificationData, Bundle notificationBundle) {
        notificationData.setLastName(!TextUtils.isEmpty(notificationBundle.getString("lastName")) ? notificationBundle.getString("lastName") : "");
        notificationData.setPickUpLocationCode(!TextUtils.isEmpty(notificationBundle.getString("pickUpLocationCode")) ? notificationBundle.getString("pickUpLocationCode") : "");
    }

    /**
     * Always returns a list, which is empty only for a null bundle; otherwise it holds one CSD
     * entry whose price is null when the key is missing.
     */
    private List<PurchaseAddonsData> setCurbsideData(Bundle notificationBundle) {
        List<PurchaseAddonsData> addonsDataList = new ArrayList<>();
        if (notificationBundle != null) {
            // An absent or empty currency is stored as null, not as "" the way the
            // NotificationData fields are.
            String currency = !TextUtils.isEmpty(notificationBundle.getString("currency")) ? notificationBundle.getString("currency") : null;
            PurchaseAddonsData purchaseAddonsData = new PurchaseAddonsData();
            purchaseAddonsData.setCode("CSD");
            purchaseAddonsData.setPricePerDay(notificationBundle.getString("CSD"));
            purchaseAddonsData.setCurrency(currency);
            addonsDataList.add(purchaseAddonsData);
        }
        return addonsDataList;
    }

    /**
     * Builds the add-on list in a fixed order: GPS, XMR, RSN, CSD, then FSO. Each priced code is
     * added only when its key holds a non-empty value, and the method returns null only for a null
     * bundle. For example, currency "USD", GPS "9.99" and gsoSelected "FALSE" give two entries:
     * GPS at 9.99 USD, then FSO with no price or currency.
     */
    private List<PurchaseAddonsData> setAncillaryToMap(Bundle notificationBundle) {
        List<PurchaseAddonsData> addonsDataList = null;
        if (notificationBundle != null) {
            addonsDataList = new ArrayList<>();
            String currency = null;
            if (!TextUtils.isEmpty(notificationBundle.getString("currency"))) {
                currency = notificationBundle.getString("currency");
            }
            // The bundle value is stored unparsed as the per-day price string.
            if (!TextUtils.isEmpty(notificationBundle.getString("GPS"))) {
                PurchaseAddonsData purchaseAddonsData = new PurchaseAddonsData();
                purchaseAddonsData.setCode("GPS");
                purchaseAddonsData.setPricePerDay(notificationBundle.getString("GPS"));
                purchaseAddonsData.setCurrency(currency);
                addonsDataList.add(purchaseAddonsData);
            }
            if (!TextUtils.isEmpty(notificationBundle.getString("XMR"))) {
                PurchaseAddonsData purchaseAddonsData = new PurchaseAddonsData();
                purchaseAddonsData.setCode("XMR");
                purchaseAddonsData.setPricePerDay(notificationBundle.getString("XMR"));
                purchaseAddonsData.setCurrency(currency);
                addonsDataList.add(purchaseAddonsData);
            }
            if (!TextUtils.isEmpty(notificationBundle.getString("RSN"))) {
                PurchaseAddonsData purchaseAddonsData = new PurchaseAddonsData();
                purchaseAddonsData.setCode("RSN");
                purchaseAddonsData.setPricePerDay(notificationBundle.getString("RSN"));
                purchaseAddonsData.setCurrency(currency);
                addonsDataList.add(purchaseAddonsData);
            }
            if (!TextUtils.isEmpty(notificationBundle.getString("CSD"))) {
                PurchaseAddonsData purchaseAddonsData = new PurchaseAddonsData();
                purchaseAddonsData.setCode("CSD");
                purchaseAddonsData.setPricePerDay(notificationBundle.getString("CSD"));
                purchaseAddonsData.setCurrency(currency);
                addonsDataList.add(purchaseAddonsData);
            }
            // An FSO entry is added only when gsoSelected is "false" in any letter case; "true",
            // other text or a missing key add nothing. The entry carries no price or currency.
            if (!TextUtils.isEmpty(notificationBundle.getString("gsoSelected")) && "false".equalsIgnoreCase(notificationBundle.getString("gsoSelected"))) {
                PurchaseAddonsData purchaseAddonsData = new PurchaseAddonsData();
                purchaseAddonsData.setCode("FSO");
                purchaseAddonsData.setPricePerDay(null);
                purchaseAddonsData.setCurrency(null);
                addonsDataList.add(purchaseAddonsData);
            }
        }
        return addonsDataList;
    }
}
