/*
 * Static UI helpers used across the app's screens, grouped as keyboard and dialog control, date
 * and price text formatting, product, card and label lookups, URL selection, address assembly,
 * span building, scrolling and snackbar display. Progress dialogs share one static reference,
 * mProgressDialog, which the show methods replace and which dismissProgressBar and the delayed
 * snackbar method later dismiss. URL lookups go through getUrlConfig(String): it reads the
 * configuration stored in preferences and, when a value is empty, falls back to
 * data/urlConfiguration.json loaded through MockUtil. Price text is built in layers:
 * roundOffTo2DecPlaces fixes two decimals, currencyFormatter adds grouping, and setPriceUnit adds
 * the currency symbol or code. The product value methods, the continue-button text and the
 * estimate text all build on these.
 */
package com.eldetec.main.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.URLConfig;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.dialogs.CustomProgressDialog;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ResizeImage;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.snackbar.CustomSnackBar;
import com.budget.androidapp.R;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static helpers plus two TextWatcher classes that clear a field when it shows starred
 * placeholder text.
 */
public final class UIUtil {

	/**
	 * Log tag for this class, also used as the fragment tag when alert dialogs are shown.
	 */
	private static final String TAG = "UIUtil";
	/**
	 * The one progress dialog that dismissProgressBar can reach; each show call replaces it, so
	 * only the most recent dialog is tracked.
	 */
	private static CustomProgressDialog mProgressDialog;

	public static void hideSoftKeyboard(Activity activity) {
		// The focused view supplies the window token, so nothing happens when no view has focus.
		if (activity != null && activity.getCurrentFocus() != null) {
			// Hide the soft keyboard
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	public static void showSoftKeyboard(Activity activity, View view) {
		// Needs a focused view in the activity even though the keyboard is requested for the given
		// view; with no current focus the call does nothing.
		if (activity != null && activity.getCurrentFocus() != null) {
			// show the soft keyboard when focus change
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	public static void showProgressBar(Context context, boolean isCancelable) {
		if (context != null) {
			// Overwrites the shared reference, so a dialog shown earlier can no longer be
			// dismissed through dismissProgressBar.
			mProgressDialog = new CustomProgressDialog(context, isCancelable);
			mProgressDialog.show();
		}
	}

	public static void showProgressBar(Context context, final boolean isCancelable,
									   final IRequestListener requestListener) {
		// Shows nothing unless both the context and the listener are present, because the cancel
		// handler calls back into the listener.
		if (context != null && requestListener != null) {
			mProgressDialog = new CustomProgressDialog(context, isCancelable, requestListener);
			mProgressDialog.show();
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Only a cancelable dialog reports cancellation: the listener's
					// onCancelRequest runs first, then the shared dialog is dismissed.
					if (isCancelable) {
						LogUtil.e(TAG, "Progress dialog canceled.");
						requestListener.onCancelRequest();
						dismissProgressBar();
					}
				}
			});
		}
	}

	public static void dismissProgressBar() {
		// Checking isShowing first makes repeated calls harmless once the dialog is already gone.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public static void showAlertDialog(AppCompatActivity activity, DialogData builder) {
		try {
			// Dialogs are shown only while the app is in the foreground; otherwise the call is
			// silently dropped.
			if (ForegroundUtil.isAppInForeground()) {
				if (activity != null && builder != null) {
					CustomAlertDialog customAlertDialog = new CustomAlertDialog();
					customAlertDialog.setCustomAlertDialog(builder);
					customAlertDialog.show(activity.getSupportFragmentManager(), TAG);
				}
			}
		} catch (IllegalStateException e) {
			LogUtil.e(TAG, "IllegalStateException showAlertDialog");
		}
	}

	public static void showAlertUpdateDialog(AppCompatActivity activity, DialogData builder) {
		// Same as showAlertDialog, but passes true to setCustomAlertDialog and has no
		// IllegalStateException handler, so that exception reaches the caller.
		if (ForegroundUtil.isAppInForeground()) {
			if (activity != null && builder != null) {
				CustomAlertDialog customAlertDialog = new CustomAlertDialog();
				customAlertDialog.setCustomAlertDialog(builder, true);
				customAlertDialog.show(activity.getSupportFragmentManager(), TAG);
			}
		}
	}

	public static String getFormattedDatesString(String pickupAwdDateTime, String returnAwdDateTime) {
		String dateRangeStr = null;
		// Both inputs must contain a "T"; the part before the first "T" is parsed as yyyy-MM-dd,
		// and with no "T" substring throws before parsing.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			Calendar calendar = Calendar.getInstance();
			// US client locale gives month/day order, any other locale gives day/month; for
			// example month 3 and day 5 give 03/05 for US and 05/03 otherwise.
			if (AppUtil.getClientLocaleCountryCode().equals("US")) {
				calendar.setTime(simpleDateFormat.parse(pickupAwdDateTime.substring(0, pickupAwdDateTime.indexOf("T"))));
				// Calendar.MONTH is zero-based, hence the +1 before padding.
				dateRangeStr = getDayMonthFormat(calendar.get(Calendar.MONTH) + 1)
						.concat("/")
						.concat(getDayMonthFormat(calendar.get(Calendar.DAY_OF_MONTH)));
				calendar.setTime(simpleDateFormat.parse(returnAwdDateTime.substring(0, returnAwdDateTime.indexOf("T"))));
				dateRangeStr = dateRangeStr + " - "
						+ getDayMonthFormat(calendar.get(Calendar.MONTH) + 1)
						.concat("/")
						.concat(getDayMonthFormat(calendar.get(Calendar.DAY_OF_MONTH)));
			} else {
				calendar.setTime(simpleDateFormat.parse(pickupAwdDateTime.substring(0, pickupAwdDateTime.indexOf("T"))));
				dateRangeStr = getDayMonthFormat(calendar.get(Calendar.DAY_OF_MONTH))
						.concat("/")
						.concat(getDayMonthFormat(calendar.get(Calendar.MONTH) + 1));
				calendar.setTime(simpleDateFormat.parse(returnAwdDateTime.substring(0, returnAwdDateTime.indexOf("T"))));
				dateRangeStr = dateRangeStr + " - "
						+ getDayMonthFormat(calendar.get(Calendar.DAY_OF_MONTH))
						.concat("/")
						.concat(getDayMonthFormat(calendar.get(Calendar.MONTH) + 1));
			}
		} catch (ParseException e) {
			// If the first parse fails the result stays null; if only the return date fails, the
			// pickup half alone is returned without the separator.
			LogUtil.e(TAG, "getFormattedDatesString", e);
		}

		return dateRangeStr;
	}

	private static String getDayMonthFormat(int dayMonth) {
		// Pads only 1 to 9 with a leading zero, so 7 gives "07", 12 gives "12" and 0 gives "0".
		if (dayMonth != 0 && dayMonth < 10) {
			return "0" + String.valueOf(dayMonth);
		} else {
			return String.valueOf(dayMonth);
		}
	}

	@Nullable
	public static String getTripType(String pickupAwdDateTime, String returnAwdDateTime) {

		// Returns null when either value is empty; otherwise the result depends only on whether
		// the two strings match ignoring case.
		if (!TextUtils.isEmpty(pickupAwdDateTime) && !TextUtils.isEmpty(returnAwdDateTime)) {
			if (pickupAwdDateTime.equalsIgnoreCase(returnAwdDateTime)) {
				return "Round Trip";
			} else {
				return "One Way";
			}
		}
		return null;
	}

