/*
 * Shows the email sign-in screen. The field is prefilled from the saved "user_email_address", and
 * sign-in checks the text against Android's email pattern before replacing this fragment with a
 * PasswordFragment for that email. A contact button opens an email intent built from string
 * resources, and the background and all four texts take their colours from ApplicationColors.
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

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.util.Utils;

public class CognitoLoginFragment extends Fragment {

    /**
     * Set on each sign-in tap and read by addPasswordFragment.
     */
    private String userEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cognito_login, container, false);
        final EditText editTextEmail = view.findViewById(R.id.editTextEmail);
        editTextEmail.setText(Utils.loadString("user_email_address"));

        TextView tvSignIn = view.findViewById(R.id.buttonSignIn);
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userEmail = editTextEmail.getText().toString();
                // An empty field also fails this match, so only a well-formed address gets past
                // the toast.
                if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                    Toast.makeText(getActivity(), R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
                    return;
                }

                addPasswordFragment();
            }
        });

        TextView tvContactUs = view.findViewById(R.id.buttonContactUs);
        tvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.sendEmailIntent(getActivity(), CognitoLoginFragment.this.getString(R.string.gmg_email_address), CognitoLoginFragment.this.getString(R.string.need_password), CognitoLoginFragment.this.getString(R.string.email_body));
            }
        });

        View parentLayout = view.findViewById(R.id.parent_container);
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // colour such as "#RRGGBB".
        parentLayout.setBackgroundColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground()));

        TextView headText = view.findViewById(R.id.text_head);
        TextView subHeadText = view.findViewById(R.id.text_subhead);

        setAllTextColor(tvContactUs, tvSignIn, headText, subHeadText);
        return view;
    }

    private void addPasswordFragment() {
        // The password step gets the checked email and an empty second argument. The fragment is
        // registered under FailedLoginFragment's class name as its tag.
        Utils.replaceFragment(getFragmentManager(), PasswordFragment.newInstance(this.userEmail, ""), R.id.fragment_container, FailedLoginFragment.class.getSimpleName());
    }

    private void setAllTextColor(TextView tvContactUs,TextView tvSignIn,TextView headText,TextView subHeadText){
        // One configured colour is parsed once and applied to all four text views.
        int colorText = Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl());
        subHeadText.setTextColor(colorText);
        headText.setTextColor(colorText);
        tvContactUs.setTextColor(colorText);
        tvSignIn.setTextColor(colorText);
    }
}
