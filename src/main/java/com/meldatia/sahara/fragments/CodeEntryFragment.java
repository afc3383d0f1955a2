/*
 * Runs the verification step of login: it takes an email and a token, posts them as JSON to the
 * Cognito verification URL from SaharaConfiguration, and acts on the reply. postJson fires once as
 * soon as the view is created and again on each press of submit; a progress dialog opened by
 * showDialog is closed by hideDialog in both Volley callbacks. A verified reply stores the
 * logged-in flag, opens HomeActivity and registers the email for push. An unverified reply shows a
 * dialog whose Retry clears the saved email and returns to LoginActivity. The submit button's look
 * is switched by actionDown and actionUp from raw touch events.
 */
package com.meldatia.sahara.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.LoginActivity;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.model.menu.CognitoAuthRes;
import com.meldatia.sahara.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeEntryFragment extends Fragment implements View.OnTouchListener {

    private TextView mHead, mSubHead;
    private EditText mCode;
    private Button mSubmit;
    private ProgressDialog progressDialog;

    private String email;
    private String authToken;
    /**
     * Tag for the Log.d calls in the Volley callbacks.
     */
    private String TAG = "LoginActivity:CodeEntryFragment";

    /**
     * The email and token are stored under the keys "email" and "token", which onCreateView and
     * findViewByIds read back.
     */
    public static CodeEntryFragment newInstance(String email, String token) {
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("token", token);

        CodeEntryFragment fragment = new CodeEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_code_entry, container, false);
        email = getArguments().getString("email");
        authToken = getArguments().getString("token");
        findViewByIds(view);
        setUpViews();
        // Puts the submit button in its idle look before any touch arrives.
        actionUp();
        // The request is sent immediately with the arguments, without waiting for the submit
        // button.
        try {
            postJson(email, authToken);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        return view;
    }

    private void setUpViews() {
        mHead.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        mSubHead.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
    }

    private void findViewByIds(View view) {
        mHead = view.findViewById(R.id.text_head);
        mSubHead = view.findViewById(R.id.text_subhead);
        mSubmit = view.findViewById(R.id.submit);
        mSubmit.setOnTouchListener(this);
        mCode = view.findViewById(R.id.edit_email);
        // The input field is prefilled with the email argument when it is non-empty, so the
        // empty-input check in onTouch passes on first show.
        String receivedEmailAddress = getArguments().getString("email");
        if (receivedEmailAddress != null && receivedEmailAddress.length() > 0) {
            mCode.setText(receivedEmailAddress);
        }
        // Focus is set before showKeyboard, since showSoftInput targets mCode.
        mCode.requestFocus();
        showKeyboard();
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCode, InputMethodManager.SHOW_IMPLICIT);
        mCode.setHint("");
    }

    private void actionDown() {
        mSubmit.setBackgroundColor(Color.WHITE);
        Utils.setCustomButton(getActivity(), mSubmit, Color.WHITE, Color.TRANSPARENT);
        mSubmit.setTextColor(getResources().getColor(R.color.red_1));
    }

    private void actionUp() {
        mSubmit.setBackgroundColor(Color.TRANSPARENT);
        Utils.setCustomButton(getActivity(), mSubmit, Color.TRANSPARENT, Color.WHITE);
        mSubmit.setTextColor(getResources().getColor(R.color.color_white));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // This runs for every touch event on the submit button, so the keyboard is hidden and the
        // empty check applied on each down, move and up event.
        if (R.id.submit == v.getId()) {
            hideKeyboard();

            // With an empty field the event is consumed here, so neither the pressed look nor the
            // request happens.
            if (mCode.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "Please enter a valid code", Toast.LENGTH_SHORT).show();
                return true;
            }

            // The request is sent on finger down; the up event only restores the idle look.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                actionDown();
                try {
                    postJson(email, authToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                actionUp();
            }
        }
        // Returning true consumes every touch, so no click listener on the view would fire.
        return true;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCode.getWindowToken(), 0);
    }

    protected void navigateToHome() {
        // finish() only schedules the close, so getActivity() is still usable to build and start
        // the intent below.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("Source", "Normal Route");
        startActivity(intent);
    }

    private void postJson(final String email, final String token) throws JSONException {
        // Opens the dialog that both callbacks close. Each call builds a new ProgressDialog and
        // stores it in progressDialog.
        showDialog(getActivity().getString(R.string.checking_Email));
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("email", email);
        jsonBody.put("token", token);
        final String requestBody = jsonBody.toString();

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, SaharaConfiguration.getInstance().getAwsCognito().getVerificationUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideDialog();
                        // Gson maps the reply onto CognitoAuthRes, and getVerified then decides
                        // between the home screen and the failure dialog.
                        CognitoAuthRes cognitoResponse = new Gson().fromJson(response.toString(), CognitoAuthRes.class);
                        Log.d(TAG, "onResponse() called with: response = [" + response + "]");
                        if (cognitoResponse != null) {
                            if (cognitoResponse.getVerified()) {
                                // The logged-in flag is written before navigation starts.
                                Utils.saveBoolean("isLoggedIn", true);
                                navigateToHome();
                                CarnivalPushManager.registerEmailWithCarnival(email);
                            } else {
                                restartVerificationFlow(cognitoResponse);
                            }
                        } else {
                            // Retry here calls postJson again with the same email and token.
                            Utils.showDialog(getActivity(), "Error", CodeEntryFragment.this.getString(R.string.no_response), "Retry", "", new Utils.LocalDialogListener() {
                                @Override
                                public void onPositive() {
                                    try {
                                        // retry code
                                        postJson(email, token);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "Error" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        Log.d(TAG, "onErrorResponse() called with: error = [" + error + "]");
                        // The message comes from parseNetworkError below, so it is the server's
                        // response body text when one was returned.
                        Utils.showDialog(getActivity(), "Error", error.getLocalizedMessage(), "Retry", "", new Utils.LocalDialogListener() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // Tells Volley the body is JSON; the header map below sets the same Content-Type.
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                try {
                    // requestBody is never null here, since it comes from JSONObject.toString().
                    // UTF-8 is a standard charset on Android, so the catch is not expected to run.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    // Replaces the error with one whose message is the raw response body, decoded
                    // with the platform default charset. The new error does not carry the
                    // original's network response.
                    volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                }
                return volleyError;
            }
        };
        // Queued on the shared Volley queue; the listeners above are called later on the main
        // thread.
        VolleyHelper.getInstance(getActivity()).getRequestQueue().add(jsonRequest);
    }

    private void restartVerificationFlow(final CognitoAuthRes res) {
        // The + "" turns a null message into the text "null" instead of throwing, but getErr()
        // itself must be non-null.
        Utils.showDialog(getActivity(), getString(R.string.verification_failed), res.getErr().getMessage() + "", "Retry", "", new Utils.LocalDialogListener() {
            @Override
            public void onPositive() {
                // retry code
                Utils.saveString("user_email_address", "");
                // The saved email was cleared just before this, so CognitoLoginFragment, which
                // prefills its field from "user_email_address", starts empty.
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    private void showDialog(String msg) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(msg);
        progressDialog.show();
    }

    private void hideDialog() {
        // Guards the case where no dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
