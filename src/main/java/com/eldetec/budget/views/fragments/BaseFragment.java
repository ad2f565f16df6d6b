/*
 * Gives every screen fragment a shared lifecycle. It inflates the layout that the subclass names,
 * creates the subclass's presenter, and hands that presenter the host activity, the state bundle
 * and the root view. It then forwards resume and pause to the presenter. The IBaseView methods for
 * dialogs, progress and network errors all forward to the host BaseActivity and do nothing once
 * the fragment has no activity.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.views.interfaces.IBaseView;
import com.localytics.android.Localytics;

public abstract class BaseFragment extends Fragment implements IBaseView {
    /**
     * Root view set by onCreateView and null until then. It is package-private so that subclasses
     * can reach it.
     */
    View mBaseView;
    private BaseFragmentPresenter mFragmentPresenter;

    BaseFragmentPresenter getFragmentPresenter() {
        return mFragmentPresenter;
    }

    protected abstract int getFragmentLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(getFragmentLayout(), container, false);
        // Saved state takes priority over the arguments, so a recreated fragment gives its
        // presenter the saved bundle instead of the original arguments. Both may be null.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        // The presenter is created only after the layout exists, because its onCreate receives the
        // inflated root view.
        mFragmentPresenter = onCreateFragmentPresenter();

        if (mFragmentPresenter != null) {
            mFragmentPresenter.onCreate(getCurrentActivity(), bundle, mBaseView);
        }

        // The initialize hook runs after the presenter's onCreate, so a subclass's setup there can
        // rely on the presenter being ready.
        initialize();

        // Consume touches so they don't reach views underneath this fragment
        mBaseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return mBaseView;
    }

    /**
     * Default presenter for fragments without their own. A subclass may return null, and every
     * presenter call in this class checks for that.
     */
    protected BaseFragmentPresenter onCreateFragmentPresenter() {
        return new BaseFragmentPresenter(this);
    }

    void initialize() {

    }

    protected BaseActivity getCurrentActivity() {
        return (BaseActivity) getActivity();
    }

    void start(Class<? extends BaseActivity> activityClass) {
        startActivity(new Intent(getCurrentActivity(), activityClass));
    }

    void start(Class<? extends BaseActivity> activityClass, Bundle bundle) {
        Intent intent = new Intent(getCurrentActivity(), activityClass);
        // The bundle's entries are copied into the intent as extras for the started activity.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uploads the analytics library's queued data on every resume of any fragment, before the
        // presenter's onResume.
        Localytics.upload();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentPresenter != null) {
            mFragmentPresenter.onPause();
        }
    }

    @Override
    public void showNetworkError() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showNetworkError();
        }
    }

    @Override
    public void showAlertDialog(int message) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showAlertDialog(message);
        }
    }

    @Override
    public void showAlertDialog(String message) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showAlertDialog(message);
        }
    }

    @Override
    public void showProgress(boolean canCancel) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showProgress(canCancel);
        }
    }

    @Override
    public void showProgress(boolean canCancel, IRequestListener interfaceRequestListener) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showProgress(canCancel, interfaceRequestListener);
        }
    }

    @Override
    public void dismissProgress() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().dismissProgress();
        }
    }

    @Override
    public void showSpannableAlertDialog(Spannable title, Spannable message, String buttonText) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().showSpannableAlertDialog(title, message, buttonText);
        }
    }
}
