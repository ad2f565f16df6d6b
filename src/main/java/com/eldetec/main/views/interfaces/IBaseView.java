/*
 * IBaseView is the root contract that most view interfaces here extend: it controls a progress
 * indicator, shows alert dialogs from an int id, a plain string or styled text, reports network
 * errors and exposes a Context. Every extending interface inherits these methods, so any
 * implementer must supply all of them alongside its own callbacks.
 */
package com.eldetec.main.views.interfaces;

import android.content.Context;
import android.text.Spannable;

import com.eldetec.main.network.IRequestListener;

public interface IBaseView {
    void showProgress(boolean isCancelable);

    void showProgress(boolean isCancelable, IRequestListener listener);

    void dismissProgress();

    void showAlertDialog(int msgId);

    void showAlertDialog(String msg);

    void showSpannableAlertDialog(Spannable titleSpanable, Spannable msgSpannable, String btnLabel);

    void showNetworkError();

    Context getContext();
}
