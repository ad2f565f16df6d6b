package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.budget.androidapp.R;

import java.util.Calendar;

/**
 * Presenter class for Help Copyright.
 * This class contains presenter operations performed on
 * Help Copyright Fragment.
 */
public class HelpCopyrightPresenter extends BaseFragmentPresenter {

    private BaseActivity mBaseActivity;

    /**
     * Constructor which initialize view callback.
     *
     * @param fragmentView I {@link IBaseView} interface.
     */
    public HelpCopyrightPresenter(IBaseView fragmentView) {
        super(fragmentView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mBaseActivity = activity;
        GATracker.getInstance().trackScreen("Copyright Notices");
        initViews(view);
    }

    /**
     * Method to initialize all views in {@link HelpCopyrightPresenter}
     *
     * @param view instance of {@link View}
     */
    private void initViews(View view) {
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        String currentDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String str = PreferenceManager.getString("copyright");
        if (!TextUtils.isEmpty(str)) {
            replaceYear(tvCopyRight, currentDate, str);
        } else {
            tvCopyRight.setText(UIUtil.fromHtml(mBaseActivity.getString(R.string.txt_copy_right, currentDate)));
        }
    }

    /**
     * Method to extract and replace current year in copy right text.
     *
     * @param view         TextView to be updated.
     * @param currentYear  Current year.
     * @param copyrightStr Original string.
     */
    private void replaceYear(TextView view, String currentYear, String copyrightStr) {

        if (copyrightStr.contains("[")) {
            int startIndex = copyrightStr.indexOf("[");
            int lastIndex = copyrightStr.indexOf("]", startIndex);
            // The end index is exclusive, so "]" is left out and the year after the dash is
            // isolated.
            String subString = lastIndex < 0 ? "" : copyrightStr.substring(startIndex, lastIndex);
            if (!subString.contains("\u2013")) {
                view.setText(UIUtil.fromHtml(mBaseActivity.getString(R.string.txt_copy_right, currentYear)));
                return;
            }
            String year = subString.split("\u2013")[1].trim();
            // String.replace swaps every occurrence of the old year in the whole text, not only
            // the one inside the brackets.
            copyrightStr = copyrightStr.replace(year, currentYear);
            // Parsing twice yields plain text with no markup. The result is set as a plain string,
            // so no formatting is shown.
            Spanned spanned = UIUtil.fromHtml(copyrightStr);
            copyrightStr = spanned.toString();
            Spanned spanned1 = UIUtil.fromHtml(copyrightStr);
            copyrightStr = spanned1.toString();
            view.setText(copyrightStr);
        } else {
            // load the default text from resources with the current year
            view.setText(UIUtil.fromHtml(mBaseActivity.getString(R.string.txt_copy_right, currentYear)));
        }
    }

    @Override
    public void onResume() {
        // Re-applied on every resume so the shared activity toolbar shows this screen's style and
        // title after returning here.
        super.onResume();
        mBaseActivity.configureToolbar();
        mBaseActivity.setLightToolbar();
        mBaseActivity.setToolbarTitle(mBaseActivity.getResources().getString(R.string.txt_copyright_notices));
        mBaseActivity.setToolbarTitleGravity(Gravity.CENTER);
    }
}
