/*
 * Builds an AlertDialog whose content is one inflated custom layout, configured entirely from a
 * DialogData object. The constructor inflates the layout, binds every child view in initView, then
 * runs updateUI, whose steps each show and fill one optional section (seek bar, HTML web view,
 * title and message, login buttons, list, confirm-details panel) only when the data asks for it.
 * Both the web view and the confirm-details panel hide the main dialog layout. Two values flow
 * back out: the checkbox writes its state into the shared DialogData, and seek bar movement
 * updates seekBarValue, read through getSeekBarValue.
 */
package com.eldetec.main.views.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.adapters.MultipleAwdAdapter;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class CustomDialogBuilder extends AlertDialog.Builder {

    //region Private Variables
    private Context mContext;
    /**
     * Supplies every text, flag and click listener; the checkbox listener also writes back into
     * it, so the caller sees the final checkbox state after the dialog closes.
     */
    private DialogData mDialogData;
    /**
     * Last progress recorded from the seek bar; it stays 0 unless the seek bar section is enabled.
     */
    private int seekBarValue;
    private TextView mTitle, mMessage, mSeekBarText;
    private TextView mTvWithoutAmazon;
    private TextView mTvLWA;
    private WebView webView;
    private SeekBar mSeekBar;
    private ImageView ivMsgIcon, ivTitleIcon, mIvIcon;
    private CheckBox cbDontShow;
    private CustomButton mBtnNegative, mBtnPositive;
    private LinearLayout seekbarLayout, webViewLayout, llDontShow, llMessage, llCustomLayout, llExtraButton, llLWA,
            mLLButtons;
    private LinearLayout mLlMultipleAwd;
    private RecyclerView mRvMultipleAwd;
    private Button extraBtn;
    private View mViewSeperator;
    //endregion

    //region Private Variables
    private RelativeLayout mDialogLayout, mRLConfirmDetails;
    private CustomTextView mTvDescription, mTvTitle;
    private CustomTextView mTvEmailUpdate, mTvEmailId, mTvPhoneUpdate, mTvPhoneNumber;
    private CustomTextView mTvCenteredSubTitle;
    //endregion

    //region Constructor
    CustomDialogBuilder(Context mContext, DialogData mDialogData) {
        super(mContext);
        this.mContext = mContext;
        this.mDialogData = mDialogData;
        View view = View.inflate(mContext, R.layout.view_custom_dialog, null);
        setView(view);
        initView(view);
        // Runs after initView because every section method dereferences the bound view fields.
        updateUI();
    }
    //endregion

    //region Private Methods
    private void setListeners() {
        cbDontShow.setOnCheckedChangeListener((buttonView, isChecked) -> mDialogData.setShowCheckboxValue(isChecked));
    }

    private void updateUI() {
        // The listener is attached before setCommonView calls cbDontShow.setChecked, so if that
        // call changes the box's state the initial value is written back into DialogData as well.
        setListeners();
        setSeekBar();
        setWebView();
        setCommonView();
        setLWAView();
        setMultipleAwd();
        // Runs last, after setCommonView and setWebView, so when confirm details are requested its
        // hiding of the main layout has the final word.
        setConfirmDetailsView();
    }

    private void setConfirmDetailsView() {
        if (mDialogData != null && mDialogData.isShowConfirmDetails()) {
            mDialogLayout.setVisibility(View.GONE);
            mRLConfirmDetails.setVisibility(View.VISIBLE);

            // Reuses the title icon resource; 0 means no icon, leaving the layout's default image.
            if (mDialogData.getTitleIcon() != 0) {
                mIvIcon.setImageDrawable(ContextCompat.getDrawable(mContext, mDialogData.getTitleIcon()));
            }
            if (!TextUtils.isEmpty(mDialogData.getConfirmDialogTitle())) {
                mTvTitle.setText(mDialogData.getConfirmDialogTitle());

            }
            if (!TextUtils.isEmpty(mDialogData.getConfirmDialogMessage())) {
                mTvDescription.setText(mDialogData.getConfirmDialogMessage());
            }
            if (!TextUtils.isEmpty(mDialogData.getmEmailId())) {
                mTvEmailId.setText(mDialogData.getmEmailId());
                mTvEmailId.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mDialogData.getmPhoneNumber())) {
                mTvPhoneNumber.setText(mDialogData.getmPhoneNumber());
                mTvPhoneNumber.setVisibility(View.VISIBLE);
            }
            // The separator appears only when both contact lines are shown, so a single line never
            // has a dangling divider.
            if (!TextUtils.isEmpty(mDialogData.getmPhoneNumber()) && !TextUtils.isEmpty(mDialogData.getmEmailId())) {
                mViewSeperator.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mDialogData.getDetailsNegativeButtonTxt())) {
                mBtnNegative.setVisibility(View.VISIBLE);
                mBtnNegative.setText(mDialogData.getDetailsNegativeButtonTxt());
            }
            if (!TextUtils.isEmpty(mDialogData.getDetailPositiveButtonTxt())) {
                // With a positive label the row splits into two equal halves; without one the
                // negative button keeps the layout's default weighting.
                mLLButtons.setWeightSum(2.0f);
                mBtnPositive.setVisibility(View.VISIBLE);
                mBtnPositive.setText(mDialogData.getDetailPositiveButtonTxt());
            }
            // Listeners are set whether or not the buttons were made visible; a null listener from
            // DialogData leaves the button without a click action.
            mBtnNegative.setOnClickListener(mDialogData.getOnDetailNegativeButtonClick());

            mBtnPositive.setOnClickListener(mDialogData.getOnDetailPositiveButtonClick());

        }
    }

    private void setCommonView() {
        if (mDialogData != null) {
            if (mDialogData.isShowCustomView()) {
                llCustomLayout.setVisibility(View.VISIBLE);
                // The caller's view is added here, so a view that already has a parent cannot be
                // passed in.
                llCustomLayout.addView(mDialogData.getCustomView());
            }
            if (mDialogData.isShowExtraButton()) {
                llExtraButton.setVisibility(View.VISIBLE);
                extraBtn.setText(mDialogData.getExtraBtnText());
                // The extra button always uses the rate-now listener from DialogData, whatever its
                // label says.
                extraBtn.setOnClickListener(mDialogData.getRateNowClick());
            }
            if (!TextUtils.isEmpty(mDialogData.getTitle())) {
                mTitle.setText(mDialogData.getTitle());
            } else {
                mTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mDialogData.getMessage())) {
                mMessage.setText(mDialogData.getMessage());
                llMessage.setVisibility(View.VISIBLE);

            } else {
                mMessage.setVisibility(View.GONE);
                llMessage.setVisibility(View.GONE);
            }
            if (!mDialogData.isBulletVisible()) {
                // Without bullets the message is centred; with bullets the layout's own gravity is
                // kept so bullet lines align.
                mMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
            // Makes links inside the message text clickable.
            mMessage.setMovementMethod(LinkMovementMethod.getInstance());

            if (mDialogData.getIcon() != 0) {
                ivTitleIcon.setVisibility(View.VISIBLE);
                ivTitleIcon.setImageDrawable(ContextCompat.getDrawable(mContext, mDialogData.getIcon()));
            }

            // Both icon checks target the same ImageView, so when both are set the title icon wins
            // because it is applied second.
            if (mDialogData.getTitleIcon() != 0) {
                ivTitleIcon.setVisibility(View.VISIBLE);
                ivTitleIcon.setImageDrawable(ContextCompat.getDrawable(mContext, mDialogData.getTitleIcon()));
            }
            if (mDialogData.isShowCheckbox()) {
                llDontShow.setVisibility(View.VISIBLE);
                cbDontShow.setChecked(mDialogData.isCheckBoxEnabled());
                cbDontShow.setSelected(mDialogData.isCheckBoxEnabled());
            }

            // Visibility follows the flag alone; the list is only filled by setMultipleAwd when
            // the data list is non-empty, so the flag with an empty list shows an empty section.
            mLlMultipleAwd.setVisibility(mDialogData.isShowMultipleAwd() ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(mDialogData.getSubTitleCentered())) {
                mTvCenteredSubTitle.setVisibility(View.VISIBLE);
                mTvCenteredSubTitle.setText(mDialogData.getSubTitleCentered());
            } else {
                mTvCenteredSubTitle.setVisibility(View.GONE);
            }

        }
    }

    private void setLWAView() {
        if (mDialogData != null && mDialogData.isLWAShow()) {
            llLWA.setVisibility(View.VISIBLE);
            Drawable img = UIUtil.getDrawable(mContext, R.drawable.ic_amazon_a);
            if (img != null) {
                mTvLWA.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                // Padding is in pixels, so the gap between the logo and the text varies with
                // screen density.
                mTvLWA.setCompoundDrawablePadding(30);
            }
            mTvLWA.setOnClickListener(mDialogData.getOnClickLWA());
            mTvWithoutAmazon.setOnClickListener(mDialogData.getOnClickWithoutPrime());
        }
    }

    private void setWebView() {
        if (mDialogData != null && mDialogData.isShowWebView() && !TextUtils.isEmpty(mDialogData.getWebViewURL())) {
            mDialogLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            // The value from getWebViewURL is passed as the HTML content itself with an empty base
            // URL, not fetched as an address.
            webView.loadDataWithBaseURL("", mDialogData.getWebViewURL(), "text/html", "UTF-8", "");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView webView) {
                    // When the page closes a window, the view steps back in its history instead,
                    // if there is any.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

    }

    private void setMultipleAwd() {
        if (mDialogData != null && mDialogData.getawdData() != null && !mDialogData.getawdData().isEmpty()) {
            // The adapter also receives the whole DialogData so it can report selections back
            // through it.
            MultipleAwdAdapter adapter = new MultipleAwdAdapter(getContext(), mDialogData.getawdData(), mDialogData.getAwdHeaderData(), mDialogData);
            mRvMultipleAwd.setHasFixedSize(true);
            mRvMultipleAwd.setLayoutManager(new LinearLayoutManager(getContext()));
            mRvMultipleAwd.setAdapter(adapter);
        }

    }

    private void setSeekBar() {
        if (mDialogData != null && mDialogData.isShowSeekBar()) {
            seekbarLayout.setVisibility(View.VISIBLE);
            // Max is set before progress because setProgress clamps to the current max: with max
            // 200 and progress 150, reversing the order would clamp to the default max of 100.
            mSeekBar.setMax(mDialogData.getSeekBarMaximumValue());
            mSeekBar.setProgress(mDialogData.getSeekBarCurrentProgressValue());
            // Draws the initial number on the thumb and records it, since the listener attached
            // next only fires on later changes.
            setSeekBarValue(mSeekBar);
            setSeekBarProgressValue(mSeekBar.getProgress());
            setScrollListener(mSeekBar);

            if (!TextUtils.isEmpty(mDialogData.getSeekBarMessage())) {
                mSeekBarText.setText(mDialogData.getSeekBarMessage());
            }
        }
    }

    private void initView(View viewInflate) {
        mTitle = viewInflate.findViewById(R.id.dialog_title);
        mDialogLayout = viewInflate.findViewById(R.id.ll_dialog_layout);
        mMessage = viewInflate.findViewById(R.id.dialog_message);
        ivMsgIcon = viewInflate.findViewById(R.id.msg_icon);
        ivTitleIcon = viewInflate.findViewById(R.id.title_icon);
        seekbarLayout = viewInflate.findViewById(R.id.ll_seekbar);
        webViewLayout = viewInflate.findViewById(R.id.ll_webview);
        webView = viewInflate.findViewById(R.id.webview);
        llDontShow = viewInflate.findViewById(R.id.ll_dont_show);
        cbDontShow = viewInflate.findViewById(R.id.chk_dont_show_again);
        mSeekBar = viewInflate.findViewById(R.id.seekbar);
        mSeekBarText = viewInflate.findViewById(R.id.txt_seek_title);
        // Installs the plain tear-drop thumb; setSeekBarValue later replaces it with a copy
        // carrying the number.
        mSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_tear_drop_seekbar));
        llMessage = viewInflate.findViewById(R.id.ll_message);
        llExtraButton = viewInflate.findViewById(R.id.ll_extra_button);
        extraBtn = viewInflate.findViewById(R.id.btn_extra_button);
        llCustomLayout = viewInflate.findViewById(R.id.custom_view_layout);
        llLWA = viewInflate.findViewById(R.id.ll_lwa);
        mTvLWA = viewInflate.findViewById(R.id.btn_lwa);
        mTvWithoutAmazon = viewInflate.findViewById(R.id.btn_continue_without_lwa);
        mLlMultipleAwd = viewInflate.findViewById(R.id.ll_radioGroup);
        mRvMultipleAwd = viewInflate.findViewById(R.id.rv_multiple_awd);
        mRLConfirmDetails = viewInflate.findViewById(R.id.rl_confirm_details);
        mIvIcon = viewInflate.findViewById(R.id.iv_icon);
        mTvTitle = viewInflate.findViewById(R.id.tv_title);
        mTvDescription = viewInflate.findViewById(R.id.tv_desc);
        mTvEmailId = viewInflate.findViewById(R.id.tv_email);
        mTvEmailUpdate = viewInflate.findViewById(R.id.tv_email_update);
        mTvPhoneNumber = viewInflate.findViewById(R.id.tv_phone);
        mTvPhoneUpdate = viewInflate.findViewById(R.id.tv_phone_update);
        mLLButtons = viewInflate.findViewById(R.id.ll_btn);
        mBtnNegative = viewInflate.findViewById(R.id.btn_negative);
        mBtnPositive = viewInflate.findViewById(R.id.btn_positive);
        mViewSeperator = viewInflate.findViewById(R.id.view_confirm_details);
        mTvCenteredSubTitle = viewInflate.findViewById(R.id.dialog_sub_title);
    }

    private void setScrollListener(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Redraws the thumb and stores the new progress for every change, including
                // programmatic ones, keeping getSeekBarValue and the visible number in step.
                setSeekBarValue(mSeekBar);
                setSeekBarProgressValue(mSeekBar.getProgress());
            }
        });
    }

    /**
     * Returns the progress as last recorded by setSeekBar or the change listener.
     */
    public int getSeekBarValue() {
        return seekBarValue;
    }
    //endregion

    // Draws the current progress number onto the tear-drop thumb
    private void setSeekBarValue(SeekBar seekBar) {
        // A fresh mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
        // bitmap; a new bitmap is built on each progress change.
        Bitmap bmp = UIUtil.getBitmapFromDrawable(mContext, R.drawable.ic_tear_drop_seekbar).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        String text = Integer.toString(seekBar.getProgress());
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(mContext.getResources().getDimension(R.dimen.text_x_small));
        textPaint.setColor(ContextCompat.getColor(mContext, R.color.color_white));
        int textWidth = (int) textPaint.measureText(text);
        // Subtracting half of descent plus ascent centres the text's height on one fifth of the
        // thumb height, the wide top of the drop: height 100, ascent -12 and descent 4 give 20 -
        // (-4) = 24.
        int yPos = (int) ((canvas.getHeight() / 5) - ((textPaint.descent() + textPaint.ascent()) / 2));
        // Horizontal centring: a 60 px wide bitmap and 20 px of text start the text at x = 20.
        canvas.drawText(text, (bmp.getWidth() - textWidth) / 2, yPos, textPaint);
        BitmapDrawable d = new BitmapDrawable(mContext.getResources(), bmp);
        seekBar.setThumb(d);
    }

    private void setSeekBarProgressValue(int mProgress) {
        this.seekBarValue = mProgress;
    }
}