	public static String getFormattedDateTime(String awdDateTime, Context context) {
		// Empty input or a parse failure returns an empty string; otherwise the text is weekday,
		// month, day and time joined by the comma-space and single-space string resources.
		if (!TextUtils.isEmpty(awdDateTime)) {
			try {
				final CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(awdDateTime);

				return customDate.getDayOfTheWeek().concat(context.getString(R.string.txt_comma_space))
						.concat(customDate.getMonthString()).concat(context.getString(R.string.txt_single_space))
						.concat(customDate.getDay()).concat(context.getString(R.string.txt_comma_space))
						.concat(customDate.getTime());
			} catch (ParseException e) {
				LogUtil.e("UIUtils getFormattedDateTime", e.getMessage(), e);
			}
		}
		return "";
	}

	public static String getFormattedDateTimeRentalReceipt(String awdDateTime, Context context) {
		if (!TextUtils.isEmpty(awdDateTime)) {
			try {
				// Same layout as getFormattedDateTime with the full year inserted between the day
				// and the time.
				final CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(awdDateTime);
				return customDate.getDayOfTheWeek()
						.concat(context.getString(R.string.txt_comma_space))
						.concat(customDate.getMonthString())
						.concat(context.getString(R.string.txt_single_space))
						.concat(customDate.getDay())
						.concat(context.getString(R.string.txt_comma_space))
						.concat(customDate.getYearStringComplete())
						.concat(context.getString(R.string.txt_comma_space))
						.concat(customDate.getTime());
			} catch (ParseException e) {
				LogUtil.e("UIUtils getFormattedDateTimeRentalReceipt", e.getMessage(), e);
			}
		}
		return "";
	}

	public static String getFormattedDateTimeRes(String awdDateTime, Context context) {
		// Has no empty check, so an empty or null value goes straight to CalenderUtils; on
		// ParseException the empty default is returned.
		String createdAwdDateStr = "";

		try {
			final CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(awdDateTime);
			createdAwdDateStr = customDate.getDayOfTheWeek().concat(context.getString(R.string.txt_comma_space))
					.concat(customDate.getTime());
		} catch (ParseException e) {
			LogUtil.e("UIUtils getFormattedDateTimeRes", e.getMessage(), e);
		}
		return createdAwdDateStr;
	}

	@Nullable
	public static CustomAlertDialog getAlertDialog(AppCompatActivity activity, DialogData builder) {
		// Unlike showAlertDialog this ignores foreground state and returns the shown dialog so the
		// caller can dismiss it later; it returns null when either argument is missing.
		if (activity != null && builder != null) {
			CustomAlertDialog customAlertDialog = new CustomAlertDialog();
			customAlertDialog.setCustomAlertDialog(builder);
			customAlertDialog.show(activity.getSupportFragmentManager(), TAG);
			return customAlertDialog;

		}
		return null;
	}

	public static Drawable getDrawable(Context context, int drawableId) {
		// A resource id of 0 returns null instead of calling ContextCompat.
		if (context != null && drawableId != 0) {
			return ContextCompat.getDrawable(context, drawableId);
		} else {
			return null;
		}
	}

	public static boolean isNetworkAvailable(@Nullable Context context) {
		// Connected only when an active network exists and reports isConnected; a null context or
		// missing ConnectivityManager gives false.
		boolean isConnected = false;
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = null;
		if (cm != null) {
			activeNetwork = cm.getActiveNetworkInfo();
		}
		if (activeNetwork != null && activeNetwork.isConnected()) {
			isConnected = true;
		}
		return isConnected;
	}

	public static String getText(EditText editText) {
		// Returns the trimmed text; the EditText must not be null.
		return editText.getText().toString().trim();
	}

