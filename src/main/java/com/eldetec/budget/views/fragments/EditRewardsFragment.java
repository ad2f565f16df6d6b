/*
 * Shows the rewards editing screen for HomeActivity with EditRewardsPresenter, handles its toolbar
 * items and answers info taps with a pop-up. The pop-up text comes from getInfoMsgWithBullets,
 * which joins a title string and a string array into a bold heading followed by one bulleted line
 * per entry.
 */
package com.eldetec.budget.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.EditRewardsPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IEditRewardsView;
import com.budget.androidapp.R;

public class EditRewardsFragment extends BaseFragment implements IEditRewardsView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_edit_rewards;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new EditRewardsPresenter(this);
    }

    @Override
    protected HomeActivity getCurrentActivity() {
        // Narrows the base return type; the cast throws if the host is not a HomeActivity.
        return (HomeActivity) super.getCurrentActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_assistance:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                return true;

            case R.id.menu_close:
                // Closes by popping this fragment off the back stack; popBackStack is
                // asynchronous, so the pop runs on the next fragment transaction pass.
                getActivity().getSupportFragmentManager().popBackStack();
                return true;

            default:
                // Any other item, including home, hides the keyboard before the base class handles
                // it.
                UIUtil.hideSoftKeyboard(getActivity());
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onInfoClick(Object tag, int viewId, int errorMsgResId, TextView txtView) {
        // Every info tap shows the same preferred-points message with an empty title, whatever tag
        // or view was tapped.
        ViewMoreInfo.moreInfoScreen(getActivity(), "",
                getInfoMsgWithBullets(getActivity(), R.array.arr_preferred_points, R.string.preferred_points_title),
                txtView, viewId, errorMsgResId, true);
    }

    // Bold title followed by one bulleted line per array entry
    private static CharSequence getInfoMsgWithBullets(Context context, int infoArrayResId, int titleResId) {
        String[] infoArr = context.getResources().getStringArray(infoArrayResId);
        // The title may contain HTML; the bold span then covers its whole rendered text, and no
        // newline follows it.
        CharSequence infoMsg = new SpannableStringBuilder(UIUtil.fromHtml(context.getString(titleResId)));
        ((SpannableStringBuilder) infoMsg).setSpan(new StyleSpan(Typeface.BOLD),
                0, infoMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (String infoContent : infoArr) {
            SpannableString spannableField = new SpannableString(infoContent + "\n");
            // The bullet, with a 16-pixel gap, covers the entry's text but not its newline. For
            // title "Points" and entries "A" and "B" the text becomes "PointsA\nB\n" with "Points"
            // bold and each entry bulleted; an empty array returns just the bold title.
            // TextUtils.concat keeps the spans of each piece.
            spannableField.setSpan(new BulletSpan(16),
                    0, infoContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            infoMsg = TextUtils.concat(infoMsg, spannableField);
        }
        return infoMsg;
    }
}
