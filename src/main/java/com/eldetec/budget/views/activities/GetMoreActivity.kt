/*
 * Hosts the Get More flow in a single fragment container. onCreate starts it with the list
 * fragment, and each later fragment replaces the current one and goes on the back stack. The back
 * button, the toolbar home arrow and the close item all pass through onBackPressed. That method
 * checks which fragment is showing to decide between closing the screen and returning to the list.
 */
package com.eldetec.budget.views.activities

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.eldetec.budget.views.fragments.GetMoreFragment
import com.eldetec.budget.views.fragments.GetMoreOfferFragment
import com.eldetec.main.analytics.GATracker
import com.budget.androidapp.R

class GetMoreActivity : BaseActivity() {

    override fun getActivityLayout(): Int = R.layout.activity_get_more

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureToolbar()
        setLightToolbar()

        addFragment(GetMoreFragment())

        //Google Analytics
        GATracker.getInstance().trackScreen("Get More")
    }

    /**
     * Replaces whatever the container holds, tags the fragment by its simple class name and
     * records the change on the back stack.
     */
    private fun addFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .replace(R.id.fl_get_more_container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(null)
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_accounts_selection, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home and close share onBackPressed, so both follow the same fragment check.
            android.R.id.home, R.id.menu_close -> {
                onBackPressed()
                return true
            }
            R.id.menu_help -> {
                startActivity(Intent(this, HelpActivity::class.java))
                return true
            }
        }
        // Items not handled here return false, so other handlers may take them.
        return false
    }

    override fun showSpannableAlertDialog(title: Spannable?, message: Spannable?, phone: String?) {
    }

    override fun onBackPressed() {
        // With any other fragment, or none, in the container, back does nothing.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_get_more_container)
        // The list fragment was itself added to the back stack, so popping it would leave the
        // container empty; the screen finishes instead.
        if (fragment is GetMoreFragment) finish()
        else if (fragment is GetMoreOfferFragment) super.onBackPressed()
    }
}
