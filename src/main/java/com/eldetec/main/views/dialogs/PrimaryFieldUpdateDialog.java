/*
 * Builds an AlertDialog inside a DialogFragment to confirm a change to one primary account field,
 * with a read-only preview row under an icon, title and message. setCustomAlertDialog stores the
 * screen name, field object, DialogData and dismiss listener in fields. onCreateDialog hands them
 * to the inner PrimaryFieldDialogBuilder, which picks the preview row by screen name, then adds
 * the optional buttons, cancelability and button colors. Dismissal reaches the caller's listener
 * after the fragment's own handling.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

/**
 * Alert dialog that shows the field being updated (email, phone, address, discount code or card)
 * with a title and message. setCustomAlertDialog must be called with non-null data before the
 * fragment creates its dialog; without it the fragment closes.
 */
public class PrimaryFieldUpdateDialog extends DialogFragment {

    private AlertDialog mAlertDialog;
    /**
     * Selects which preview row is built; a value outside the builder's switch cases adds no row.
     */
    private String mScreenName;
    private DialogData mDialogData;
    /**
     * The field value to preview; its runtime type must match the screen name (an Email for
     * EDIT_EMAIL or ADD_EMAIL, a CardDetails for either credit card name), because the builder
     * casts it without checking.
     */
    private Parcelable mParcelable;
    private OnPrimaryDialogDismissListener mDismissListener;

