/*
 * Builds its whole layout from a DialogData set through setCustomDialogData before the view is
 * created; with no data the inflated layout is returned unfilled. onCreateView first fills the
 * icon, title, message and two buttons, then applies the optional sections in a fixed order: LWA
 * row, multiple AWD list, seek bar, custom view and rating row. Both the LWA and rating sections
 * hide the normal button row. The rating section runs last and also hides the LWA row, so it takes
 * over when both flags are set. The seek bar thumb is a bitmap redrawn with the current number on
 * every progress change, and that number is kept in mSeekBarValue.
 */
package com.eldetec.budget.views.dialogs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.utils.DividerItemDecoration;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.adapters.MultipleAwdAdapter;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

public class CustomAlertDialog extends DialogFragment {

    /**
     * Latest seek bar progress, written on first setup and on every change.
     */
    private int mSeekBarValue;
    /**
     * Read by each setup helper; it must be set before onCreateView runs.
     */
    private DialogData dialogData;

    public void setCustomDialogData(DialogData dialogData) {
        this.dialogData = dialogData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in is not used for layout params.
        View view = View.inflate(getActivity(), R.layout.custom_budget_dialog, null);
        if (dialogData != null) {
            ImageView ivIcon = view.findViewById(R.id.iv_icon);
            setIconBgAndVisibility(ivIcon, dialogData.getIcon());
            TextView tvTitle = view.findViewById(R.id.tv_title);
            View separator = view.findViewById(R.id.separator);
            setTitle(tvTitle, separator, dialogData.getTitle());
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            // Lets links inside a spanned message respond to taps.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
            setDescription(separator, tvDesc, dialogData.getMessage());
            Button btnPositive = view.findViewById(R.id.btn_positive);
            CharSequence positiveText = dialogData.getPositiveBtnText();
            View.OnClickListener positiveClick = dialogData.getPositiveClick();
            // An empty label removes the button, but a supplied click listener is still attached
            // to the hidden button.
            if (!TextUtils.isEmpty(positiveText))
                btnPositive.setText(positiveText);
            else
                btnPositive.setVisibility(View.GONE);
            if (positiveClick != null)
                btnPositive.setOnClickListener(positiveClick);
            Button btnNegative = view.findViewById(R.id.btn_negative);
            CharSequence negativeText = dialogData.getNegativeBtnText();
            if (!TextUtils.isEmpty(negativeText))
                btnNegative.setText(negativeText);
            else
                btnNegative.setVisibility(View.GONE);
            View.OnClickListener negativeClick = dialogData.getNegativeClick();
            if (negativeClick != null)
                btnNegative.setOnClickListener(negativeClick);
            // Custom backgrounds replace the layout's button background only when DialogData
            // provides them.
            if (dialogData.getPositiveButtonDrawable() != null)
                btnPositive.setBackground(dialogData.getPositiveButtonDrawable());
            if (dialogData.getNegativeButtonDrawable() != null)
                btnNegative.setBackground(dialogData.getNegativeButtonDrawable());
            LinearLayout llButtons = view.findViewById(R.id.ll_btn);
            LinearLayout llLWA = view.findViewById(R.id.ll_lwa);
            setLWA(view, llButtons, llLWA);
            // Controls whether back presses and outside taps dismiss the dialog.
            setCancelable(dialogData.isCancelable());
            setMultipleAwd(dialogData, view);
            setSeekBar(dialogData, view);
            setCustomView(view);
            setRateOption(view, llButtons, llLWA);
        }
        return view;
    }

