/*
 * Hosts either the preference editor or the coverage-and-protection fragment, chosen from the
 * launch extras. It gives the toolbar a white-on-secondary look over a light gray status bar. The
 * assistance item opens HelpActivity with a screen title worked out from the same extras. Every
 * other menu press, and back, closes the screen. Results that come back RESULT_OK are passed on to
 * the hosted fragment.
 */
package com.eldetec.budget.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.views.fragments.CoverageProtectionFragment;
import com.eldetec.budget.views.fragments.EditPrefsInfoFragment;
import com.eldetec.main.utils.AppUtil;
import com.budget.androidapp.R;

public class EditPrefInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        setContentView(getActivityLayout());
        configureToolbar();
        isHomeBack(false);

        AppUtil.drawBehindStatusBar(getWindow(), this, ContextCompat.getColor(this, R.color.color_light_gray));
        setToolbarColor(ContextCompat.getColor(this, R.color.color_white),
                ContextCompat.getColor(this, R.color.colorSecondary));

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            // KEY_EDIT_PREF is checked before KEY_COV_PREF. If neither holds a non-empty string,
            // no fragment is added.
            if (!TextUtils.isEmpty(b.getString("KEY_EDIT_PREF"))) {
                Fragment fragment = new EditPrefsInfoFragment();
                fragment.setArguments(b);
                replaceFragment(fragment);
            } else if (!TextUtils.isEmpty(b.getString("KEY_COV_PREF"))) {
                Fragment fragment = new CoverageProtectionFragment();
                fragment.setArguments(b);
                replaceFragment(fragment);
            }
        }
    }

    //replacing fragment
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame_edit_prefs_container, fragment);
        // There is only one back-stack entry, which onBackPressed pops before finishing.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment entry added in replaceFragment. finish then closes the activity,
        // so the empty container is never shown.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection_orange, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_assistance) {
            Intent i = new Intent(EditPrefInfoActivity.this, HelpActivity.class);
            // The referrer is always "EditAccountScreen". Only the screen title changes with the
            // extras.
            String KEY = "KeyReferrerScreenName";
            i.putExtra(KEY, "EditAccountScreen");

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (!TextUtils.isEmpty(bundle.getString("KEY_EDIT_PREF"))) {
                    i.putExtra("SCREEN NAME", getRespectiveScreen(bundle.getString("KEY_EDIT_PREF")));
                } else if (!TextUtils.isEmpty(bundle.getString("KEY_COV_PREF"))) {
                    // A coverage launch always gets this fixed title. A launch with neither key
                    // sends no title at all.
                    i.putExtra("SCREEN NAME", "Selection - Coverages and Protections");
                }
            }
            startActivity(i);
            return true;
        } else {
            // Any item other than assistance closes the screen without saving anything here.
            finish();
            return  false;
        }
    }

    /**
     * The key becomes a numeric code, and that code picks a title. For example, "AOE" becomes "3",
     * which gives "Preferred Add Ons". A code with no title below, or an unknown key, returns the
     * empty string.
     */
    private String getRespectiveScreen(String key) {
        String screenName = "";
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "VEHS":
                    key = "0";
                    break;
                case "VEHE":
                    key = "1";
                    break;
                case "LOCS":
                    key = "2";
                    break;
                case "AOE":
                    key = "3";
                    break;
                case "AOS":
                    key = "4";
                    break;
                case "LOCE":
                    key = "5";
                    break;
                default:
                    key = "";
                    break;
            }
            if (key.equalsIgnoreCase("0") || key.equalsIgnoreCase("1")) {
                screenName = "Preferred Vehicle";
            } else if (key.equalsIgnoreCase("2")) {
                screenName = "Preferred Location";
            } else if (key.equalsIgnoreCase("3") || key.equalsIgnoreCase("4")) {
                screenName = "Preferred Add Ons";
            }
        }
        return screenName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on, and only to the fragment in the prefs container.
        // Other results stop at super.
        if (resultCode == Activity.RESULT_OK) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frame_edit_prefs_container);
            if (frag != null) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_edit_prefs;
    }
}
