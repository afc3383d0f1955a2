/*
 * Shows the rejected address inside a formatted message, together with one retry button.
 * newInstance puts the address in the arguments bundle, which the framework keeps when it
 * recreates the fragment. The button only posts an event; it makes no direct call on the activity.
 */
package com.meldatia.sahara.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.ScreenMode;

import org.greenrobot.eventbus.EventBus;

/**
 * Says the entered e-mail is not known; its button goes back to e-mail entry (ENTER_EMAIL).
 */
public class FailedLoginFragment extends Fragment {

    private static final String ARG_EMAIL = "email";

    public static FailedLoginFragment newInstance(String email) {
        FailedLoginFragment fragment = new FailedLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_failed_login, container, false);
        TextView message = view.findViewById(R.id.failed_login_message);
        // The address fills the string resource's format placeholder. The fragment must be made
        // through newInstance, because getArguments() is otherwise null.
        message.setText(getString(R.string.screens_unknown_email, getArguments().getString(ARG_EMAIL)));
        view.findViewById(R.id.failed_login_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(ScreenMode.ENTER_EMAIL);
            }
        });

        // These are the same navigation-header colours the e-mail entry screen uses, parsed from
        // ApplicationColors strings. The loop also covers the retry button, which is a TextView
        // subclass.
        view.findViewById(R.id.failed_login_container).setBackgroundColor(
                Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground()));
        int colorText = Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl());
        for (int id : new int[]{R.id.failed_login_head, R.id.failed_login_message, R.id.failed_login_retry}) {
            ((TextView) view.findViewById(id)).setTextColor(colorText);
        }
        return view;
    }
}
