/*
 * Shows the find-my-car screen and hands lifecycle events, location permission results and back
 * cancellation to a FindCarPresenter. The presenter asks this view for location permission through
 * askForLocationPermission. The answer arrives in onRequestPermissionsResult and goes back to the
 * presenter, together with the request code 123 used in both permission calls. The assistance item
 * opens HelpActivity with this screen's referrer and title.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.FindCarPresenter;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.views.interfaces.IFindCarView;
import com.budget.androidapp.R;

public class FindCarActivity extends BaseActivity implements IFindCarView {

    private FindCarPresenter findCarPresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        // The reference is kept because the lifecycle and permission callbacks below call straight
        // into the presenter.
        return findCarPresenter = new FindCarPresenter(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_find_car;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(FindCarActivity.this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "FindMyCarScreen");
            intent.putExtra("SCREEN NAME", "Find Car");
            startActivity(intent);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onPause and onStop call presenter.onStop, so the presenter stops once the screen
        // loses the foreground. onResume starts it again.
        findCarPresenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findCarPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        findCarPresenter.onStop();
    }

    @Override
    public void askForLocationPermission() {
        // If no rationale is needed, a plain permission request is made. Otherwise the rationale
        // text is shown with the request, under the same request code.
        if (!PermissionUtil.shouldShowPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION"))
            PermissionUtil.askPermissionInActivity(this, "android.permission.ACCESS_FINE_LOCATION", 123);
        else
            PermissionUtil.askPermissionWithRationale(this, getString(R.string.permission_rationale_allow), "android.permission.ACCESS_FINE_LOCATION", 123, null);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are passed on. The permission names are
        // dropped.
        findCarPresenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, any presenter request still pending is cancelled. The
        // null check covers a back press before the presenter exists.
        if (findCarPresenter != null)
            findCarPresenter.onCancelRequest();
    }
}
