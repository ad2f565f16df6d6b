/*
 * Shows one of two screens in a single layout, picked by a boolean argument: a help screen with
 * tutorial and cancel buttons, or a timeout screen with retry and cancel buttons and failure
 * reasons. onCreate reads the flag and onAttach stores the host activity as the callback, so both
 * run before onCreateView wires the views. Buttons that return to scanning call onCustomHelpDone
 * on the host, while cancel buttons finish the host activity directly.
 */
package com.miteksystems.misnap.misnapworkflow_UX2.ui.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miteksystems.misnap.misnapworkflow_UX2.R;

/**
 * CustomHelpTimeoutFragment shows the help screen, or the failover options when the user timed out
 */

public class CustomHelpTimeoutFragment extends Fragment {

    /**
     * Set in onAttach and used by the click handlers, so clicks depend on a host that implements
     * the interface.
     */
    private OnFragmentInteractionListener mListener; // callback to host activity

    /**
     * Chosen once in onCreate and read in onCreateView to pick between the timeout and help
     * branches.
     */
    private boolean isTimeoutScreen;

    /**
     * The host implements this to leave the screen. The back icon, the retry button and the video
     * tutorial button all call it.
     */
    public interface OnFragmentInteractionListener {
        void onCustomHelpDone();
    }

    public CustomHelpTimeoutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // The argument key comes from a string resource, so the caller must put the flag under
            // that same string. A missing key gives false, which is the help screen.
            isTimeoutScreen = b.getBoolean(getString(R.string.is_timeout_screen), false);
        } else {
            // With no arguments the fragment falls back to the help screen.
            isTimeoutScreen = false;
        }
    }

    // attach to host activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with the activity's name so the host that lacks the
            // interface is easy to spot.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_custom_help_timeout, container, false);
        Button videoTutorialButton = (Button)v.findViewById(R.id.custom_ft_video_tut_btn);
        Button cancelScanButton = (Button) v.findViewById(R.id.custom_video_help_cancel_scan_btn_ux2);
        TextView message1TextView = (TextView)v.findViewById(R.id.misnap_video_ft_message_1);
        TextView message2TextView = (TextView)v.findViewById(R.id.misnap_video_ft_message_2);
        TextView message3TextView = (TextView)v.findViewById(R.id.misnap_video_ft_message_3);

        // Set back button
        ImageView backIconImageView = (ImageView) v.findViewById(R.id.help_back_button);
        // The back icon is wired the same way in both modes.
        backIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCustomHelpDone();
            }
        });

        if (isTimeoutScreen) {

            // INVISIBLE hides the help buttons but keeps their space in the layout, unlike GONE.
            videoTutorialButton.setVisibility(View.INVISIBLE);
            cancelScanButton.setVisibility(View.INVISIBLE);

            LinearLayout timeoutButtonsLayout = (LinearLayout) v.findViewById(R.id.misnap_detailed_failover_buttons_ux2);
            // The failover button row is made visible only in this branch.
            timeoutButtonsLayout.setVisibility(View.VISIBLE);

            Button timeoutCancel = (Button) v.findViewById(R.id.detailed_failover_cancel_btn);
            Button timeoutRetry = (Button) v.findViewById(R.id.detailed_failover_retry_button);

            timeoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity can be null once the fragment is detached, so the check avoids a
                    // crash on a late click.
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });

            timeoutRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry leaves through the same callback as the back icon, so the host decides
                    // how scanning resumes.
                    mListener.onCustomHelpDone();
                }
            });

            message1TextView.setText(getString(R.string.misnap_failure_reason_low_contrast_ux2));
            message2TextView.setText(getString(R.string.misnap_failure_reason_busy_background_ux2));
            // Only two failure reasons are shown, and GONE removes the third line's space.
            message3TextView.setVisibility(View.GONE);


        } else {

            videoTutorialButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tutorial button also just signals done, leaving any further step to the
                    // host.
                    mListener.onCustomHelpDone();
                }
            });

            cancelScanButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });

            message1TextView.setText(getString(R.string.misnap_video_tutorial_message_1_check_ux2));
            message2TextView.setText(getString(R.string.misnap_video_tutorial_message_2_ux2));
            message3TextView.setText(getString(R.string.misnap_video_tutorial_message_3_check_ux2));

        }



        // Returns the view with exactly one set of buttons wired, the set for the chosen mode.
        return v;
    }
}
