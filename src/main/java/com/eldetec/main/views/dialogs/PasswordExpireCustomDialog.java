/*
 * Shows a titleless password-expiry dialog with a message, an alert image, a close icon and one
 * action button. The constructor inflates the layout and wires the close icon. Each setter then
 * looks up its own view in that inflated content, so callers set the message, button and image
 * after construction and before show.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class PasswordExpireCustomDialog {
    private final Dialog mDialog;


    public PasswordExpireCustomDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches do not close it, so the close icon and the single button
        // are the only ways out.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_password_expire_custom);

        ImageView iconCancel = mDialog.findViewById(R.id.dialog_custom_close_image);
        iconCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through this icon never calls the button listener.
                mDialog.dismiss();
            }
        });
    }


    public void setDialogMessage(String message) {
        TextView txtMessage = mDialog.findViewById(R.id.dialog_custom_message);
        // A null message keeps whatever text the layout already holds.
        if (message != null)
            txtMessage.setText(message);
    }

    /* Set the text of the single button and its listener for action.
      The dialog is dismissed before the listener is called.
   */
    public void setSingleButton(final String text, final SingleButtonClickListener buttonClickListener) {
        CustomTextView btnOne = mDialog.findViewById(R.id.dialog_btn_new_password);
        if (text != null) btnOne.setText(text);
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // With a null listener the button behaves like the close icon and only dismisses.
                if (buttonClickListener != null) {
                    buttonClickListener.singleButtonClicked();
                }
            }
        });
    }


    /* Set the alert image here by sending the drawable id  */
    public void setAlertImage(int drawableID) {
        ImageView alertImage = mDialog.findViewById(R.id.dialog_custom_alert_image);
        alertImage.setImageResource(drawableID);
    }

    /**
     * Show the dialog method
     */
    public void show() {
        if (!(mDialog == null))
            mDialog.show();
    }

    /**
     * Single button click event
     */
    public interface SingleButtonClickListener {
        void singleButtonClicked();
    }
}
