/*
 * Points summary screen backed by a PointsSummaryPresenter. It reuses the menu_confirm_selection
 * menu without its close item. The assistance item opens HelpActivity with the PointSummaryScreen
 * referrer, and other items fall through to the base class.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.PointsSummaryPresenter;
import com.budget.androidapp.R;

public class PointsSummaryActivity extends BaseActivity {

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new PointsSummaryPresenter(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_points_summary;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        // The close item is removed from the shared menu, so this screen keeps only the remaining
        // items.
        menu.removeItem(R.id.menu_close);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_assistance){
            Intent helpActivity = new Intent(this, HelpActivity.class);
            helpActivity.putExtra("KeyReferrerScreenName", "PointSummaryScreen");
            startActivity(helpActivity);
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }
}