    /**
     * An empty title hides both the title and the separator.
     */
    private void setTitle(TextView tvTitle, View separator, CharSequence title) {
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        else {
            tvTitle.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * An empty message also hides the separator, so the separator stays visible only when both
     * title and message are present. isGravity true aligns the text to the start; false centres
     * it.
     */
    private void setDescription(View separator, TextView tvDesc, CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            tvDesc.setText(message);
            tvDesc.setGravity(dialogData.isGravity() ? Gravity.START : Gravity.CENTER);
        } else {
            tvDesc.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * An icon id of 0 means no icon. The drawable is applied as the view's background, not as its
     * image.
     */
    private void setIconBgAndVisibility(ImageView img, int icon) {
        if (icon != 0)
            img.setBackgroundResource(icon);
        else
            img.setVisibility(View.GONE);
    }

    /**
     * The supplied view is added to the container, so it must not already have a parent; addView
     * throws IllegalStateException otherwise.
     */
    private void setCustomView(View view) {
        if (dialogData.isShowCustomView()) {
            LinearLayout layoutCustomView = view.findViewById(R.id.custom_view_layout);
            layoutCustomView.setVisibility(View.VISIBLE);
            layoutCustomView.addView(dialogData.getCustomView());
        }
    }

    /**
     * The listeners are taken from DialogData as they are, so a null listener leaves its button
     * without a click action.
     */
    private void setRateOption(View view, LinearLayout llButtons, LinearLayout llLWA) {
        if (dialogData.isShowRateOption()) {
            LinearLayout rateLayout = view.findViewById(R.id.ll_rate);
            rateLayout.setVisibility(View.VISIBLE);
            llLWA.setVisibility(View.GONE);
            llButtons.setVisibility(View.GONE);
            Button btnRateNow = view.findViewById(R.id.btn_rateNow);
            TextView tvNoThanks = view.findViewById(R.id.btn_noThanks);
            TextView tvRemindMeLater = view.findViewById(R.id.btn_remindMeLater);
            btnRateNow.setOnClickListener(dialogData.getRateNowClick());
            tvNoThanks.setOnClickListener(dialogData.getRateNoThanksClick());
            tvRemindMeLater.setOnClickListener(dialogData.getRateRemindMeClick());
        }
    }

    /**
     * Replaces the normal button row with the LWA row and its two actions.
     */
    private void setLWA(View view, LinearLayout llButtons, LinearLayout llLWA) {
        if (dialogData.isLWAShow()) {
            llLWA.setVisibility(View.VISIBLE);
            llButtons.setVisibility(View.GONE);
            TextView tvLWAText = view.findViewById(R.id.btn_lwa);
            Button btnWithoutPrime = view.findViewById(R.id.btn_continue_without_amazon);
            tvLWAText.setOnClickListener(dialogData.getOnClickLWA());
            btnWithoutPrime.setOnClickListener(dialogData.getOnClickWithoutPrime());
        }
    }

    /**
     * Marks the shared DialogData with setRemoveAWDBackgroundColor(true) before passing that same
     * object to MultipleAwdAdapter along with the AWD lists.
     */
    private void setMultipleAwd(DialogData dialogData, View view) {
        if (dialogData != null && dialogData.isShowMultipleAwd()) {
            view.findViewById(R.id.ll_radioGroup).setVisibility(View.VISIBLE);
            dialogData.setRemoveAWDBackgroundColor(true);
            MultipleAwdAdapter multipleAwdAdapter = new MultipleAwdAdapter(getContext(),
                    dialogData.getawdData(),
                    dialogData.getAwdHeaderData(), dialogData);
            RecyclerView recyclerView = view.findViewById(R.id.rv_multiple_awd);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(multipleAwdAdapter);
            view.findViewById(R.id.ll_radioGroup).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_radioGroup).setVisibility(View.GONE);
        }
    }

    private void setSeekBar(DialogData dialogData, View view) {
        if (dialogData != null) {
            if (dialogData.isShowSeekBar()) {
                LinearLayout ll_seekbar = view.findViewById(R.id.ll_seekbar);
                ll_seekbar.setVisibility(View.VISIBLE);
                SeekBar mSeekBar = view.findViewById(R.id.seekbar);

                // Max is set before progress, so the progress is clamped against the dialog's own
                // max rather than the bar's default of 100.
                mSeekBar.setMax(dialogData.getSeekBarMaximumValue());
                mSeekBar.setProgress(dialogData.getSeekBarCurrentProgressValue());

                // The listener is not attached yet, so setProgress fires no callback; the thumb
                // and stored value are therefore set here by hand. The value is read back from the
                // bar because the bar may have clamped it.
                setSeekBarValue(mSeekBar);
                setSeekBarProgressValue(mSeekBar.getProgress());
                setScrollListener(mSeekBar);

                if (!TextUtils.isEmpty(dialogData.getSeekBarMessage())) {
                    TextView txtSeekTitle = view.findViewById(R.id.txt_seek_title);
                    txtSeekTitle.setText(dialogData.getSeekBarMessage());
                }
            }
        }
    }

    /**
     * Canvas needs a mutable bitmap, so the tear-drop drawable is copied as ARGB_8888 before
     * drawing. The progress number is centred horizontally. Vertically it is centred on a line one
     * fifth down the bitmap. For example, height 100, ascent -12 and descent 3 give 100/5 = 20,
     * then 20 - (-9/2) = 24.5, which truncates to a baseline of 24.
     */
    private void setSeekBarValue(SeekBar seekBar) {
        Bitmap mMutableBitmap = UIUtil.getBitmapFromDrawable(getContext(),
                R.drawable.ic_tear_drop_seekbar)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas mCanvas = new Canvas(mMutableBitmap);

        String progressText = Integer.toString(seekBar.getProgress());
        Paint mTextPaint = new Paint();
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Without a context the paint keeps its default text size and colour.
        if (getContext() != null) {
            mTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_x_small));
            mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_white));
        }

        int xPos = (int) mTextPaint.measureText(progressText);
        int yPos = (int) ((mCanvas.getHeight() / 5) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
        mCanvas.drawText(progressText, (mMutableBitmap.getWidth() - xPos) / 2, yPos, mTextPaint);

        BitmapDrawable progressDrawable = new BitmapDrawable(
                getContext().getResources(), mMutableBitmap);
        seekBar.setThumb(progressDrawable);
    }

    private void setSeekBarProgressValue(int value) {
        mSeekBarValue = value;
    }

    private void setScrollListener(SeekBar seekBar) {
        // onProgressChanged fires for both user drags and programmatic changes. Each call builds a
        // new thumb bitmap and updates the stored value.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setSeekBarValue(seekBar);
                setSeekBarProgressValue(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

}
