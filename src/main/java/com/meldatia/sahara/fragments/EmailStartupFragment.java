/*
 * Checks the typed address, hides the keyboard and POSTs it as a JSON body through the shared
 * Volley queue, with a progress screen shown meanwhile. Every screen change goes out as an
 * EventBus post of a ScreenMode value, so the fragment holds no reference to its host. A reply is
 * parsed with Gson into CognitoAuthRes, and its mailSent flag picks the next screen. A network
 * error shows a dialog and leaves the user on this form.
 */
package com.meldatia.sahara.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.meldatia.sahara.R;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.common.ScreenMode;
import com.meldatia.sahara.common.ScreenModeInput;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.model.menu.CognitoAuthRes;
import com.meldatia.sahara.util.Utils;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * E-mail entry of the login. The address goes to the Cognito authentication URL; LoginActivity
 * then shows the "mail sent" screen (EMAIL_SUBMIT) or, for an address the service does not know,
 * the failed-login screen (UNKNOWN_USER).
 */
public class EmailStartupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_startup, container, false);
        final EditText editTextEmail = view.findViewById(R.id.email_startup_email);
        view.findViewById(R.id.email_startup_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editTextEmail.getText().toString();
                // The same check as CognitoLoginFragment's.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // An empty or malformed address stops here with a toast. No request is sent
                    // and the keyboard stays up for a correction.
                    Toast.makeText(getActivity(), R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.hideKeyboard(getActivity(), editTextEmail);
                postEmail(email);
            }
        });

        // The colours are strings parsed by Color.parseColor, which throws
        // IllegalArgumentException on a value it cannot parse, so a bad colour stops the view from
        // being created.
        view.findViewById(R.id.email_startup_container).setBackgroundColor(
                Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground()));
        int colorText = Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl());
        // EditText and Button are both TextView subclasses, so one cast in one loop colours all
        // four views.
        for (int id : new int[]{R.id.email_startup_head, R.id.email_startup_subhead,
                R.id.email_startup_email, R.id.email_startup_submit}) {
            ((TextView) view.findViewById(id)).setTextColor(colorText);
        }
        return view;
    }

    private void postEmail(final String email) {
        // Progress is shown before the request is queued. Both listeners post DISMISS_PROGRESS
        // first, so it is cleared whichever way Volley answers.
        EventBus.getDefault().post(new ScreenModeInput(ScreenMode.SHOW_PROGRESS, getString(R.string.screens_sending_link)));
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                SaharaConfiguration.getInstance().getAwsCognito().getAuthenticationUrl(),
                new JSONObject(Collections.singletonMap("email", email)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        EventBus.getDefault().post(ScreenMode.DISMISS_PROGRESS);
                        // The reply is turned back into text so Gson can map it onto
                        // CognitoAuthRes. Fields missing from the reply stay null.
                        CognitoAuthRes cognitoResponse = new Gson().fromJson(response.toString(), CognitoAuthRes.class);
                        // Saved before the event: LoginActivity reads the address when it
                        // handles UNKNOWN_USER, and all three when it opens again.
                        Utils.saveString(SaharaConstants.USER_EMAIL_ADDRESS, email);
                        Utils.saveBoolean(SaharaConstants.HAS_EMAIL_ENTERED, true);
                        // Boolean.TRUE.equals counts a null or missing mailSent as false. Such a
                        // reply leads to UNKNOWN_USER, not a NullPointerException.
                        if (Boolean.TRUE.equals(cognitoResponse.getMailSent())) {
                            Utils.saveLong(SaharaConstants.MAIL_SENT_TIME, System.currentTimeMillis());
                            EventBus.getDefault().post(ScreenMode.EMAIL_SUBMIT);
                        } else {
                            EventBus.getDefault().post(ScreenMode.UNKNOWN_USER);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        EventBus.getDefault().post(ScreenMode.DISMISS_PROGRESS);
                        // The form is still in place under the dialog, so the user can submit
                        // again.
                        Utils.showDialog(getActivity(), "Error", error.getLocalizedMessage(), "OK", null, null);
                    }
                });
        VolleyHelper.getInstance(getActivity()).getRequestQueue().add(jsonRequest);
    }
}
