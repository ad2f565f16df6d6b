package com.eldetec.budget.views.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.RentalReceiptPresenter;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.views.interfaces.IRentalReceiptView;
import com.budget.androidapp.R;

/**
 * Rental receipt screen; sharing and PDF generation are delegated to the presenter.
 */
public class RentalReceiptActivity extends BaseActivity implements IRentalReceiptView {

    /**
     * Set in onCreateActivityPresenter; the menu and permission callbacks depend on it.
     */
    private RentalReceiptPresenter mRentalReceiptPresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        mRentalReceiptPresenter = new RentalReceiptPresenter(this);
        return mRentalReceiptPresenter;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_rental_receipt;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rental_receipt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_share:
                mRentalReceiptPresenter.onShareButtonClick();
                return true;

            case R.id.menu_assistance:
                Intent assistanceIntent = new Intent(this, HelpActivity.class);
                assistanceIntent.putExtra("KeyReferrerScreenName", "FullReceiptScreen");
                assistanceIntent.putExtra("SCREEN NAME", "Full Receipt");
                startActivity(assistanceIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handle permission requests result here!
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 112 is handled. A grant generates the PDF immediately.
        if (requestCode == 112 && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mRentalReceiptPresenter.generatePDF();
            } else {
                // A denial where a rationale could still be shown does nothing; only the
                // no-rationale case opens settings.
                if (!PermissionUtil.shouldShowPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // If permission is not granted and "Never ask again" is checked then,
                    // when asking for a permission the dialog will not appear anymore.
                    // You should advise the user that in the app settings they can grant
                    // permissions.
                    mRentalReceiptPresenter.openSettings();

                }
            }
        }
    }
}
