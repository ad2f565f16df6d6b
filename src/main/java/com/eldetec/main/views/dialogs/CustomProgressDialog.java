/*
 * Shows a loading overlay with a transparent, undimmed window and a custom animated progress view
 * in place of the standard spinner. The cancelable flag given to the constructor is applied in
 * onCreate, and touches outside never dismiss it. Back press takes one of two paths: with the flag
 * set and a request listener present it tells the listener to cancel its request and dismisses;
 * otherwise ProgressDialog's default handling applies.
 */
package com.eldetec.main.views.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.widgets.CustomProgressBarView;
import com.budget.androidapp.R;

/**
 * Purpose: Custom loader dialog; when cancelable with a request listener, back press cancels the request
 */
public class CustomProgressDialog extends ProgressDialog {

    private static final String TAG = CustomProgressDialog.class.getSimpleName();
    private boolean isCancelable;
    private IRequestListener mRequestListener;

    public CustomProgressDialog(Context context, boolean isCancelabel) {
        super(context);
        this.isCancelable = isCancelabel;
    }

    public CustomProgressDialog(Context context, boolean isCancelabel, IRequestListener requestListener) {
        super(context);
        this.isCancelable = isCancelabel;
        this.mRequestListener = requestListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the dim flag leaves the screen behind the loader at full brightness.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Applied here instead of in the constructor, from the value stored at construction.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(false);
        CustomProgressBarView progressBarView = findViewById(R.id.circularProgressbar);
        progressBarView.start(1800L);
    }

    @Override
    public void onBackPressed() {
        // Without a listener a cancelable dialog still closes through the default back handling,
        // but no request is told to stop.
        if (isCancelable && mRequestListener != null) {
            LogUtil.e(TAG, "Progress dialog canceled.");
            mRequestListener.onCancelRequest();
            dismiss();
        } else {
            // When not cancelable, the default handling leaves the dialog open.
            super.onBackPressed();
        }
    }
}
