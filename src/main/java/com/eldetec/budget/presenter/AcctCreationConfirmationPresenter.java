/*
 * Runs the final sign-up confirmation step. onCreate captures the hosting sign-up activity, fills
 * the username and number fields, wires the continue button and turns the tail of the terms text
 * into a tappable bold link. Taps on that link and on continue both go to the view interface, so
 * the presenter holds no navigation logic itself. onCreate must run before onResume, because
 * onResume uses the activity reference stored there.
 */
package com.eldetec.budget.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.views.interfaces.IAcctCreationConfirmationView;
import com.budget.androidapp.R;

public class AcctCreationConfirmationPresenter extends BaseFragmentPresenter implements View.OnClickListener {
    private TextView mTermsAndConditions;
    private SignUpActivity mSignUpActivity;
    /**
     * Created along with the presenter, but it only reads mAcctCreationConfirmationView when
     * tapped, and by then the constructor has assigned it.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            mAcctCreationConfirmationView.loadTermsAndConditions();
        }

        // Calling super first keeps the default link styling from the paint; only the underline is
        // then switched off.
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // set to false to remove underline
        }
    };
    private IAcctCreationConfirmationView mAcctCreationConfirmationView;

    public AcctCreationConfirmationPresenter(IAcctCreationConfirmationView acctCreationConfirmationView) {
        super(acctCreationConfirmationView);
        mAcctCreationConfirmationView = acctCreationConfirmationView;
    }

    @Override
    public void onResume() {
        // Marks this as the sixth of six sign-up steps in the shared toolbar and progress
        // indicator.
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_6_of_6));
        mSignUpActivity.setSignUpProgress(6);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        // The cast assumes only the sign-up activity hosts this presenter; any other BaseActivity
        // throws ClassCastException here.
        mSignUpActivity = (SignUpActivity) activity;
        initializeLayout(view);
        setTextForTermsConditions();
    }

    private void initializeLayout(View view) {
        TextView mTextUsername = (TextView) findView(view, R.id.txt_username);
        TextView mTextWizardNumber = (TextView) findView(view, R.id.txt_wizard_number);
        mTermsAndConditions = (TextView) findView(view, R.id.txt_terms_conditions);
        Button mBtnContinue = (Button) findView(view, R.id.btn_continue);

        mBtnContinue.setOnClickListener(this);
        mTextUsername.setText("SampleUser01");
        mTextWizardNumber.setText("A0000000");
    }

    private void setTextForTermsConditions() {
        SpannableString ss = new SpannableString(mSignUpActivity.getString(R.string.txt_terms_and_conditions));
        // All three spans cover the range from character 29 to the end, so the resource string
        // must be at least 29 characters long or setSpan throws. The link, color and bold style
        // then cover exactly the same text.
        ss.setSpan(clickableSpan, 29, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mSignUpActivity, R.color.text_color_primary)), 29, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //Changes the clickable text color
        ss.setSpan(new StyleSpan(Typeface.BOLD), 29, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTermsAndConditions.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would render but never fire.
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Only the continue button registers this listener, so any other id falls through
        // silently.
        switch (view.getId()) {
            case R.id.btn_continue:
                mAcctCreationConfirmationView.onContinueClick();
                break;
        }
    }
}
