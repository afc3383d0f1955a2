package com.meldatia.sahara.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.ApplicationColors;

/**
 * This class has the permission module. It sends the user to the application settings to grant permissions.
 */
public class PermissionSettingFragment extends DialogFragment {

    private TextView mHeadText;
    private TextView mBodyText;
    private static final String TAG = PermissionSettingFragment.class.getSimpleName();
    private View fragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With showsDialog false the fragment is embedded as a normal view, no Dialog is created
        // and getDialog() returns null.
        setShowsDialog(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This code allows fragment to take a full screen
        Dialog dialog = getDialog();
        // Runs only when the fragment is shown as a dialog; it stretches the window to fill the
        // screen.
        if (dialog != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.layout_permission_setting, container, false);
        initViews(fragmentView);
        return fragmentView;
    }

    /**
     * This method initializes all UI elements in the fragment.
     */
    private void initViews(View vw) {

        //Initialize widgets, load fonts and make clickables
        mHeadText = vw.findViewById(R.id.head);
        mHeadText.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        mBodyText = vw.findViewById(R.id.body);
        mBodyText.setTypeface(SaharaApplication.getInstance().getmLatoRegularFont());

        // Initialize the TextView read more button
        TextView readMore = vw.findViewById(R.id.read_more);
        // The read_more background must be a GradientDrawable (a shape drawable) or this cast
        // throws. The stroke width of 3 is in pixels.
        GradientDrawable drawable = (GradientDrawable) readMore.getBackground();
        drawable.setStroke(3, Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigate user to Application Setting activity and remove current fragment
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds "package:<this app's package>", which the application details screen
                // needs to open this app's page.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                removeCurrentFragment();
            }
        });

    }

    public static PermissionSettingFragment newInstance() {
        Bundle arguments = new Bundle();
        PermissionSettingFragment instance = new PermissionSettingFragment();
        instance.setArguments(arguments);
        return instance;
    }


    /**
     * This method removes the fragment from the view
     */
    private void removeCurrentFragment() {
        // The tag must match the one used when this fragment was added; if none matches, nothing
        // is dismissed.
        Fragment myFragment = getFragmentManager().findFragmentByTag("Permission Settings");

        if (myFragment != null) {
            DialogFragment df = (DialogFragment) myFragment;
            df.dismiss();
        }
    }
}
