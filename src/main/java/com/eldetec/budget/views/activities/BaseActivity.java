package com.eldetec.budget.views.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.AssistanceData;
import com.eldetec.main.views.models.DialogData;
import com.google.gson.reflect.TypeToken;
import com.budget.androidapp.R;

import java.util.List;

/**
 * Base of every screen: sets the layout, creates and starts the optional presenter, and offers
 * the toolbar, progress, alert and navigation members that screens and presenters call.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Error codes that presenters pass to showAlertDialog(int).
     */
    private static final int ERROR_NETWORK = 1;
    private static final int ERROR_SERVER_FAILURE = 99999994;
    private static final int LOCATION_PERMISSION_REQUEST = 123;

    public abstract int getActivityLayout();

    /**
     * Subclasses return their presenter; null runs the screen without one.
     */
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        BaseActivityPresenter presenter = onCreateActivityPresenter();
        if (presenter != null) {
            presenter.onCreate(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    //region Navigation
    public void start(Class<? extends AppCompatActivity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void start(Class<? extends AppCompatActivity> activityClass, int flags) {
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(flags);
        startActivity(intent);
    }

    public void start(Class<? extends AppCompatActivity> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void replaceFragmentWithoutAnimation(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
    //endregion

    //region Toolbar
    public void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            // A layout with its own title view shows the title there, not in the bar's.
            getSupportActionBar().setDisplayShowTitleEnabled(findViewById(R.id.tv_toolbar_title) == null);
        }
    }

    /**
     * The drawable becomes the navigation icon, shown at the toolbar's start.
     */
    public void configureToolbar(Drawable navigationIcon) {
        configureToolbar();
        isHomeBack(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    /**
     * True shows the back (home) button in the toolbar.
     */
    public void isHomeBack(boolean showBack) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        }
    }

    public void setToolbarTitle(String title) {
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        } else if (findViewById(R.id.toolbar) != null) {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle(title);
        }
    }

    public void setToolbarTitleGravity(int gravity) {
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        if (titleView != null) {
            titleView.setGravity(gravity);
        }
    }

    public void setLightToolbar() {
        setToolbarColor(ContextCompat.getColor(this, R.color.color_white),
                ContextCompat.getColor(this, R.color.colorSecondary));
    }

    public void setDarkToolbar() {
        setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.color_white));
    }

    public void setToolbarColor(int backgroundColor, int textColor) {
        View toolbarLayout = findViewById(R.id.rl_tool_bar);
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundColor(backgroundColor);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(backgroundColor);
            toolbar.setTitleTextColor(textColor);
        }
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
    }

    public void showToolbar() {
        showView(R.id.toolbar);
    }

    public void hideView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region IBaseView
    @Override
    public void showProgress(boolean isCancelable) {
        UIUtil.showProgressBar(this, isCancelable);
    }

    @Override
    public void showProgress(boolean isCancelable, IRequestListener listener) {
        UIUtil.showProgressBar(this, isCancelable, listener);
    }

    @Override
    public void dismissProgress() {
        UIUtil.dismissProgressBar();
    }

    /**
     * Takes an error code: 1 for no network, 99999994 for a server failure; any other code gets
     * the customer-call message.
     */
    @Override
    public void showAlertDialog(int msgId) {
        switch (msgId) {
            case ERROR_NETWORK:
                showAlertDialog(getString(R.string.msg_network_issue));
                break;
            case ERROR_SERVER_FAILURE:
                showAlertDialog(getString(R.string.msg_failure_from_server));
                break;
            default:
                showAlertDialog(getString(R.string.msg_error_customer_call));
                break;
        }
    }

    @Override
    public void showAlertDialog(String msg) {
        DialogData dialogData = new DialogData();
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setMessage(msg);
        dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
        dialogData.setCancelable(true);
        UIUtil.showAlertDialog(this, dialogData);
    }

    @Override
    public void showSpannableAlertDialog(Spannable titleSpanable, Spannable msgSpannable, String btnLabel) {
        DialogData dialogData = new DialogData();
        dialogData.setTitle(titleSpanable);
        dialogData.setMessage(msgSpannable);
        dialogData.setPositiveBtnText(btnLabel);
        dialogData.setCancelable(true);
        UIUtil.showAlertDialog(this, dialogData);
    }

    @Override
    public void showNetworkError() {
        showAlertDialog(ERROR_NETWORK);
    }
    //endregion

    /**
     * Asks for the fine location permission with request code 123, explaining why first when the
     * user has already refused once; a null message gives the app's general reason.
     */
    public void askForLocationPermission(String message) {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (!PermissionUtil.shouldShowPermissionRationale(this, permission)) {
            PermissionUtil.askPermissionInActivity(this, permission, LOCATION_PERMISSION_REQUEST);
        } else {
            PermissionUtil.askPermissionWithRationale(this, TextUtils.isEmpty(message)
                    ? getString(R.string.permission_rationale_allow) : message, permission,
                    LOCATION_PERMISSION_REQUEST, null);
        }
    }

    /**
     * The activity asks on behalf of its fragments, so the result is handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public boolean isNetworkAvailable() {
        return UIUtil.isNetworkAvailable(this);
    }

    //region Customer care messages
    /**
     * Puts the customer care number of the client country in place of "$0" in a server message.
     */
    public String getMessageWithCustomerCareNumber(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        return message.replace("$0", getCustomerCareNumber());
    }

    /**
     * The locked-account message with the customer care number; the app's own text when the
     * server sends none.
     */
    public String getMsgLockedUserWithCustCareNum(String message) {
        return getMessageWithCustomerCareNumber(TextUtils.isEmpty(message)
                ? getString(R.string.txt_error_act_locked) : message);
    }

    /**
     * The message with the customer care number in place of "$0"; a tap on the number opens the
     * dialer.
     */
    public Spannable getSpannableMessage(String message) {
        final String number = getCustomerCareNumber();
        SpannableString spannable = new SpannableString(getMessageWithCustomerCareNumber(message));
        int start = message.indexOf("$0");
        if (start >= 0 && !TextUtils.isEmpty(number)) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIUtil.openDialerScreen(BaseActivity.this, number);
                }
            }, start, start + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private String getCustomerCareNumber() {
        String countryCode = AppUtil.getClientLocaleCountryCode();
        String fileName = "data/Call" + ("CA".equals(countryCode) || "AU".equals(countryCode)
                || "NZ".equals(countryCode) ? countryCode : "US") + ".json";
        List<AssistanceData> assistanceDataList = MockUtil.getMockResponse(fileName,
                new TypeToken<List<AssistanceData>>() {
                }.getType());
        if (assistanceDataList != null) {
            for (AssistanceData assistanceData : assistanceDataList) {
                if ("GeneralInquiry".equalsIgnoreCase(assistanceData.getCallKey())) {
                    return assistanceData.getCallNumber();
                }
            }
        }
        return "";
    }
    //endregion

    /**
     * Called when the session token is no longer accepted: the session data is cleared and the
     * home screen opens again from the start.
     */
    public void reloadTab() {
        AppUtil.removeDataOnSessionExpire();
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    /**
     * Asks for a store rating after a completed booking or pick-up, until the user rates the app
     * or declines for good. The data is the reservation or rental that was completed; isRental
     * tells a rental (pick-up) from a booking.
     */
    public void showRateAppDialog(Object data, boolean isEligible, boolean isRental) {
        if (!isEligible || data == null || PreferenceManager.getBoolean("rateAppDone", false)) {
            return;
        }
        final CustomAlertDialog rateDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setTitle(getString(R.string.txt_rate_app_title));
        dialogData.setMessage(getString(R.string.txt_rate_app_message));
        dialogData.setShowRateOption(true);
        dialogData.setCancelable(true);
        dialogData.setRateNowClick(view -> {
            PreferenceManager.putBoolean("rateAppDone", true);
            rateDialog.dismiss();
            UIUtil.openBrowserScreen(this, "market://details?id=" + getPackageName());
        });
        dialogData.setRateNoThanksClick(view -> {
            PreferenceManager.putBoolean("rateAppDone", true);
            rateDialog.dismiss();
        });
        dialogData.setRateRemindMeClick(view -> rateDialog.dismiss());
        rateDialog.setCustomDialogData(dialogData);
        rateDialog.show(getSupportFragmentManager(), TAG);
    }
}
