package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.eldetec.budget.views.fragments.MoreInfoFragment;
import com.budget.androidapp.R;

/**
 * Full-screen information text ("KEY_HEAD_TEXT", "INFO_MESSAGE") for texts too long for the
 * information pop-up; "CSS_MESSAGE" adds the link to the child safety seat guide.
 */
public class MoreInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        isHomeBack(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_more_info_container, new MoreInfoFragment())
                    .commit();
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_more_info;
    }

    /**
     * Shows the fragment over the information text; Back returns to the text.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_more_info_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_close) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "MoreInfoScreen");
            intent.putExtra("SCREEN NAME", "More Info");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
