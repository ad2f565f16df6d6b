/*
 * Sets up one shared ThreatMetrix profiling instance, runs device-profiling sessions with it, and
 * reports each stage as a GA event. initialize must run first: it stores the instance in
 * tmxProfiling and records success or failure through BoolUtils.setCSInitSuccess. callProfiling
 * does nothing until that field is set. Every stage goes through trackGA, whose event label
 * depends on whether the current reservation uses prepay.
 */
package com.eldetec.main.network

import android.util.SparseArray
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.constants.BoolUtils
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.views.models.ReservationData
import com.threatmetrix.TrustDefender.RL.TMXConfig
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier
import com.threatmetrix.TrustDefender.RL.TMXProfiling
import com.threatmetrix.TrustDefender.RL.TMXProfilingConnections.TMXProfilingConnections
import com.threatmetrix.TrustDefender.RL.TMXProfilingOptions
import java.util.concurrent.TimeUnit

object TMXProfilingHelper {

    private const val TAG = "CSProfilingFlow"

    /**
     * Set by initialize once getInstance returns. callProfiling checks it before starting a
     * session.
     */
    private var tmxProfiling: TMXProfiling? = null

    /**
     * Initializes TMX Profiling - Should be called 1st
     * @param orgID
     * @param fpServerURL
     *
     */
    @JvmStatic
    @Synchronized
    fun initialize (orgID: String?, fpServerURL: String?) {
        trackGA("Data_CBS_Configure")
        // Later calls skip configuration and only set the success flag again. @Synchronized keeps
        // two threads from both seeing null here.
        if (null == tmxProfiling) {
            try {
                // Connection configuration
                val tmxProfilingConnection = TMXProfilingConnections()
                    .setConnectionTimeout(20, TimeUnit.SECONDS)
                    .setRetryTimes(3)

                // Main configuration
                val configInit = TMXConfig()
                configInit.setOrgId(orgID)
                configInit.setFPServer(fpServerURL)
                configInit.setContext(AppUtil.getAppContext())
                configInit.setProfilingConnections(tmxProfilingConnection)

                // TMX Profiling initialization
                val instance: TMXProfiling = TMXProfiling.getInstance()
                tmxProfiling = instance
                instance.init(configInit)
                BoolUtils.setCSInitSuccess(true)
                trackGA("Success_CBS_Configure")
                LogUtil.i(TAG, "$TAG TMXProfiling Init called Success")
            } catch (e: java.lang.Exception) {
                // The failure event is sent only when the exception carries a message. The flag is
                // cleared in either case.
                e.message?.let { trackGA("Fail_CBS_Configure", it) }
                LogUtil.e(TAG, "$TAG TMXProfilingHelper init Exception : " + e.message)
                BoolUtils.setCSInitSuccess(false)
            }
        } else {
            BoolUtils.setCSInitSuccess(true)
            LogUtil.i(TAG, "$TAG TMXProfiling already Initiated")
        }
    }

    /**
     * Calling profile method to generate Cybersource or blackBox Session for the android app.
     *
     * @param profilingSessionID        pass the session value
     * @param tmxEndNotifier call back observer Class
     */
    @JvmStatic
    fun callProfiling (profilingSessionID: String, tmxEndNotifier: TMXEndNotifier?) {
        if (null != tmxProfiling) {
            //Main TMX Profiling starts with the session and call back observer class.
            val options = TMXProfilingOptions()
            options.sessionID = profilingSessionID
            // The notifier is forced non-null, so passing null throws NullPointerException
            // whenever an instance exists. The profiling end result is delivered through this
            // notifier.
            tmxProfiling?.profile(options, tmxEndNotifier!!)
            // This event is sent as soon as profiling is started, not when it ends.
            trackGA("Data_CBS_Profiling")
            LogUtil.d(TAG, "$TAG callProfiling called for Session = $profilingSessionID")
        }
    }

    /**
     * Sends one GA event in category "General". Dimension 1 is the membership id and dimension 49
     * is the error message, stored even when null. Dimension 29 is set to "-1" only for a
     * non-empty message, so a success call carries no 29.
     */
    fun trackGA(action : String, errorMessage : String? = null){
        val dimens = SparseArray<String>()
        dimens.put(1, AppUtil.getMembershipId())
        dimens.put(49, errorMessage)
        if (errorMessage != null && errorMessage.isNotEmpty())
            dimens.put(29, "-1")
        // A prepay reservation gives "Reservation_PayNowType" and any other gives
        // "Reservation_PayLaterType".
        val label = if (ReservationData.getInstance().isUsingPrepay)
            "Reservation_PayNowType"
        else
            "Reservation_PayLaterType"
        // Tracking GA EVENT
        GATracker.getInstance().trackEvent("General", action, label, dimens)
    }

}