	public static ResizeImage getBitmapDeviceScale(Context context) {
		// Only the exact low, medium, high, xhigh and xxhigh densities have their own sizes; every
		// other density value, including higher ones, falls to the default size.
		int density = context.getResources().getDisplayMetrics().densityDpi;

		int width, height;
		switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				width = 240;
				height = 88;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				width = 240;
				height = 88;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				width = 405;
				height = 148;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				width = 610;
				height = 223;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				width = 810;
				height = 296;
				break;
			default:
				width = 1215;
				height = 444;
		}
		return new ResizeImage(width, height);
	}

	public static void openDialerScreen(Context context, @Nullable String number) {
		if (context != null && !TextUtils.isEmpty(number)) {
			Intent nativeScreen = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			try {
				context.startActivity(nativeScreen);
			} catch (ActivityNotFoundException e) {
				LogUtil.wtf(TAG, "Dialer Screen Exception: ", e);
				ToastUtil.showShortToast(context, context.getString(R.string.no_dialer));
			}
		}
	}

	public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
		// An unknown resource id makes ContextCompat throw before any type check.
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);

		// A BitmapDrawable hands back its own bitmap, not a copy, so callers should not recycle
		// it.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
			// Vector drawables are drawn at their intrinsic size into a new ARGB_8888 bitmap; any
			// other drawable type throws IllegalArgumentException.
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} else {
			throw new IllegalArgumentException("unsupported drawable type");
		}
	}

	public static void openBrowserScreen(Context context, @Nullable String url) {
		// Nothing happens for a null context or an empty URL; a missing browser is only logged,
		// with no toast as in openDialerScreen.
		if (context != null && !TextUtils.isEmpty(url)) {
			Intent webViewScreen = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				context.startActivity(webViewScreen);
			} catch (ActivityNotFoundException e) {
				LogUtil.wtf(TAG, "Browser Screen Exception: ", e);
			}
		}
	}

	@Nullable
	public static String getProductName(String productCode) {
		// productCode must not be null, since switching on a null String throws
		// NullPointerException; an unknown code returns null.
		final Resources appResources = AppUtil.getAppResources();
		String productName = null;

		switch (productCode) {
			case "GPS":
				productName = appResources.getString(R.string.txt_gps);
				break;
			case "CSS":
				productName = appResources.getString(R.string.safety_seats);
				break;
			case "CIS":
				productName = appResources.getString(R.string.infant_seats);
				break;
			case "XMR":
				productName = appResources.getString(R.string.txt_sirius_xm_radio);
				break;
			case "CSD":
				productName = appResources.getString(R.string.txt_curbside_drop_off);
				break;
			case "LDW":
				productName = appResources.getString(R.string.txt_loss_damage_waiver);
				break;
			case "PEP":
				productName = appResources.getString(R.string.txt_personal_effect_protection);
				break;
			case "ALI":
				productName = appResources.getString(R.string.txt_additional_liability_insurance);
				break;
			case "PAI":
				productName = appResources.getString(R.string.txt_personal_accident_insurance);
				break;
			case "GSO":
			// GSO and FSO both map to the same fuel plans label.
			case "FSO":
				productName = appResources.getString(R.string.txt_fuel_plans);
				break;
			case "RSN":
				productName = appResources.getString(R.string.txt_extended_roadside_assistance);
				break;
			case "TOL":
				productName = appResources.getString(R.string.e_Toll);
				break;
			case "ICW":
				productName = appResources.getString(R.string.txt_wifi);
				break;
			case "ICW_A":
				productName = appResources.getString(R.string.txt_view_wifi_pass);
				break;
			case "ER":
				productName = appResources.getString(R.string.txt_excess_reduction);
				break;
			case "PP":
				productName = appResources.getString(R.string.txt_protection_package);
				break;
		}

		return productName;
	}

	public static Drawable getProductDrawable(String productCode) {
		int resourceId;

		// Unknown codes fall back to the add icon, so this never returns a drawable for an
		// unmapped resource; a null code throws.
		switch (productCode) {
			case "WST":
				resourceId = R.drawable.ic_wst;
				break;
			case "MPG":
				resourceId = R.drawable.ic_mpg;
				break;
			case "GPS":
				resourceId = R.drawable.ic_icon_gps;
				break;
			case "BKR":
				resourceId = R.drawable.ic_bkr;
				break;
			case "BXL":
			case "BOX":
				resourceId = R.drawable.ic_bxl;
				break;
			case "BOB":
				resourceId = R.drawable.ic_child_safety;
				break;
			case "ROP":
				resourceId = R.drawable.ic_rop;
				break;
			case "BLK":
				resourceId = R.drawable.ic_blk;
				break;
			case "BXM":
				resourceId = R.drawable.ic_bxm;
				break;
			case "BXS":
				resourceId = R.drawable.ic_bxs;
				break;
			case "CSS":
				resourceId = R.drawable.ic_car_seat;
				break;
			case "RSP":
				resourceId = R.drawable.ic_rsp;
				break;
			case "CBS":
				resourceId = R.drawable.ic_booster_seat;
				break;
			case "CIS":
				resourceId = R.drawable.ic_infant_seat;
				break;
			case "TPR":
				resourceId = R.drawable.ic_tpr;
				break;
			case "TRO":
				resourceId = R.drawable.ic_tro;
				break;
			case "SKR":
			case "SKI":
				resourceId = R.drawable.ic_ski_racks;
				break;
			case "SNW":
				resourceId = R.drawable.ic_snw;
				break;
			case "SNC":
				resourceId = R.drawable.ic_tire_chains;
				break;
			case "HDL":
				resourceId = R.drawable.ic_hdl;
				break;
			case "PEP":
				resourceId = R.drawable.ic_personal_effects_protection;
				break;
			case "LDW":
				resourceId = R.drawable.ic_loss_damage_waiver;
				break;
			case "ALI":
				resourceId = R.drawable.ic_additional_liability_insurance;
				break;
			case "PAI":
				resourceId = R.drawable.ic_personal_accident;
				break;
			case "FSO":
			case "GSO":
				resourceId = R.drawable.ic_fuel_plans;
				break;
			case "RSN":
				resourceId = R.drawable.ic_extended_roadside_assistance;
				break;
			case "TOL":
				resourceId = R.drawable.ic_icon_e_toll;
				break;
			case "ICW":
			case "ICW_A":
				resourceId = R.drawable.ic_icon_wifi;
				break;
			case "XMR":
				resourceId = R.drawable.ic_siriusxm_radio;
				break;
			case "ADR":
				resourceId = R.drawable.ic_additional_driver;
				break;
			case "CSD":
				resourceId = R.drawable.ic_icon_curbside;
				break;
			case "FRD":
				resourceId = R.drawable.ic_icon_days_of_reservation;
				break;
			case "UPS":
				resourceId = R.drawable.ic_icon_car_upgrade;
				break;
			default:
				resourceId = R.drawable.ic_icon_add_red;
		}

		// Inflates with the application's resources and theme, not with a caller's context.
		return VectorDrawableCompat.create(AppUtil.getAppResources(), resourceId, AppUtil.getAppContext().getTheme());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; a lookup result of 0 means
		// it is not defined, and the method then returns 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static PopupWindow getPopupWindow(Context context, View view) {
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setContentView(view);
		// Sized to the full display, focusable and dismissable by outside touches, with a
		// transparent background so only the content view is visible.
		popupWindow.setWidth(UIUtil.getScreenWidth(context));
		popupWindow.setHeight(UIUtil.getScreenHeight(context));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
		return popupWindow;
	}

	public static int getTextViewHeight(TextView textView) {
		WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = null;
		if (wm != null) {
			display = wm.getDefaultDisplay();//deprecated
		}

		// If no display is available the width stays 0, and the measure below then limits the text
		// view to zero width.
		int width = 0;
		if (display != null) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		// Measures with the display width as an upper bound and unlimited height, giving the
		// height the text would need when wrapped to the screen width.
		textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}

	public static Spanned fromHtml(String html) {
		// API 24 and above use the two-argument form with legacy mode; older levels use the
		// single-argument method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(html);
		}
	}

	public static boolean isShowAgeError(String userAge, String maxAge) {
		boolean showError = false;
		try {
			// Both strings must parse as integers, otherwise the exception is logged and false is
			// returned; note the parsed values are stored under swapped names.
			int maxYearOld = Integer.parseInt(userAge);
			int age = Integer.parseInt(maxAge);

			// Any value of 25 or more collapses to "25+", so 30 and 27 compare equal, while "21"
			// against "25" becomes "21" against "25+" and reports an error.
			if (age >= 25) {
				maxAge = "25+";
			}

			if (maxYearOld >= 25) {
				userAge = "25+";
			}

			// A userAge of "0" never reports an error.
			if (!userAge.equalsIgnoreCase(maxAge) && !userAge.equalsIgnoreCase("0")) {
				showError = true;
			}
		} catch (NumberFormatException e) {
			LogUtil.wtf(TAG, "UIUtil.isShowAgeError NumberFormatException: ", e);
		}
		return showError;
	}

	public static boolean isShowCORError(String residenceCountryCode, String clientCountryCode) {
		boolean showError = true;
		// Compared ignoring case, so "us" and "US" match; clientCountryCode must not be null.
		if (clientCountryCode.equalsIgnoreCase(residenceCountryCode)) {
			showError = false;
		}
		return showError;
	}

	public static String roundOffTo2DecPlaces(String estTotalPrice) {

		// Formats with Locale.US so the decimal separator is always a dot; "7.5" gives "7.50",
		// empty input gives "0.00" and non-numeric input throws NumberFormatException.
		if (!TextUtils.isEmpty(estTotalPrice)) {
			double val = Double.parseDouble(estTotalPrice);
			return String.format(Locale.US, "%.2f", val);
		}
		return String.format(Locale.US, "%.2f", 0.0);
	}

	public static String formatAwd(String discountCode) {
		// Only an 8-character code is changed, by removing the character at index 5, so "12345X78"
		// becomes "1234578"; other lengths are returned as they are, and null throws.
		if (discountCode.length() == 8) {
			return new StringBuilder(discountCode).deleteCharAt(5).toString();
		}

		return discountCode;
	}

	public static String setPriceUnit(String currency, String price) {
		String priceWithUnit;
		// Empty price gives "", and an empty currency returns the price exactly as given without
		// rounding.
		if (TextUtils.isEmpty(price)) {
			priceWithUnit = "";
		} else if (TextUtils.isEmpty(currency)) {
			priceWithUnit = price;
		} else if ("USD".equalsIgnoreCase(currency)) {
			// For USD a minus sign is replaced by a space, which parseDouble ignores, and the sign
			// is put before the dollar sign; "-12.5" gives "-$12.50" and "1234.5" gives "
			// $1,234.50" with a leading space.
			if (price.contains("-")) {
				priceWithUnit = "-$" + currencyFormatter(roundOffTo2DecPlaces(price.replace("-", " ")));
			} else {
				priceWithUnit = " $" + currencyFormatter(roundOffTo2DecPlaces(price));
			}
		} else {
			// Other currencies put the code after the amount, for example "1,234.50 EUR".
			priceWithUnit = currencyFormatter(roundOffTo2DecPlaces(price)) + " " + currency;
		}
		return priceWithUnit;
	}

	public static String getFlightName(String flightCode) {
		List<AirlineInfoData> airlineInfoList = AppUtil.getAirlineData();
		// Case-insensitive linear search over the airline list; no list, no code or no match all
		// give an empty string.
		if (!UIUtil.isEmptyList(airlineInfoList)) {
			if (!TextUtils.isEmpty(flightCode)) {
				for (final AirlineInfoData airlineInfoData : airlineInfoList) {
					if (!TextUtils.isEmpty(airlineInfoData.getAirlineCode())) {
						if (airlineInfoData.getAirlineCode().equalsIgnoreCase(flightCode)) {
							return airlineInfoData.getAirlineName();
						}
					}
				}
			}
		}
		return "";
	}

	public static String getCountryName(String countryCode) {
		List<CountryData> countryList = new ArrayList<>();
		// Reads data/CountryData.json through MockUtil on each call; if that yields null the loop
		// has nothing to search and "" is returned.
		final CountryData countryDataResponse = MockUtil.getMockResponse("data/CountryData.json", CountryData.class);
		if (countryDataResponse != null) {
			final List<CountryData> countryDataList = countryDataResponse.getCountryDataList();
			countryList.addAll(countryDataList);
		}
		for (final CountryData countryData : countryList) {
			// Exact, case-sensitive code match; the first matching entry wins.
			if (countryData.getCountryCode().equals(countryCode)) {
				return countryData.getCountryName();
			}
		}
		return "";
	}

	public static boolean loadDirectionToLot(Context mContext, LocationDetails locationDetails) {
		// The address and both coordinates must be present before the map is opened; the return
		// value is true as soon as openGoogleMap has been called, whatever that call returned.
		if (mContext != null && locationDetails != null && locationDetails.getAddress() != null && locationDetails.getAddress().getLatitude() != null
				&& locationDetails.getAddress().getLongitude() != null) {
			openGoogleMap(mContext, locationDetails.getAddress().getLatitude(), locationDetails.getAddress().getLongitude());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens the Google Maps app with directions to the given coordinates.
	 *
	 * @param latitude  latitude of the destination
	 * @param longitude longitude of the destination
	 * @return true if the maps app could be started
	 */

	public static boolean openGoogleMap(Context mContext, double latitude, double longitude) {

		// The destination is written as latitude, then the txt_comma string resource, then
		// longitude, appended to the directions query.
		String map = "https://maps.google.com/maps?daddr=";
		map = map
				+ latitude
				+ mContext.getString(R.string.txt_comma)
				+ longitude;

		// open google map directly
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
		// Restricting the intent to the Google Maps package means no other app or browser can
		// handle it, and the call fails when Maps is absent.
		intent.setPackage("com.google.android.apps.maps");

		try {
			mContext.startActivity(intent); // Exception for no navigation app.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getWebViewUrl(String url) {
		String exactUrl = null;

		if (TextUtils.isEmpty(url)) {
			return null;
		}

		// The suffix check is case-sensitive; a PDF URL is URL-encoded as UTF-8 and wrapped in the
		// Google Docs embedded viewer so a web view can display it.
		if (url.endsWith(".pdf")) {
			try {
				exactUrl = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.e("getWebViewUrl Exception:", " " + e.getMessage(), e);
				return url;
			}
		} else {
			exactUrl = url;
		}
		return exactUrl;
	}

	public static SpannableString makeStringColored(int color, String msg) {
		SpannableString spannable = new SpannableString(msg);

		// Colors the whole message; msg must not be null.
		spannable.setSpan(new ForegroundColorSpan(color), 0, msg.length(), 0);
		return spannable;
	}

	public static void setCCIcon(ImageView imageView, String cardType) {
		// Both display names and short codes map to the same icon; unknown types get the generic
		// card icon, and a null type throws.
		switch (cardType) {
			case "Master":
			case "MasterCard":
			case "CM":
				imageView.setImageResource(R.drawable.ic_mastercard_small);
				break;
			case "American Express":
			case "CA":
				imageView.setImageResource(R.drawable.ic_american_express_small);
				break;
			case "Discover":
			case "CS":
				imageView.setImageResource(R.drawable.ic_discover_small);
				break;
			case "Visa":
			case "CX":
				imageView.setImageResource(R.drawable.ic_visa);
				break;
			case "Y":
			case "PayPal":
				imageView.setImageResource(R.drawable.ic_paypal);
				break;
			case "BC":
				imageView.setImageResource(R.drawable.ic_bank_card_small);
				break;
			case "CD":
				imageView.setImageResource(R.drawable.ic_diner_club_small);
				break;
			case "CJ":
				imageView.setImageResource(R.drawable.ic_jcb_small);
				break;
			case "SR":
				imageView.setImageResource(R.drawable.ic_sears_small);
				break;
			case "AV":
				imageView.setImageResource(R.drawable.ic_avis_small);
				break;
			case "CP":
				imageView.setImageResource(R.drawable.ic_phh_small);
				break;
			default:
				imageView.setImageResource(R.drawable.ic_credit_card_small);
		}
	}

	/**
	 * Builds the full address: the address lines, each on its own line,
	 * followed by a line with city, state and postal code.
	 *
	 * @return String - user address
	 */
	public static String getUserAddress(Address address) {
		final StringBuilder addressBuilder = new StringBuilder();
		final Resources appResources = AppUtil.getAppResources();
		String addressLine;

		if (address != null) {

			addressLine = address.getAddressLine1();
			if (!TextUtils.isEmpty(addressLine)) {
				addressBuilder.append(addressLine.trim());
			}

			addressLine = address.getAddressLine2();
			if (!TextUtils.isEmpty(addressLine)) {
				addressBuilder.append(appResources.getString(R.string.txt_next_line));
				addressBuilder.append(addressLine.trim());
			}

			addressLine = address.getAddressLine3();
			if (!TextUtils.isEmpty(addressLine)) {
				addressBuilder.append(appResources.getString(R.string.txt_next_line));
				addressBuilder.append(addressLine.trim());
			}

			// The separator before the city line is added whenever the address is non-null, even
			// if the city line turns out empty.
			addressBuilder.append(appResources.getString(R.string.txt_next_line));
			addressBuilder.append(getUserCityAddress(address));
		}

		return addressBuilder.toString();
	}

	/**
	 * Builds the address part with city, state and postal code.
	 *
	 * @return String - city, state and postal code
	 */

	private static String getUserCityAddress(Address address) {
		// The result is city, then the comma string resource and the state text, then the
		// single-space string resource and the postal code; for city "Austin", state "TX" and
		// postal "78701" the parts join in that order.
		final StringBuilder addressBuilder = new StringBuilder();
		final Resources appResources = AppUtil.getAppResources();
		String cityAddress;

		if (address != null) {
			cityAddress = address.getCity();
			if (!TextUtils.isEmpty(cityAddress)) {
				addressBuilder.append(cityAddress.trim());
			}

			// AppUtil.getStateCode converts the raw state code; the comma is added only when the
			// city was written first.
			cityAddress = AppUtil.getStateCode(address.getStateCode());
			if (!TextUtils.isEmpty(cityAddress)) {
				if (!TextUtils.isEmpty(addressBuilder)) {
					addressBuilder.append(appResources.getString(R.string.txt_comma));
				}
				addressBuilder.append(cityAddress.trim());
			}

			cityAddress = address.getPostalCode();
			// The space before the postal code is added even when nothing precedes it, so an
			// address with only a postal code starts with that space.
			if (!TextUtils.isEmpty(cityAddress)) {
				addressBuilder.append(appResources.getString(R.string.txt_single_space));
				addressBuilder.append(cityAddress.trim());
			}

		}

		return addressBuilder.toString();
	}

	/**
	 * Builds text with a bullet in front of each string of the given array.
	 */

	public static CharSequence getInfoMsgWithBullets(Context context, int resId) {
		// Each array entry gets its own line with a 16-pixel gap after the bullet.
		Resources res = context.getResources();
		String[] array = res.getStringArray(resId);
		CharSequence cs = "";

		for (String currentString : array) {
			SpannableString currentSpannable = new SpannableString(currentString + "\n");
			// The span stops before the added newline, so the bullet covers only the entry's own
			// text.
			currentSpannable.setSpan(new BulletSpan(16), 0, currentString.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			cs = TextUtils.concat(cs, currentSpannable);
		}

		return cs;
	}

	public static CharSequence getInfoMsgWithOutBullets(Context context, List<String> listStrings, int resId) {

		// The heading from resId is bolded, and the list entries follow it directly with no
		// separator, each ending in a newline.
		String bulletPointTxt = context.getString(resId);

		SpannableStringBuilder spStr = new SpannableStringBuilder(bulletPointTxt);
		spStr.setSpan(new StyleSpan(Typeface.BOLD), 0, bulletPointTxt.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		CharSequence cs = spStr;

		for (String currentString : listStrings) {
			SpannableString currentSpannable = new SpannableString(currentString + "\n");
			cs = TextUtils.concat(cs, currentSpannable);

		}

		return cs;


	}

	/**
	 * Colors and bolds the link text inside the full text and makes it clickable.
	 */

	public static SpannableStringBuilder getSpannableText(Context context, int fullText, int linkString,
														  ClickableSpan spanText, int colorResId) throws IndexOutOfBoundsException {

		// The link text is found by its first occurrence in the full text; the color, bold and
		// clickable spans all use that same range.
		String bulletPointTxt = context.getString(fullText);

		SpannableStringBuilder spStr = new SpannableStringBuilder(bulletPointTxt);

		try {
			String linkText = context.getString(linkString);
			// When the link text is absent indexOf gives -1 and the first setSpan throws
			// IndexOutOfBoundsException, which is caught here, so the plain text comes back with
			// no styling.
			int startDate = bulletPointTxt.indexOf(linkText);
			int endDate = startDate + linkText.length();

			spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), startDate,
					endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.BOLD), startDate, endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// A null ClickableSpan still leaves the link colored and bold, just not clickable.
			if (spanText != null) {
				spStr.setSpan(spanText, startDate, endDate, 0);
			}

		} catch (IndexOutOfBoundsException exception) {
			LogUtil.e("getSpannableText Exception:", " " + exception.getMessage(), exception);
		}

		return spStr;
	}

	public static SpannableStringBuilder getSpannableMessage(Context context, int fullText,
															 int linkString1, int linkString2,
															 ClickableSpan spanText1,
															 ClickableSpan spanText2) {
		// Each link is found by first occurrence; the first link gets primary color, normal style
		// and spanText1.
		SpannableStringBuilder spStr = new SpannableStringBuilder(context.getString(fullText));

		try {
			String bulletPointTxt = context.getString(fullText);

			String linkText = context.getString(linkString1);
			int startDate = bulletPointTxt.indexOf(linkText);
			int endDate = startDate + linkText.length();

			spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startDate,
					endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.NORMAL), startDate, endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(spanText1, startDate, endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The second link is styled only when both its resource id and its span are given.
			if (linkString2 != 0 && spanText2 != null) {

				String linkText2 = context.getString(linkString2);
				int startDate2 = bulletPointTxt.indexOf(linkText2);
				int endDate2 = startDate2 + linkText2.length();
				spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startDate2,
						endDate2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spStr.setSpan(new StyleSpan(Typeface.NORMAL), startDate2, endDate2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spStr.setSpan(spanText2, startDate2, endDate2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		} catch (IndexOutOfBoundsException ignored) {
		}
		return spStr;
	}

	public static SpannableStringBuilder getSpannableMessage(Context context, int fullText,
															 int linkString1, int linkString2, int linkString3,
															 ClickableSpan spanText1,
															 ClickableSpan spanText2,
															 ClickableSpan spanText3) {
		SpannableStringBuilder spStr = new SpannableStringBuilder(context.getString(fullText));

		try {
			String bulletPointTxt = context.getString(fullText);

			String linkText = context.getString(linkString1);
			int startDate = bulletPointTxt.indexOf(linkText);
			int endDate = startDate + linkText.length();

			// Colors and styles for all three links are applied before any clickable span.
			spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startDate,
					endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.NORMAL), startDate, endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String linkText2 = context.getString(linkString2);
			int startDate2 = bulletPointTxt.indexOf(linkText2);
			int endDate2 = startDate2 + linkText2.length();
			spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startDate2,
					endDate2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.NORMAL), startDate2, endDate2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String linkText3 = context.getString(linkString3);
			int startDate3 = bulletPointTxt.indexOf(linkText3);
			int endDate3 = startDate3 + linkText3.length();
			spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startDate3,
					endDate3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.NORMAL), startDate3, endDate3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Clickable spans are set only after all three link texts are found, so a missing
			// third link leaves the first two colored but not clickable.
			spStr.setSpan(spanText1, startDate, endDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(spanText2, startDate2, endDate2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(spanText3, startDate3, endDate3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		} catch (IndexOutOfBoundsException ignored) {
		}
		return spStr;
	}

	public static View getViewSeparator(Context context) {
		View separator = new View(context);
		// One pixel high, not one dp, and as wide as its LinearLayout parent, with a fixed gray
		// color.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		separator.setLayoutParams(params);
		separator.setBackgroundColor(Color.parseColor("#A8A4A1"));
		return separator;
	}

	/**
	 * Returns the terms of use, privacy, sign up, forgot password or loyalty terms URL
	 * for the given type, falling back to the bundled configuration when it is empty.
	 *
	 * @return the configured URL
	 */

	public static String getUrlConfig(String urlType) {
		// The stored configuration is tried first; an empty result retries with the file-based
		// configuration from data/urlConfiguration.json.
		String urlString = getString(urlType, getUrlConfig());
		if (TextUtils.isEmpty(urlString)) {
			return getString(urlType, getUrlConfigFromCache());
		} else {
			return urlString;
		}
	}

	private static URLConfig getUrlConfigFromCache() {
		return MockUtil.getMockResponse("data/urlConfiguration.json", URLConfig.class);
	}

	/**
	 * The terms-of-use types return fixed strings without reading the configuration; every other
	 * known type needs a non-null urlConfig with the matching nested sections, and an unknown type
	 * gives "".
	 */
	private static String getString(String urlType, URLConfig urlConfig) {
		switch (urlType) {
			case "termsOfUseUSCAURL":
			case "termsOfUseAUURL":
			case "termsOfUseNZURL":
			case "termsOfUseEMEAURL":
				return "https://www.carrental.example/en/legal-documents/terms-of-use";
			case "termsOfUseFRCAURL":
				return "https://www.carrental.example/fr/legal-documents/terms-of-use";
			case "privacyURLUSCA":
				return urlConfig.getAppURL().getPrivacyTermsURL().getUS();
			case "privacyURLFRCA":
				return urlConfig.getAppURL().getPrivacyTermsURL().getCAFR();
			case "privacyURLAU":
				return urlConfig.getAppURL().getPrivacyTermsURL().getAU();
			case "privacyURLNZ":
				return urlConfig.getAppURL().getPrivacyTermsURL().getNZ();
			case "signUpUSCAURL":
				return urlConfig.getAppURL().getSignupTerms().getUS();
			case "signUpFRCAURL":
				return urlConfig.getAppURL().getSignupTerms().getFRCA();
			case "signUpAUURL":
				return urlConfig.getAppURL().getSignupTerms().getAU();
			case "signUpNZURL":
				return urlConfig.getAppURL().getSignupTerms().getNZ();
			case "signUpEMEAURL":
				return urlConfig.getAppURL().getSignupTerms().getEMEA();
			case "forgotPWDURLUS":
				return urlConfig.getAppURL().getForgotPWD().getUS();
			case "forgotPWDURLFRCA":
				return urlConfig.getAppURL().getForgotPWD().getFrCA();
			case "forgotPWDURLAU":
				return urlConfig.getAppURL().getForgotPWD().getAU();
			case "forgotPWDURLNZ":
				return urlConfig.getAppURL().getForgotPWD().getNZ();
			case "loyaltyTermsURL":
				return urlConfig.getAppURL().getLoyaltyTerms();
		}
		return "";
	}

	public static URLConfig getUrlConfig() {
		// Gson returns null for a missing or empty stored string, which sends the lookup to the
		// file-based configuration.
		URLConfig userBean = new Gson().fromJson(PreferenceManager.getString("configuration"), URLConfig.class);
		if (userBean == null) {
			return getUrlConfigFromCache();
		} else {
			return userBean;
		}
	}

	/**
	 * This method will return user profile completion status
	 *
	 * @return the profile completion value, 0 if unknown
	 */
	public static int getUserProfileCompletionStatus(Activity activity) {
		// Authenticated or recognized users read the value from the stored customer's membership
		// details; otherwise it comes from the created-profile response, but only when that
		// response has a customer with membership details.
		int profileCompletionStatus = 0;
		String profileCompletion = "";
		if (AppUtil.isUserAuthOrRecognized()) {

			profileCompletion = DBManager.getCustomer().getMembershipDetails().getProfileCompletion();

		} else {
			if (CreateProfileResponse.getCreateProfileResponse() != null
					&& CreateProfileResponse.getCreateProfileResponse().getCustomer() != null
					&& CreateProfileResponse.getCreateProfileResponse().getCustomer().getMembershipDetails() != null) {

				profileCompletion = CreateProfileResponse.getCreateProfileResponse().getProfileCompletion();

			}
		}
		// An empty value leaves 0, but a non-numeric one throws NumberFormatException from
		// parseInt.
		if (!TextUtils.isEmpty(profileCompletion)) {
			profileCompletionStatus = Integer.parseInt(profileCompletion);
		}
		return profileCompletionStatus;
	}

	public static int getUserProfileCompletionStatus(MembershipDetails membershipDetails) {
		int profileCompletionStatus = 0;
		// Starts from "0"; a null membershipDetails for an authenticated user falls through to the
		// created-profile branch instead.
		String profileCompletion = "0";
		if (AppUtil.isUserAuthOrRecognized() && membershipDetails != null) {

			profileCompletion = membershipDetails.getProfileCompletion();

		} else {
			if (CreateProfileResponse.getCreateProfileResponse() != null
					&& CreateProfileResponse.getCreateProfileResponse().getCustomer() != null
					&& CreateProfileResponse.getCreateProfileResponse().getCustomer().getMembershipDetails() != null) {
				profileCompletion = CreateProfileResponse.getCreateProfileResponse().getProfileCompletion();

			}
		}
		// A null profile completion from either source counts as empty and yields 0.
		if (!TextUtils.isEmpty(profileCompletion)) {
			profileCompletionStatus = Integer.parseInt(profileCompletion);
		}
		return profileCompletionStatus;
	}

	public static String setContinueBtn(String currency, String estimatedTotal, String totalAmount, String duration) {
		String price = "";
		// All of estimatedTotal, totalAmount and duration must be present, otherwise the result is
		// empty.
		if (!TextUtils.isEmpty(estimatedTotal) && !TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(duration)) {

			// USD gives "Pay ($45.50 per day)" for totalAmount "Pay", estimate "45.5" and duration
			// "per day"; another currency puts its code after the amount; no currency leaves no
			// space before the duration, as in "Pay (45.50per day)".
			if ("USD".equalsIgnoreCase(currency)) {
				price = totalAmount + " ($" + roundOffTo2DecPlaces(estimatedTotal) + " " + duration + ")";
			} else if (!TextUtils.isEmpty(currency)) {
				price = totalAmount + " (" + roundOffTo2DecPlaces(estimatedTotal) + " " + currency + " " + duration + ")";
			} else {
				price = totalAmount + " (" + roundOffTo2DecPlaces(estimatedTotal) + duration + ")";
			}
		}

		return price;
	}

	public static String setEstimateTotalText(String currency, String estimatedTotal) {
		String price = "";
		if (!TextUtils.isEmpty(estimatedTotal)) {

			// "45.5" becomes "$45.50" for USD, "45.50 EUR" for EUR and "45.50" with no currency;
			// an empty estimate gives "".
			if ("USD".equalsIgnoreCase(currency)) {
				price = "$" + roundOffTo2DecPlaces(estimatedTotal);
			} else if (!TextUtils.isEmpty(currency)) {
				price = roundOffTo2DecPlaces(estimatedTotal) + " " + currency;
			} else {
				price = roundOffTo2DecPlaces(estimatedTotal);
			}
		}
		return price;
	}

	public static String getLabels(List<String> labels) {
		StringBuilder messageLabels = new StringBuilder();
		// ["a", "b", "c"] becomes "{a;b;c}", a single label "x" becomes "{x}", and a null or empty
		// list gives "" with no braces.
		if (labels != null && !labels.isEmpty()) {
			messageLabels.append("{");
			for (int i = 0; i < labels.size(); i++) {
				if ((i + 1) < labels.size()) {
					messageLabels.append(labels.get(i)).append(";");
				} else {
					messageLabels.append(labels.get(i));
				}
			}
			messageLabels.append("}");
		}
		return messageLabels.toString();
	}

	public static void setCountryValue(Spinner spinner, String country) {
		if (!TextUtils.isEmpty(country)) {
			// Every adapter item must be a CountryData or the cast throws; the first item whose
			// code matches exactly is selected, and with no match the selection is unchanged.
			for (int i = 0; i < spinner.getCount(); i++) {
				final CountryData spinnerItem = (CountryData) spinner.getAdapter().getItem(i);
				if (spinnerItem != null && !TextUtils.isEmpty(spinnerItem.getCountryCode())) {
					String itemCountry = spinnerItem.getCountryCode();
					if (itemCountry.equals(country)) {
						spinner.setSelection(i);
						return;
					}
				}
			}
		}
	}

	public static void setStateValue(Spinner spinner, String state) {
		// Same search as setCountryValue over StateData items, but a null spinner is tolerated
		// here.
		if (spinner != null) {
			if (!TextUtils.isEmpty(state)) {
				for (int i = 0; i < spinner.getCount(); i++) {
					final StateData spinnerItem = (StateData) spinner.getAdapter().getItem(i);
					if (spinnerItem != null && !TextUtils.isEmpty(spinnerItem.getStateCode())) {
						String itemCountry = spinnerItem.getStateCode();
						if (itemCountry.equals(state)) {
							spinner.setSelection(i);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Each part is optional, so either the message or the border can be updated alone.
	 */
	public static void setErrorField(boolean isError, TextView errorTextView, View border) {
		if (errorTextView != null) {
			errorTextView.setVisibility(isError ? View.VISIBLE : View.GONE);
		}
		if (border != null) {
			border.setBackgroundResource(isError ? R.drawable.border_red : R.drawable.cardview_border);
		}
	}

	public static String currencyFormatter(String number) {
		// Groups thousands and keeps two decimals using the default locale's symbols, so
		// "1234567.891" gives "1,234,567.89" in an English locale; unparsable input is returned
		// unchanged and null gives "".
		if (number != null) {
			DecimalFormat formatter = new DecimalFormat("#,##0.00");
			double d;
			try {
				d = Double.parseDouble(number);
			} catch (NumberFormatException ex) {
				LogUtil.e("UIUtil currency formatter", ex.getMessage());
				return number;
			}
			return formatter.format(d);
		} else {
			return "";
		}
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static String getTermsOfUseURL(String countryCode) {
		// Uppercased with the default locale, and a null code throws; NZ and AU have their own
		// keys, and every other country picks the French or the US/Canada key by client language.
		final String clientLocaleCountryCode = countryCode.toUpperCase();
		String url;
		switch (clientLocaleCountryCode) {
			case "NZ":
				url = UIUtil.getUrlConfig("termsOfUseNZURL");
				break;
			case "AU":
				url = UIUtil.getUrlConfig("termsOfUseAUURL");
				break;
			default:
				if (AppUtil.getClientLanguageCode().equalsIgnoreCase("FR")) {
					url = UIUtil.getUrlConfig("termsOfUseFRCAURL");
				} else {
					url = UIUtil.getUrlConfig("termsOfUseUSCAURL");
				}
				break;
		}
		return url;
	}

	public static String getPrivacyTermsURL(String countryCode) {
		// Same country and language selection as getTermsOfUseURL, applied to the privacy URL
		// keys.
		final String clientLocaleCountryCode = countryCode.toUpperCase();
		String url;
		switch (clientLocaleCountryCode) {
			case "NZ":
				url = UIUtil.getUrlConfig("privacyURLNZ");
				break;
			case "AU":
				url = UIUtil.getUrlConfig("privacyURLAU");
				break;

			default:
				if (AppUtil.getClientLanguageCode().equalsIgnoreCase("FR")) {
					url = UIUtil.getUrlConfig("privacyURLFRCA");
				} else {
					url = UIUtil.getUrlConfig("privacyURLUSCA");
				}
				break;
		}
		return url;
	}

	public static String getSigUpTermsURL(String countryCode) {
		String url;

		// An empty country code defaults to the US/Canada sign-up terms.
		if (!TextUtils.isEmpty(countryCode)) {

			final String clientLocaleCountryCode = countryCode.toUpperCase();

			switch (clientLocaleCountryCode) {
				case "AU":
					url = UIUtil.getUrlConfig("signUpAUURL");
					break;
				case "NZ":
					url = UIUtil.getUrlConfig("signUpNZURL");
					break;
				case "CA":
					// Compared with equals, so only a lowercase "fr" language code selects the
					// French Canadian terms here.
					if (AppUtil.getClientLanguageCode().equals("fr")) {
						url = UIUtil.getUrlConfig("signUpFRCAURL");
					} else {
						url = UIUtil.getUrlConfig("signUpUSCAURL");
					}
					break;
				case "US":
				case "CX":
				case "PR":
				case "CV":
					url = UIUtil.getUrlConfig("signUpUSCAURL");
					break;
				// Any country not listed above gets the EMEA sign-up terms.
				default:
					url = UIUtil.getUrlConfig("signUpEMEAURL");
					break;
			}
		} else {
			url = UIUtil.getUrlConfig("signUpUSCAURL");
		}

		return url;
	}

	public static DialogData showRentalWifiDetailsDialog(final Context mContext, @Nullable String networkSSID, @Nullable String networkPassword) {
		// Only builds the dialog data; showing it is left to the caller.
		DialogData details = new DialogData();
		details.setTitle(mContext.getString(R.string.txt_view_password_title));

		final ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// Tapping the link dials the same contact string that is displayed.
				UIUtil.openDialerScreen(mContext, mContext.getString(R.string.txt_wifi_contact_android));
			}
		};

		// The full text and the link text are the same resource, so the whole contact message
		// becomes one red, bold, clickable link.
		final CharSequence incorrectPasswordMsg = UIUtil.getSpannableText(mContext, R.string.txt_wifi_contact_android,
				R.string.txt_wifi_contact_android, clickableSpan, R.color.color_clickable_red);

		// The SSID and password are formatted into the HTML string before parsing; a null value is
		// written by String.format as the text "null".
		CharSequence wifiSsidStr = UIUtil.fromHtml(mContext.getString(R.string.txt_wifi_dialog_msg_android, networkSSID, networkPassword));
		wifiSsidStr = TextUtils.concat(wifiSsidStr, " ", incorrectPasswordMsg);

		details.setMessage(wifiSsidStr);
		details.setTitleIcon(R.drawable.ic_icon_wifi);
		details.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
		details.setCancelable(false);
		details.setGravity(true);

		return details;
	}

	public static int dpToPx(int dp)
	{
		// Uses the system display metrics rather than a context's, and truncates, so 10 dp at
		// density 2.625 gives 26 px.
		DisplayMetrics displayMetrics = Resources.getSystem ().getDisplayMetrics ();
		int px = (int) (dp * displayMetrics.density);
		return px;
	}

	public static void showSnackBar(View view, String text, String buttonName)
	{
		// Passes 0 and bottom gravity to CustomSnackBar.make; the close icon action dismisses the
		// bar.
		final CustomSnackBar snackbar = CustomSnackBar.make(view, text, buttonName, 0, Gravity.BOTTOM);

		if (snackbar != null)
		{
			snackbar.setAction (R.drawable.ic_close, new View.OnClickListener ()
			{
				@Override
				public void onClick (View v)
				{
					snackbar.dismiss ();

				}
			});
			snackbar.show();

		}

	}

	public static int getToolBarHeight (@NonNull Context context) {
		// Returns -1 when the theme defines no action bar size; the TypedArray must be recycled
		// after reading.
		final TypedArray styledAttributes = context.obtainStyledAttributes (new int[]{R.attr.actionBarSize});
		int toolBarHeight = styledAttributes.getDimensionPixelSize (0, -1);
		styledAttributes.recycle ();
		return toolBarHeight;
	}

	public static void focusOnView(final ScrollView scroll, final View view) {
		// Posting defers the scroll until queued layout work has run, so getTop reflects the
		// laid-out position; getTop is relative to the view's own parent, and the Handler must be
		// created on a thread with a Looper.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, view.getTop());
			}
		});
	}

	public static void showSnackBarWithAction (Activity activity, View mainView, String snackBarText, String actionName)
	{

		// The Handler runs on the calling thread's Looper; after one second the snackbar is shown
		// on the activity's UI thread.
		Handler handler = new Handler ();
		handler.postDelayed (new Runnable ()
		{
			@Override
			public void run ()
			{
				activity.runOnUiThread (new Runnable ()
				{
					@Override
					public void run ()
					{
						showSnackBar (mainView, snackBarText, actionName);
					}
				});

			}
		}, 1000L);
	}

	public static void showSnackBarWithoutActionBudget (Activity activity, View mainView, String
			snackBarText, String buttonName)
	{
		Handler handler = new Handler ();
		// After half a second this shows a snackbar with -2 passed to make and an orange close
		// icon, then dismisses the shared progress dialog.
		handler.postDelayed (new Runnable ()
		{
			@Override
			public void run ()
			{
				activity.runOnUiThread (new Runnable ()
				{
					@Override
					public void run ()
					{
						final CustomSnackBar snackbar = CustomSnackBar.make (mainView, snackBarText, buttonName, -2, Gravity.BOTTOM);

						if (snackbar != null)
						{
							snackbar.setAction(R.drawable.ic_close_orange, new View.OnClickListener ()
							{
								@Override
								public void onClick (View v)
								{
									snackbar.dismiss ();

								}
							});

							// Guards against showing a bar that is already visible.
							if(!snackbar.isShown())
							{
								snackbar.show();
							}

						}

						if(mProgressDialog != null)
						mProgressDialog.dismiss();
					}
				});

			}
		}, 500L);
	}
	public static void scrollToView(final ScrollView scrollViewParent, final View view) {
		// Get deepChild Offset
		Point childOffset = new Point();
		// Sums offsets from the view up to the scroll view, so the view can be nested at any depth
		// inside it.
		getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);
		// Scroll to child.
		scrollViewParent.smoothScrollTo(0, childOffset.y);
	}

	private static void getDeepChildOffset(final ViewGroup parent, final ViewParent child, final View
			view, final Point accumulatedOffset) {
		// Every ancestor up to the scroll view must be a ViewGroup, and the view must lie inside
		// parent; a view inside a LinearLayout at top 100, itself at top 40 within its parent,
		// gives y of 140.
		ViewGroup parentGroup = (ViewGroup) child;
		accumulatedOffset.x += view.getLeft();
		accumulatedOffset.y += view.getTop();
		// Stops once the scroll view is reached, after adding the offset of its direct child.
		if (parentGroup.equals(parent)) {
			return;
		}
		getDeepChildOffset(parent, parentGroup.getParent(), parentGroup, accumulatedOffset);
	}

	public static String getLocationAddress(Address address) {
		final Resources appResources = AppUtil.getAppResources();
		String locationAddressStr = "";
		// City, state, postal code and country are appended in that order; the comma string
		// follows the city, and each later field is preceded by the single-space string.
		if (address != null) {

			String addressStr = address.getCity();
			locationAddressStr = appendAddressField(locationAddressStr, addressStr, true, appResources);

			addressStr = AppUtil.getStateCode(address.getStateCode());
			locationAddressStr = appendAddressField(locationAddressStr, addressStr, false, appResources);

			addressStr = address.getPostalCode();
			locationAddressStr = appendAddressField(locationAddressStr, addressStr, false, appResources);

			addressStr = address.getCountryCode();
			locationAddressStr = appendAddressField(locationAddressStr, addressStr, false, appResources);
		}
		return locationAddressStr;
	}

	public static String appendAddressField(String locationAddress, String addressField, boolean
			appendComma, Resources resources) {
		// Blank or whitespace-only fields are skipped; a space is added only when something is
		// already written, and the comma, when asked for, comes right after the field.
		if (!TextUtils.isEmpty(addressField) && !addressField.trim().isEmpty()) {
			if (!TextUtils.isEmpty(locationAddress) && !locationAddress.trim().isEmpty()) {
				locationAddress = locationAddress + resources.getString(R.string.txt_single_space);
			}
			locationAddress = locationAddress + addressField + (appendComma ? resources.getString(R.string.txt_comma) : "");
		}
		return locationAddress;
	}

	public static String getCurrentDate() {
		// Uses the default locale and the device's current date.
		SimpleDateFormat destinationFormat = new SimpleDateFormat("dd/MM/yyyy");
		return destinationFormat.format(new Date());
	}

	public static Drawable getLabelDrawable(int type) {
		int resourceId = 0;
		switch (type) {
			case 1:
				resourceId = R.drawable.ic_flag_yellow_one;
				break;
			case 2:
				resourceId = R.drawable.ic_flag_green_two;
				break;
			case 3:
			// Types 3 and 7 share one flag; any other type leaves the resource id at 0, which is
			// still passed to VectorDrawableCompat.create.
			case 7:
				resourceId = R.drawable.ic_flag_blue_seven;
				break;
			case 4:
				resourceId = R.drawable.ic_flag_maroon_four;
				break;
			case 5:
				resourceId = R.drawable.ic_flag_sky_blue_five;
				break;
			case 6:
				resourceId = R.drawable.ic_flag_orange_six;
				break;
			default:
				break;
		}

		return VectorDrawableCompat.create(AppUtil.getAppResources(), resourceId, AppUtil.getAppContext().getTheme());
	}

	public static String getLabelName(int type) {

		// Only types 1 to 3 have names; every other type returns null.
		String labelsName = null;
		final Resources appResources = AppUtil.getAppResources();

		switch (type) {
			case 1:
				labelsName = appResources.getString(R.string.txt_merchandise_label_1);
				break;
			case 2:
				labelsName = appResources.getString(R.string.txt_merchandise_label_2);
				break;
			case 3:
				labelsName = appResources.getString(R.string.txt_merchandise_label_3);
				break;
			default:
				break;
		}

		return labelsName;
	}

	private static boolean isProductValueAvailable(String currency, String priceForDuration, String rateForDuration) {
		// Because && binds tighter than ||, this is true when a price is present together with
		// either a currency or a rate.
		return !TextUtils.isEmpty(currency) && !TextUtils.isEmpty(priceForDuration) ||
				(!TextUtils.isEmpty(rateForDuration) && !TextUtils.isEmpty(priceForDuration));
	}

	// 1: rate from backend, 2: client side price, 3: client side free
	private static int getProductPriceType(String currency, String rateForDuration) {
		// A rate takes priority over a currency, so both present gives type 1.
		if (!TextUtils.isEmpty(rateForDuration)) {
			return 1;
		} else if (!TextUtils.isEmpty(currency)) {
			return 2;
		} else {
			return 3;
		}
	}

	@NonNull
	public static String getProductValue(String currency, String priceForDuration, String rateForDuration) {
		String value;
		// Once this check passes, the price and a currency or rate are present, so type is always
		// 1 or 2 below.
		if (!isProductValueAvailable(currency, priceForDuration, rateForDuration)) {
			return "";
		}

		int type = getProductPriceType(currency, rateForDuration);

		switch (type) {
			case 1:
				value = rateForDuration;
				break;
			case 2:
				value = currency;
				break;
			default:
				value = "";
				break;
		}

		return value;
	}

	@NonNull
	public static String getProductValueText(String currency, String priceForDuration, String rateForDuration) {
		// getProductValue returns "" when no value is available, so with only currency "USD" the
		// type-2 branch yields just the per-day string.
		String value = getProductValue(currency, priceForDuration, rateForDuration);
		String valueText;

		int type = getProductPriceType(currency, rateForDuration);

		switch (type) {
			case 1:
				// priceForDuration is passed as setPriceUnit's currency argument and value as its
				// price; with price "5" and rate "10", setPriceUnit("5", "10") gives "10.00 5".
				valueText = setPriceUnit(priceForDuration, value);
				break;
			case 2:
				valueText = setPriceUnit(priceForDuration, value).concat(AppUtil.getAppResources().getString(R.string.per_day));
				break;
			default:
				valueText = "";
				break;
		}

		return valueText;
	}

	public static String getUrl() {
		String url;
		// Chooses the forgot-password URL by residence country; Canada picks French or US by
		// client language, and every other country gets the US URL.
		switch (AppUtil.getCountryCodeOfResidence()) {
			case "US":
				url = UIUtil.getUrlConfig("forgotPWDURLUS");
				break;
			case "AU":
				url = UIUtil.getUrlConfig("forgotPWDURLAU");
				break;
			case "NZ":
				url = UIUtil.getUrlConfig("forgotPWDURLNZ");
				break;
			case "CA":

				if (AppUtil.getClientLanguageCode().equalsIgnoreCase("FR")) {
					url = UIUtil.getUrlConfig("forgotPWDURLFRCA");
				} else {
					url = UIUtil.getUrlConfig("forgotPWDURLUS");
				}
				break;
			default:
				url = UIUtil.getUrlConfig("forgotPWDURLUS");
				break;
		}

		return url;
	}

	public static int getLabelTextColor(int type) {
		int color;

		// Returns a color resource id, not a color value; unknown types return 0.
		switch (type) {
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
				color = R.color.color_white;
				break;
			case 1:
			case 5:
				color = R.color.colorAccent;
				break;
			default:
				color = 0;
				break;
		}

		return color;
	}

	/**
	 * Clears the field when its trimmed text contains "*", unless it equals the optional preset
	 * text, so a starred placeholder disappears on the first edit.
	 */
	public static class DefaultTextClearTextWatcher implements TextWatcher {
		private EditText mEditText;
		private String mText;

		public DefaultTextClearTextWatcher(EditText editText) {
			mEditText = editText;
		}
		public DefaultTextClearTextWatcher(EditText editText,String text) {
			mEditText = editText;
			mText = text;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			final String password = mEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(mText)) {
				// Text matching mText exactly is kept even though it contains stars.
				if (!mText.equals(password)) {
					if (!TextUtils.isEmpty(password) && password.contains("*")) {
						// Clearing triggers afterTextChanged again with empty text, which changes
						// nothing, so there is no loop.
						mEditText.setText("");
					}
				}
			} else {
				if (!TextUtils.isEmpty(password) && password.contains("*")) {
					mEditText.setText("");
				}
			}

		}
	}

	/**
	 * Clears the field whenever its trimmed text contains "*", with no exception for preset text.
	 */
	public static class ClearStarText implements TextWatcher {
		private EditText editText;

		public ClearStarText(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			final String password = editText.getText().toString().trim();
			if (!TextUtils.isEmpty(password) && password.contains("*")) {
				// The nested callback sees empty text and stops, so this cannot repeat.
				editText.setText("");
			}
		}
	}

}
