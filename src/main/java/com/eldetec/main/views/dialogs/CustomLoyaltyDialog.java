/*
 * Shows a non-cancelable info dialog about one loyalty tier, chosen by the title string passed to
 * newInstance. The title travels through the fragment arguments, is read in onCreate together with
 * the activity resources, and onCreateDialog then builds a plain untitled Dialog, binds its views
 * in init and fills them in setView. setView compares the title case-insensitively against four
 * tier names; any other title shows the general member section with the title as its heading. Two
 * setTierDialogContent overloads turn string arrays into bulleted, spaced text, one plain and one
 * pairing bold titles with content.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.budget.androidapp.R;

/**
 * Purpose: This a custom dialog which show loyalty tier information
 */
public class CustomLoyaltyDialog extends DialogFragment {

    //region Private Variables
    private Dialog dialog;
    private LinearLayout llMyAvis, llTier;
    private TextView tvMyAvisTitle, tvMyAvisInfo;
    private TextView tvTierInfo, tvTierInfoFooter, tvInfoTierTitle;
    private ImageView ivTier;
    /**
     * Read from the fragment arguments, so each instance keeps its own title across restore.
     */
    private String dialogTitle;
    private Resources resource;
    //endregion

    //region Static Methods
    public static CustomLoyaltyDialog newInstance(String title) {
        CustomLoyaltyDialog frag = new CustomLoyaltyDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }
    //endregion

    //region Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resource = getActivity().getResources();
        // Read in onCreate, which runs before onCreateDialog, so setView can rely on it already
        // being set.
        dialogTitle = getArguments().getString("title");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_loyalty);
        // Back press and outside touches cannot close the dialog; only the OK button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // init has to follow setContentView, because it looks views up in the dialog's content.
        init();
        return dialog;
    }
    //endregion

    //region Private Methods
    private void init() {
        ivTier = dialog.findViewById(R.id.iv_tier);
        tvInfoTierTitle = dialog.findViewById(R.id.tv_info_title);
        tvTierInfo = dialog.findViewById(R.id.tv_info);
        tvTierInfoFooter = dialog.findViewById(R.id.tv_info_footer);
        llMyAvis = dialog.findViewById(R.id.ll_my_avis_member);
        llTier = dialog.findViewById(R.id.ll_tier);
        tvMyAvisTitle = dialog.findViewById(R.id.tv_my_avis_title);
        tvMyAvisInfo = dialog.findViewById(R.id.tv_my_avis_info);
        Button bt_Ok = dialog.findViewById(R.id.bt_ok);
        bt_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        setView();
    }

    private void setView() {
        if (dialogTitle.equalsIgnoreCase("Preferred")) {
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_preferred);
            tvInfoTierTitle.setText(getResources().getString(R.string.preferred_more_info_title));
            String[] contentArray = resource.getStringArray(R.array.arr_prefe);
            String[] titleArray = resource.getStringArray(R.array.arr_pref_title);
            tvTierInfo.setText(setTierDialogContent(contentArray, titleArray));
        } else if (dialogTitle.equalsIgnoreCase("Preferred Plus")) {
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_preferred_plus);
            tvInfoTierTitle.setText(getResources().getString(R.string.preferred_plus_more_info_title));
            String[] contentArray = resource.getStringArray(R.array.arr_pref_plus);
            String[] titleArray = resource.getStringArray(R.array.arr_pref_plus_title);
            tvTierInfo.setText(setTierDialogContent(contentArray, titleArray));
        } else if (dialogTitle.equalsIgnoreCase("President's club")) {
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_presidents_club);
            tvInfoTierTitle.setText(getResources().getString(R.string.txt_president_firstLabel_android));
            tvTierInfoFooter.setVisibility(View.VISIBLE);
            SpannableStringBuilder s1 = new SpannableStringBuilder();
            Spannable span1 = new SpannableString(resource.getString(R.string.txt_president_bottomLabel));
            // Shrinks the whole footer text to 70% of the view's text size.
            span1.setSpan(new RelativeSizeSpan(0.7f), 0, span1.length(), 0);
            s1.append(span1);
            tvTierInfoFooter.setText(s1);
            String[] contentArray = resource.getStringArray(R.array.arr_president_club);
            // Passing true bullets every entry, including the first.
            tvTierInfo.setText(setTierDialogContent(contentArray, true));
        } else if (dialogTitle.equalsIgnoreCase("Chairman's club")) {
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_chairman_club);
            tvTierInfoFooter.setVisibility(View.VISIBLE);
            SpannableStringBuilder s1 = new SpannableStringBuilder();
            Spannable span1 = new SpannableString(resource.getString(R.string.txt_chairman_bottomLabel_android));
            span1.setSpan(new RelativeSizeSpan(0.7f), 0, span1.length(), 0);
            s1.append(span1);
            tvTierInfoFooter.setText(s1);
            tvInfoTierTitle.setText(getResources().getString(R.string.txt_chairman_firstLabel_android));
            String[] contentArray = resource.getStringArray(R.array.arr_chairman_club);
            tvTierInfo.setText(setTierDialogContent(contentArray, true));
        } else {
            llMyAvis.setVisibility(View.VISIBLE);
            llTier.setVisibility(View.GONE);
            // Any unmatched title, including the member section's own name, is shown as the
            // heading here.
            tvMyAvisTitle.setText(dialogTitle);
            String[] contentArray = resource.getStringArray(R.array.arr_my_avis);
            tvMyAvisInfo.setText(setTierDialogContent(contentArray, true));
        }
    }

    /**
     * Each entry is followed by a blank line except the last, and the bullet span covers only the
     * entry text, not the added newlines. With isBulleted false only the first entry is plain and
     * the flag then flips, so later entries are bulleted: ["A","B","C"] gives plain A, then
     * bulleted B and C. An empty array returns an empty string.
     */
    private CharSequence setTierDialogContent(String[] contentArray, boolean isBulleted) {
        CharSequence formattedContent = "";
        SpannableString content;
        for (int i = 0; i < contentArray.length; i++) {
            String tempString = contentArray[i];
            if (i == contentArray.length - 1) {
                content = new SpannableString(tempString);
            } else {
                content = new SpannableString(tempString + "\n\n");
            }
            if (isBulleted) {
                // The 15 px value is the gap between the bullet and the text.
                content.setSpan(new BulletSpan(15), 0, tempString.length(), 0);
            } else {
                isBulleted = true;
            }
            formattedContent = TextUtils.concat(formattedContent, content);
        }
        return formattedContent;
    }

    // contentArray[0] is the header; each title is paired with the content entry after it
    private CharSequence setTierDialogContent(String[] contentArray, String[] titleArray) {
        SpannableString content, title;
        String headerTxt = contentArray[0];
        // toString drops any spans, so the header is always plain text.
        CharSequence info = new SpannableStringBuilder(headerTxt).toString() + "\n\n";
        for (int i = 0; i < titleArray.length; ) {
            String titleTxt = titleArray[i] + " ";
            // The pre-increment both advances the loop and skips the header at index 0.
            content = new SpannableString(contentArray[++i]);
            title = new SpannableString(titleTxt);
            // Bullet and bold cover only the title and its trailing space, leaving the paired
            // content in normal weight.
            title.setSpan(new BulletSpan(16), 0, titleTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, titleTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            info = TextUtils.concat(info, title, content, "\n\n");
        }
        return info;
    }
    //endregion
}
