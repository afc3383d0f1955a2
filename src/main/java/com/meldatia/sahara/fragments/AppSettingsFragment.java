/*
 * Builds the settings screen: a list of push alert channels marked with the user's current
 * subscriptions, an About list, and the app version. onAttach caches the context and the channel
 * list from SaharaConfiguration. onCreateView binds the views and then fills them. onResume
 * refreshes the channel adapter with subscriptions read again from CarnivalPushManager, so changes
 * made elsewhere show when the screen returns.
 */
package com.meldatia.sahara.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldatia.sahara.R;
import com.meldatia.sahara.adapters.AboutAdapter;
import com.meldatia.sahara.adapters.PushChannelAdapter;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.model.PushAlertChannel;
import com.meldatia.sahara.model.menu.About;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsFragment extends Fragment {

    private List<PushAlertChannel> pushAlertChannels;
    private PushChannelAdapter mSettingsAdapter;

    private ListView mListViewPushChannels, mListViewAbout;
    private TextView mSettingsVersion;
    private LinearLayout linearLayoutAbout;
    private List<About> abouts;
    private Context mContext;


    @Override
    public void onAttach(Context context) {
        // Kept for the package-manager lookup in doSettingsFunction.
        mContext = context;
        pushAlertChannels = SaharaConfiguration.getInstance().getPushAlertsChannels();
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_settings_layout, container, false);

        // Copying into a fresh list means the contact entry appended later goes only into this
        // list, not into the list returned by the configuration.
        abouts = new ArrayList<>();
        List<About> listAbout = SaharaConfiguration.getInstance().getAbouts();
        abouts.addAll(listAbout);

        // Views must be bound first because doSettingsFunction writes into them.
        initializeIds(view);
        doSettingsFunction();
        return view;
    }

    private void doSettingsFunction() {

        // The adapter starts with the channels only; getCurrentSubscriptions supplies the
        // subscription state right after.
        mSettingsAdapter = new PushChannelAdapter(getActivity(), pushAlertChannels,null);
        mListViewPushChannels.setAdapter(mSettingsAdapter);

        // enable button for the contact support
        if (abouts.size() > 0) {
            // The contact row is added only when there is at least one About entry. With none, the
            // whole About holder is hidden.
            About about = new About("Contact App Support Team", "null");
            abouts.add(about);
            mListViewAbout.setAdapter(new AboutAdapter(getContext(), abouts));
        } else {
            linearLayoutAbout.setVisibility(View.GONE);
        }
        // This must run after the adapter is created above, since it calls updateData on it.
        getCurrentSubscriptions();

        // update Version
        try {

            // For example, a versionName of 2.3 shows as "v2.3". If the lookup fails, the text
            // keeps its layout value.
            String version = "v" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            mSettingsVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on mSettingsAdapter, which is created in onCreateView before onResume runs.
        mSettingsAdapter.updateData(pushAlertChannels,CarnivalPushManager.getCurrentSubscriptions(getActivity()));

    }

    private void initializeIds(View view) {
        linearLayoutAbout = view.findViewById(R.id.about_holder);
        mListViewPushChannels = view.findViewById(R.id.settings_list);
        mListViewAbout = view.findViewById(R.id.about_list);
        mSettingsVersion = view.findViewById(R.id.view_settings_version);
    }

    public void getCurrentSubscriptions() {

        // The subscription read and the adapter update run synchronously on this thread, so the
        // non-cancelable dialog is dismissed before this method returns.
        ProgressDialog progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.setMessage("Loading");
        progressdialog.show();

        ArrayList<String> currentSubscriptions = CarnivalPushManager.getCurrentSubscriptions(getActivity());

        mSettingsAdapter.updateData(pushAlertChannels,currentSubscriptions);

        progressdialog.dismiss();
    }

    /**
     * The arguments bundle is empty; the fragment reads everything it needs from
     * SaharaConfiguration.
     */
    public static AppSettingsFragment newInstance() {
        Bundle args = new Bundle();

        AppSettingsFragment fragment = new AppSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
