/*
 * Fills the more-info screen from the hosting activity's intent extras once the fragment view
 * exists. onCreate reads a head text, a message and a CSS_MESSAGE flag, sets them on two text
 * views, and shows or hides an underlined safety-seat link that swaps in a CssGuideFragment. When
 * the trimmed head text equals the e-toll title, the message is replaced by a built text whose
 * clickable span opens an external e-toll page via getETollMsg and launchETollActivity.
 */
package com.eldetec.budget.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.MoreInfoActivity;
import com.eldetec.budget.views.fragments.CssGuideFragment;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMoreInfoFragmentView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class MoreInfoPresenter extends BaseFragmentPresenter {

    /**
     * Set in onCreate from the activity argument; the click handler, span builder and launcher all
     * use it, so none of them work before onCreate has run.
     */
    private MoreInfoActivity mMoreInfoActivity;

    public MoreInfoPresenter(IMoreInfoFragmentView iView) {
        super(iView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        // The cast throws ClassCastException if any other activity type hosts this presenter.
        mMoreInfoActivity = (MoreInfoActivity) activity;
        TextView txtSafetySeat = (TextView) findView(view, R.id.txt_safety_seat_info);
        // OR-ing keeps the view's existing paint flags and only adds underlining.
        txtSafetySeat.setPaintFlags(txtSafetySeat.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (mMoreInfoActivity.getIntent() != null && mMoreInfoActivity.getIntent().getExtras() != null) {
            Bundle data = mMoreInfoActivity.getIntent().getExtras();
            TextView txtHead = (CustomTextView) findView(view, R.id.tc_info_head);
            TextView txtMoreInfo = (CustomTextView) findView(view, R.id.tc_more_info);

            final CharSequence infoMessage = data.getCharSequence("INFO_MESSAGE");
            CharSequence headText = data.getCharSequence("KEY_HEAD_TEXT");
            if (!TextUtils.isEmpty(headText) && headText != null) {
                // The static ViewMoreInfo.isSpannable flag picks the form: when false the text is
                // parsed as HTML markup, when true it is set unchanged so any spans it carries
                // survive.
                txtHead.setText(!ViewMoreInfo.isSpannable ? UIUtil.fromHtml(headText.toString()) : headText);
            }
            if (!TextUtils.isEmpty(infoMessage) && infoMessage != null) {
                // The match ignores case and surrounding spaces; on a match the passed message is
                // ignored and the built e-toll text shown instead, with LinkMovementMethod so taps
                // reach its clickable span.
                if (headText != null && headText.toString().trim().equalsIgnoreCase(mMoreInfoActivity.getString(R.string.e_toll_title))) {
                    txtMoreInfo.setMovementMethod(LinkMovementMethod.getInstance());
                    txtMoreInfo.setText(getETollMsg());
                } else {
                    txtMoreInfo.setText(!ViewMoreInfo.isSpannable ? UIUtil.fromHtml(infoMessage.toString()) : infoMessage);
                    txtMoreInfo.setMovementMethod(new ScrollingMovementMethod());
                }
            }
            txtHead.setMovementMethod(new ScrollingMovementMethod());
            // hide/show CSS button based on information passed
            txtSafetySeat.setVisibility(data.getBoolean("CSS_MESSAGE", false) ? View.VISIBLE : View.GONE);

            // The listener is attached even when the link is GONE, but a GONE view takes no taps,
            // so it only fires when CSS_MESSAGE was true.
            txtSafetySeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMoreInfoActivity.replaceFragment(new CssGuideFragment());
                }
            });
        }
    }

    private SpannableStringBuilder getETollMsg() {
        // Clearing the highlight colour on tap keeps the tapped link from staying tinted, and
        // updateDrawState drops the underline, so the link stands out only by the colour resource
        // passed below.
        ClickableSpan etollLink = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((TextView) textView).setHighlightColor(Color.TRANSPARENT);
                launchETollActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        return UIUtil.getSpannableText(mMoreInfoActivity, R.string.e_Toll_dialog_text, R.string.e_toll_link, etollLink, R.color.colorPrimary);
    }

    private void launchETollActivity() {
        // ACTION_VIEW with a web URI hands the page to whichever installed app handles it,
        // typically a browser, outside this app.
        Intent etollIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carhire.example/etoll"));
        mMoreInfoActivity.startActivity(etollIntent);
    }
}
