/*
 * Shows a round progress bar with an optional icon, a title, a message, optional username and
 * wizard-number rows, and a positive button. The content comes from the DialogData handed to
 * setCustomAlertDialog before the view is created. The progress value is shown either animated or
 * set directly, as DialogData requests. Rows whose text is empty are removed.
 */
package com.eldetec.budget.views.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.RoundProgressBar;
import com.budget.androidapp.R;

public class CustomSignUpDialog extends DialogFragment {

    private DialogData mDialogData;

    /**
     * A null argument is ignored, so any data set earlier is kept.
     */
    public void setCustomAlertDialog(DialogData dialogData) {
        if (dialogData == null)
            return;
        mDialogData = dialogData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_cancel_sign_up_process, null);
        RoundProgressBar progressBar = view.findViewById(R.id.roundProgressBar);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        TextView txtMessage = view.findViewById(R.id.txt_message);
        View llWizardUsername = view.findViewById(R.id.ll_username);
        View llWizardNo = view.findViewById(R.id.ll_wizard_number);
        TextView txtWizardUserName = view.findViewById(R.id.txt_username);
        TextView txtWizardNo = view.findViewById(R.id.txt_wizard_number);
        Button btnPositive = view.findViewById(R.id.btn_positive);

        if (mDialogData != null) {

            if (mDialogData.isShowProgressAnimation())
                progressBar.setProgressTextWithAnimation(mDialogData.getProgressValue());
            else
                progressBar.setProgressValue(mDialogData.getProgressValue());

            // An icon id of 0 leaves the progress bar without a bitmap.
            if (mDialogData.getIcon() != 0)
                progressBar.setBitmap(UIUtil.getBitmapFromDrawable(getActivity(), mDialogData.getIcon()));

            txtTitle.setText(mDialogData.getTitle());
            txtMessage.setText(mDialogData.getMessage());
            setVisibility(llWizardUsername, txtWizardUserName, mDialogData.getUserName());
            setVisibility(llWizardNo, txtWizardNo, mDialogData.getWizardNumber());

            CharSequence positiveText = mDialogData.getPositiveBtnText();
            View.OnClickListener positiveClick = mDialogData.getPositiveClick();
            // The button is passed as both parent and child, so an empty label hides the button
            // itself. The label must be a String or null, because the cast throws
            // ClassCastException for other CharSequence types such as a Spanned.
            setVisibility(btnPositive, btnPositive, (String) positiveText);
            if (positiveClick != null)
                btnPositive.setOnClickListener(positiveClick);

        }

        return view;
    }

    /**
     * Non-empty text goes into the child. Empty or null text hides the parent, which takes the
     * row's label with it.
     */
    private void setVisibility(View parent, TextView child, String text) {
        if (!TextUtils.isEmpty(text)) {
            child.setText(text);
        } else
            parent.setVisibility(View.GONE);
    }
}