    public void setCustomAlertDialog(String screenName,
                                     Parcelable parcelable,
                                     DialogData dialogData,
                                     OnPrimaryDialogDismissListener listener) {
        // A null DialogData leaves every field as it was, including any earlier listener, so
        // nothing from this call reaches the dialog.
        if (dialogData == null) return;

        mScreenName = screenName;
        mParcelable = parcelable;
        mDialogData = dialogData;
        mDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Rebuilt by the system after a rotation or restore, the fragment has lost its data and
        // listeners, so it closes rather than building from nothing.
        if (mDialogData == null) {
            dismissAllowingStateLoss();
            // A plain Dialog is still returned to meet the non-null contract, while
            // dismissAllowingStateLoss avoids the exception a normal dismiss raises once state has
            // been saved.
            return super.onCreateDialog(savedInstanceState);
        }
        // The builder is an inner class that reads mScreenName and mParcelable straight from this
        // fragment, so they must already be set here.
        AlertDialog.Builder builder = new PrimaryFieldDialogBuilder(getActivity(), mDialogData);

        // Null or empty text means that button is not added. The DialogData click listener is
        // attached as given; if it is null, the button only closes the dialog.
        if (!TextUtils.isEmpty(mDialogData.getPositiveBtnText())) {
            builder.setPositiveButton(mDialogData.getPositiveBtnText(), mDialogData.getPositiveBtnClick());
        }
        if (!TextUtils.isEmpty(mDialogData.getNegativeBtnText())) {
            builder.setNegativeButton(mDialogData.getNegativeBtnText(), mDialogData.getNegativeBtnClick());
        }

        // Cancelability is set on the fragment, which applies it to the dialog it manages.
        setCancelable(mDialogData.isCancelable());
        mAlertDialog = builder.create();

        // To change the color of Positive/Negative buttons
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

                // A color of 0 keeps the theme's button color; any other value is used as a color
                // int.
                if (mDialogData.getPositiveButtonColor() != 0)
                    positiveButton.setTextColor(mDialogData.getPositiveButtonColor());

                if (mDialogData.getNegativeButtonColor() != 0)
                    negativeButton.setTextColor(mDialogData.getNegativeButtonColor());
            }
        });
        return mAlertDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment finishes its own dismissal before the caller's listener hears of it.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public interface OnPrimaryDialogDismissListener {
        void onDismiss(@NonNull DialogInterface dialog);
    }

    /**
     * Non-static so it can read the fragment's screen name, field object and getActivity while
     * building the view.
     */
    private class PrimaryFieldDialogBuilder extends AlertDialog.Builder {
        PrimaryFieldDialogBuilder(Context context, DialogData dialogData) {
            super(context);
            View view = View.inflate(context, R.layout.dialog_primary_field, null);
            setView(view);

            ImageView ivIconView = view.findViewById(R.id.iv_icon);

            TextView titleView = view.findViewById(R.id.txt_title);
            TextView messageView = view.findViewById(R.id.txt_message);

            LinearLayout viewContainer = view.findViewById(R.id.view_container);

            // Each pair of screen names shares one row type. A null or unknown name, or a null
            // field object, leaves the container empty, for example ADD_PHONE with a null
            // PhoneNumber.
            if (!TextUtils.isEmpty(mScreenName)) {
                // Child view showing the field being updated
                View layout = null;
                switch (mScreenName) {
                    case "EDIT_EMAIL":
                    case "ADD_EMAIL":
                        layout = getEmailView((Email) mParcelable);
                        break;
                    case "EDIT_PHONE":
                    case "ADD_PHONE":
                        layout = getPhoneView((PhoneNumber) mParcelable);
                        break;
                    case "EDIT_ADDRESS":
                    case "ADD_ADDRESS":
                        layout = getAddressView((Address) mParcelable);
                        break;
                    case "EDIT_AWD":
                    case "ADD_AWD":
                        layout = getAWDView((DiscountCodes) mParcelable);
                        break;
                    case "SAVED_CREDIT_CARD":
                    case "MANUAL_CREDIT_CARD":
                        layout = getCreditCardView((CardDetails) mParcelable);
                        break;
                }
                if (layout != null)
                    viewContainer.addView(layout);
            }

            // An icon of 0 keeps the layout's default image. An empty title or message keeps the
            // layout's own text.
            if (dialogData != null) {
                // Setting the data
                if (dialogData.getIcon() != 0) {
                    ivIconView.setImageResource(dialogData.getIcon());
                }
                setTextViewData(titleView, dialogData.getTitle());
                setTextViewData(messageView, dialogData.getMessage());
            }
        }

        /**
         * Null or empty data leaves the view's existing text instead of blanking it.
         */
        private void setTextViewData(TextView view, CharSequence data) {
            if (!TextUtils.isEmpty(data)) {
                view.setText(data);
            }
        }

        /**
         * Like the other row builders, returns null for a null value so the caller adds nothing,
         * and hides the row's divider and edit icon so the preview reads as display-only.
         */
        private View getEmailView(Email email) {
            View view = null;

            if (email != null) {
                // Inflated without a parent; the container's addView later gives the row its
                // layout params.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_email_row, null, false);
                if (view != null) {
                    TextView primaryEmailVal = view.findViewById(R.id.tv_primary_email_val);
                    primaryEmailVal.setText(email.getEmail());

                    // Hide the unwanted views
                    view.findViewById(R.id.email_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * The code line and the company line are each hidden when their value is empty. For
         * example, a code with no company name shows only the code line under the fixed label
         * string.
         */
        private View getAWDView(DiscountCodes discountCode) {
            View view = null;

            if (discountCode != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_awd_row, null, false);
                if (view != null) {
                    // AWD Code
                    RelativeLayout rlAWD = view.findViewById(R.id.rl_awd);
                    if (!TextUtils.isEmpty(discountCode.getDiscountCode())) {
                        rlAWD.setVisibility(View.VISIBLE);

                        TextView tvAWD = view.findViewById(R.id.tv_awd);
                        TextView tvAWDCode = view.findViewById(R.id.tv_awd_val);
                        tvAWD.setText(getActivity().getString(R.string.txt_primary_awd));
                        tvAWDCode.setText(discountCode.getDiscountCode());
                    } else {
                        rlAWD.setVisibility(View.GONE);
                    }

                    // Company Name
                    RelativeLayout rlCompanyName = view.findViewById(R.id.rl_company_name);
                    if (!TextUtils.isEmpty(discountCode.getCompanyName())) {
                        rlCompanyName.setVisibility(View.VISIBLE);
                        TextView tvCompanyNameVal = view.findViewById(R.id.tv_company_name_val);
                        tvCompanyNameVal.setText(discountCode.getCompanyName());
                    } else {
                        rlCompanyName.setVisibility(View.GONE);
                    }

                    view.findViewById(R.id.awd_separator).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                }
            }
            return view;
        }

        private View getAddressView(Address address) {
            View view = null;

            if (address != null) {
                // The address is formatted into one string by UIUtil before inflating; an empty
                // result leaves the value view's layout text.
                String mAddress = UIUtil.getUserAddress(address);
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_address_row, null, false);

                if (view != null) {
                    TextView primaryAddressVal = view.findViewById(R.id.tv_address_val);

                    // Hide the unwanted views
                    view.findViewById(R.id.address_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(mAddress)) {
                        primaryAddressVal.setText(mAddress);
                    }

                }
            }
            return view;
        }


        private View getPhoneView(PhoneNumber phoneNumber) {
            View view = null;

            if (phoneNumber != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_phone_row, null, false);
                if (view != null) {
                    TextView primaryPhone = view.findViewById(R.id.tv_ph_number_val);

                    // Hide the unwanted views
                    view.findViewById(R.id.phone_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);

                    primaryPhone.setText(phoneNumber.getPhoneNumber());
                }
            }
            return view;
        }


        private View getCreditCardView(CardDetails card) {
            View view = null;

            if (card != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_credit_card_row, null, false);
                if (view != null) {
                    ImageView ivCreditCard = view.findViewById(R.id.iv_cc_type);
                    TextView tvCardNickName = view.findViewById(R.id.tv_cc_nickname);
                    TextView tvCardMaskedNo = view.findViewById(R.id.tv_cc_number);
                    String typeCode = card.getCardTypeCode();
                    String cardType = card.getCardType();

                    // The card icon is set only when a type code exists; otherwise the layout's
                    // default image stays.
                    if (!TextUtils.isEmpty(typeCode)) {
                        UIUtil.setCCIcon(ivCreditCard, typeCode);
                    }

                    // The primary-card badge is always hidden in this preview.
                    view.findViewById(R.id.tv_primary_cc).setVisibility(View.GONE);

                    // The nickname wins over the card type. With an empty nickname and a type of
                    // "Debit", the label reads "Debit"; if both are empty, the label keeps its
                    // layout text.
                    if (!TextUtils.isEmpty(card.getNickName())) {
                        tvCardNickName.setText(card.getNickName());

                    } else if (!TextUtils.isEmpty(cardType)) {
                        tvCardNickName.setText(cardType);
                    }

                    // Unlike the label, the number view is always set, and it becomes blank when
                    // the masked number is missing.
                    String maskedNo = (!TextUtils.isEmpty(card.getMaskedCreditCardNo())) ? card.getMaskedCreditCardNo() : "";
                    tvCardMaskedNo.setText(maskedNo);

                    // Hide the unwanted views
                    view.findViewById(R.id.cc_divider).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_edit).setVisibility(View.GONE);
                }

            }
            return view;
        }
    }
}
