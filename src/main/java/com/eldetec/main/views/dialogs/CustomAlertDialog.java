/*
 * Builds an alert dialog inside a DialogFragment from a DialogData object, which supplies the
 * icon, button texts and colors, click handlers and cancel rules. The data is passed in through
 * setCustomAlertDialog and read later in onCreateDialog. There it is applied to a
 * CustomDialogBuilder, and the button styling is finished once the dialog is shown.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.models.DialogData;

import java.util.Objects;

public class CustomAlertDialog extends DialogFragment {
    private DialogData mDialogData;
    private boolean mIsUpdate;
    private CustomDialogBuilder customDialogBuilder;

    /**
     * A null argument is ignored and any earlier data is kept. This must be called before
     * onCreateDialog, which reads these fields.
     */
    public void setCustomAlertDialog(DialogData dialogData,boolean isUpdate) {
        if (dialogData == null) {
            return;
        }

        mDialogData = dialogData;
        mIsUpdate = isUpdate;
    }

    public void setCustomAlertDialog(DialogData dialogData) {
        if (dialogData == null) {
            return;
        }

        mDialogData = dialogData;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog;
        customDialogBuilder = new CustomDialogBuilder(getActivity(),mDialogData);

        // An icon value of 0 means no icon.
        if (mDialogData != null && mDialogData.getIcon() != 0) {
            customDialogBuilder.setIcon(mDialogData.getIcon());
        }

        if (mDialogData != null && !TextUtils.isEmpty(mDialogData.getPositiveBtnText())) {
            customDialogBuilder.setPositiveButton(mDialogData.getPositiveBtnText(), new PositiveBtClickListener());
        }

        if (mDialogData != null && !TextUtils.isEmpty(mDialogData.getNegativeBtnText())) {
            customDialogBuilder.setNegativeButton(mDialogData.getNegativeBtnText(), mDialogData.getNegativeBtnClick());
        }
        // Without data the dialog cannot be cancelled.
        setCancelable(mDialogData != null && mDialogData.isCancelable());
        dialog = customDialogBuilder.create();

        try {
            // Styling is done on show because AlertDialog creates its buttons only when the dialog
            // is shown, so getButton would return null before that.
            dialog.setOnShowListener(dialogInterface -> {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                if (mDialogData != null && mDialogData.isCapsDisable()) {
                    negativeButton.setAllCaps(false);
                    positiveButton.setAllCaps(false);
                }

                if (mDialogData != null && mDialogData.getPositiveButtonColor() != 0) {
                    positiveButton.setTextColor(mDialogData.getPositiveButtonColor());
                }

                if (mDialogData != null && mDialogData.getNegativeButtonColor() != 0) {
                    negativeButton.setTextColor(mDialogData.getNegativeButtonColor());
                }

                // This replaces the button's own click handler, so PositiveBtClickListener and the
                // automatic dismiss no longer run; the accept listener must close the dialog
                // itself.
                if (mDialogData != null && mDialogData.getAcceptClick() != null) {
                    positiveButton.setOnClickListener(mDialogData.getAcceptClick());
                }
            });

            if (mIsUpdate) {
                // In update mode, releasing the back key finishes every activity in the task, and
                // the key event is consumed.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getAction() == KeyEvent.ACTION_UP)) {
                        Objects.requireNonNull(getActivity()).finishAffinity();
                        return true;
                    } else {
                        return false;
                    }
                });
            }
            // Keeps this fragment instance across configuration changes, so mDialogData and
            // mIsUpdate, which are not saved to a Bundle, survive.
            setRetainInstance(true);
        } catch (NullPointerException e) {
            // If wiring the listeners throws a NullPointerException, the message is logged and the
            // dialog is still returned.
            LogUtil.e("CustomAlertDialog", e.getMessage());
        }
        return dialog;
    }

    private class PositiveBtClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // A supplied positive handler takes the place of the default dismiss. The interface
            // callback below runs in both cases.
            if (mDialogData.getPositiveBtnClick() != null) {
                mDialogData.getPositiveBtnClick().onClick(dialogInterface, i);
            } else {
                dismiss();
            }

            if (mDialogData.getiCustomAlertDialog() != null) {
                mDialogData.getiCustomAlertDialog().onPositiveBtnClick();
            }
        }
    }

    /**
     * Returns null until onCreateDialog has run.
     */
    public CustomDialogBuilder getCustomDialogBuilder() {
        return customDialogBuilder;
    }
}
