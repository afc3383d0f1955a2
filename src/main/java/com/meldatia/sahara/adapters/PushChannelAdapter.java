/*
 * Shows one row per push-alert channel with a checkbox that subscribes or unsubscribes that
 * channel through CarnivalPushManager. A row is checked when its channel string appears in
 * networkReturnedChannels, using pushAlertChannelStrings, which createList rebuilds from the
 * channel objects in the constructor and in updateData. When the app's system notifications are
 * off, each row hides its checkbox, shows an arrow and the enable-pushes text, and opens a dialog
 * on tap. The dialog's Enable button opens the app's details settings screen.
 */
package com.meldatia.sahara.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.model.PushAlertChannel;
import com.meldatia.sahara.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PushChannelAdapter extends BaseAdapter {

    private Context context;
    private List<PushAlertChannel> pushAlertChannels;
    private List<String> pushAlertChannelStrings;
    private List<String> networkReturnedChannels;
    private LayoutInflater layoutInflater;

    public PushChannelAdapter(Context context, List<PushAlertChannel> pushAlertChannels, List<String> networkReturnedChannels) {
        this.context = context;
        this.pushAlertChannels = pushAlertChannels;
        this.networkReturnedChannels = networkReturnedChannels;
        createList();
    }

    private void createList() {
        pushAlertChannelStrings = new ArrayList<>();
        pushAlertChannelStrings.clear();
        // Null channels are skipped, so positions here match pushAlertChannels only while the list
        // has no null entries.
        for (PushAlertChannel option : pushAlertChannels)
            if (option != null)
                pushAlertChannelStrings.add(option.getChannel());
    }

    private LayoutInflater getLayoutInflater() {
        // The inflater is looked up once and cached for later rows.
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater;
    }

    @Override
    public int getCount() {
        return pushAlertChannels.size();
    }

    @Override
    public PushAlertChannel getItem(int position) {
        return pushAlertChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Views and the click listener are set up once per inflated row and stored with the holder
        // as the view's tag; recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = getLayoutInflater().inflate(R.layout.push_row_layout, parent, false);
            viewHolder.arrow = (TextView) view.findViewById(R.id.text_view_arrow);
            viewHolder.mSettingsPushAlertToggleBtnText = (TextView) view.findViewById(R.id.view_settings_push_alerts_toggle_text);
            viewHolder.mSettingsPushAlertToggleBtn = (CheckBox) view.findViewById(R.id.view_settings_push_alerts_togglebtn);

            // Final copy so the click listener can read this row's checkbox and bound position.
            final ViewHolder clickHolder = viewHolder;
            viewHolder.mSettingsPushAlertToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickHolder.position is rewritten on each bind, so a recycled row toggles
                    // the channel it shows now, not the one it was created for.
                    final String channel = pushAlertChannels.get(clickHolder.position).getChannel();
                    // The CheckBox has already toggled when onClick runs, so isChecked() is the
                    // new state: unchecked unsubscribes from, checked subscribes to this row's channel.
                    if (!clickHolder.mSettingsPushAlertToggleBtn.isChecked()) {
                        CarnivalPushManager.unSubscribeChannel(context, channel);
                    } else {
                        CarnivalPushManager.subscribeChannel(context, channel);
                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled views alike, so each row reflects the current notification
        // permission and subscriptions, and its toggle acts on the position bound now.
        viewHolder.position = position;
        setValues(getItem(position), viewHolder, position, view);

        // Full opacity is restored on every bind, so a recycled view always shows fully opaque.
        view.setAlpha(1);
        return view;
    }

    /**
     * Opens the system screen for this package's details, where the user can turn notifications
     * back on.
     */
    private void openSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void setValues(PushAlertChannel pushAlertChannel, final ViewHolder viewHolder, final int position, View view) {
        // The permission is checked on every bind, so a settings change shows once rows are
        // redrawn.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            viewHolder.mSettingsPushAlertToggleBtn.setVisibility(View.GONE);
            viewHolder.mSettingsPushAlertToggleBtnText.setText(context.getString(R.string.enable_pushes));
            viewHolder.arrow.setVisibility(View.VISIBLE);
            // The row-wide tap is attached only in this state; the other branch clears it so
            // enabled rows don't open the dialog.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showDialog(context, "Enabling Push Alerts", "On the following screen, tap \"Notifications\", then turn notifications on.", "Enable", "Cancel", new Utils.LocalDialogListener() {
                        @Override
                        public void onPositive() {
                            openSettings(context);
                            // This only sets the hidden checkbox from the cached list; the row
                            // switches layout on a later bind, once notifications are on.
                            onRefreshStatus(viewHolder, networkReturnedChannels, position);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            });
        } else {
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.mSettingsPushAlertToggleBtn.setVisibility(View.VISIBLE);
            // Clearing the listener matters for recycled rows that were bound while notifications
            // were off.
            view.setOnClickListener(null);
            viewHolder.mSettingsPushAlertToggleBtnText.setText(pushAlertChannel.getText());
            onRefreshStatus(viewHolder, networkReturnedChannels, position);
        }
    }

    /**
     * New lists are kept by reference; the strings are rebuilt before notifyDataSetChanged so
     * rebinding reads matching data.
     */
    public void updateData(List<PushAlertChannel> pushAlertChannels, List<String> networkReturnedChannels) {
        this.pushAlertChannels = pushAlertChannels;
        this.networkReturnedChannels = networkReturnedChannels;
        createList();
        this.notifyDataSetChanged();
    }

    private void onRefreshStatus(ViewHolder viewHolder, List<String> networkReturnedChannels, int position) {
        final String channel = this.pushAlertChannelStrings.get(position);
        // A null or empty network list leaves every row unchecked; for example, with a list of
        // only "news", the row for "news" is checked and the one for "sports" is not.
        if (networkReturnedChannels != null && networkReturnedChannels.size() > 0 && networkReturnedChannels.contains(channel)) {
            viewHolder.mSettingsPushAlertToggleBtn.setChecked(true);
        } else {
            viewHolder.mSettingsPushAlertToggleBtn.setChecked(false);
        }
    }

    /**
     * Holds one row's views plus the position it was last bound to, which the checkbox listener
     * reads.
     */
    private static class ViewHolder {
        private TextView mSettingsPushAlertToggleBtnText;
        private CheckBox mSettingsPushAlertToggleBtn;
        private TextView arrow;
        private int position;
    }
}
