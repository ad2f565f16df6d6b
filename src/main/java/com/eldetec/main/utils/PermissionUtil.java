/*
 * Wraps Android runtime-permission checks and requests, and builds the two alert dialogs shown
 * around them. checkPermission and shouldShowPermissionRationale delegate to the support-library
 * helpers, and askPermissionInActivity requests a single permission only when it is not yet
 * granted. askPermissionWithRationale explains the need in a dialog whose Allow button issues that
 * request, while openSettings offers a button to this app's system details page. Both dialogs are
 * non-cancelable, are shown through UIUtil.showAlertDialog and need a context that is an
 * AppCompatActivity.
 */
package com.eldetec.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eldetec.main.views.interfaces.OnCancelPermission;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

public final class PermissionUtil {

    public static boolean checkPermission(Context context, String name) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    public static void askPermissionInActivity(
            Context context, String name, int requestCode) {
        // The cast runs before the permission check, so context must be an Activity even when the
        // permission is already granted. The outcome reaches that Activity's
        // onRequestPermissionsResult with requestCode.
        Activity activity = ((Activity) context);
        if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{name}, requestCode);
        }
    }

    public static boolean shouldShowPermissionRationale(Activity activity, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public static void openSettings(final Context context, String message, OnCancelPermission onCancel) {
        final DialogData data = new DialogData();
        data.setCancelable(false);
        data.setMessage(message);
        data.setTitle(context.getResources().getString(R.string.oops));
        data.setPositiveBtnText(context.getString(R.string.open_settings));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI points the details screen at this app's own package.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets startActivity launch from the given context. NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the
                // recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        data.setNegativeBtnText(context.getString(R.string.txt_btn_cancel));
        data.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before onCancel runs; onCancel may be null, and then
                // cancelling only closes the dialog.
                dialog.dismiss();
                if (onCancel != null) {
                    onCancel.OnCancel();
                }
            }
        });
        // The cast requires context to be an AppCompatActivity; any other Context throws
        // ClassCastException here.
        UIUtil.showAlertDialog(((AppCompatActivity) context), data);
    }

    public static void askPermissionWithRationale(
            final Context context, String message, final String name, final int requestCode,
            final OnCancelPermission onCancel) {
        final DialogData data = new DialogData();
        data.setCancelable(false);
        data.setMessage(message);
        data.setTitle(context.getResources().getString(R.string.oops));
        data.setPositiveBtnText(context.getString(R.string.allow));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Allow only issues the request, and its outcome still arrives through
                // onRequestPermissionsResult with requestCode.
                askPermissionInActivity(context, name, requestCode);
            }
        });
        data.setNegativeBtnText(context.getString(R.string.txt_btn_cancel));
        data.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here onCancel runs before the dismiss, the reverse of the order in openSettings.
                if (onCancel != null) {
                    onCancel.OnCancel();
                }
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(((AppCompatActivity) context), data);
    }
}
