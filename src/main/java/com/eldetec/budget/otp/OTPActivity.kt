/*
 * Hosts the one-time-code screens in a single container and handles going back from them. On first
 * creation it reads the security details from the launching intent and shows the verification
 * fragment. Later fragments, such as the options screen, are swapped in through loadFragment, and
 * every swap is added to the back stack. Back and the close menu item share one path. From the
 * options screen, back pops to the previous fragment. From any other fragment, back records an
 * abandon event, closes the activity and clears the stored auth token.
 */
package com.eldetec.budget.otp

import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.eldetec.budget.views.activities.BaseActivity
import com.eldetec.budget.views.fragments.BaseFragment
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.responses.SecurityDetails
import com.eldetec.main.utils.AppUtil
import com.budget.androidapp.R

class OTPActivity : BaseActivity() {

    /**
     * Holds the intent extras, which are also passed as arguments to the first fragment.
     */
    private var mBundle: Bundle? = null
    private var securityDetails: SecurityDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureToolbar()
        isHomeBack(false)
        if (intent != null) {
            mBundle = intent.extras
            // The `!!` makes the securityDetails extra required: if it is missing, onCreate throws
            // here.
            securityDetails = mBundle?.getParcelable<SecurityDetails>("securityDetails")!!
            // After recreation the fragment manager restores the existing fragment, so a new one
            // is added only on a fresh start to avoid stacking a duplicate.
            if (savedInstanceState == null) {
                val fragment = OTPVerificationFragment().newInstance(mBundle!!)
                loadFragment(fragment, mBundle)
            }
            supportFragmentManager.addOnBackStackChangedListener(listener)
        }
    }


    /**
     * Each call replaces the container content, sets the bundle as the fragment's arguments and
     * pushes the transaction onto the back stack. The fragment's simple class name is used both as
     * the back-stack name and as the tag.
     */
    fun loadFragment(fragment: Fragment, bundle: Bundle?) {
        fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack(fragment::class.simpleName)
        transaction.replace(R.id.frame_otp_container, fragment, fragment::class.simpleName)
            .commit()

    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_otp
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_close, menu)
        return true

    }

    /**
     * Branches on the fragment currently shown in the container, so the same key does different
     * things depending on which screen is on top.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_otp_container)

        when (fragment) {
            is OTPOptionsFragment -> {
                sendGATracking(
                    "Verification Code Option",
                    "Abandon_Verification_Code",
                    null,
                    null
                )
                // Popping reverses the last replace, which returns to the fragment that opened the
                // options screen.
                supportFragmentManager.popBackStack()
            }
            else -> {
                val customDimen = SparseArray<String>()
                customDimen.put(
                    1,
                    securityDetails!!.membershipId
                )
                sendGATracking(
                    "Verification Code",
                    "Abandon_Verification_Code",
                    null,
                    customDimen
                )
                finish()
                // The auth token is cleared only on this abandon path, not when the back stack is
                // popped.
                AppUtil.removeAuthTokenId()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_close -> {
                // Sends close through the back logic, so close on the options screen only pops
                // back and does not end the activity.
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * After a pop the newly exposed fragment does not get a fresh lifecycle resume, so its
     * onResume is called directly to rerun its setup, such as setting the toolbar title.
     */
    private val listener: FragmentManager.OnBackStackChangedListener
        get() = FragmentManager.OnBackStackChangedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.frame_otp_container)
            if (fragment is BaseFragment) {
                fragment.onResume()
            }
        }

    /**
     * The second tracker argument is fixed to "Account Login", so callers pass only the name,
     * action, label and dimensions.
     */
    fun sendGATracking(
        name: String,
        action: String,
        label: String?,
        customDimen: SparseArray<String>?
    ) {
        val gaTracker = GATracker.getInstance()
        gaTracker.trackEventWithScreen(
            name,
            "Account Login",
            action,
            label,
            customDimen
        )
    }
}
