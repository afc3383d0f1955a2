/*
 * Builds its screen in code with no layout file: a message above one button, stacked in a vertical
 * LinearLayout centred on the screen. Tapping the button passes the store schema followed by this
 * app's package name to Utils.launchPlayStoreApp. Nothing here calls finish(), so the activity
 * stays open while the store is shown.
 */
package com.meldatia.sahara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.util.Utils;

/**
 * Opened when the config's minimum version is above this app's: asks the user to update and
 * opens the app's store listing.
 */
public class ForceUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.force_update_message);
        Button update = new Button(this);
        update.setText(R.string.force_update_button);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is built from getPackageName() at tap time, so it follows the
                // running app's package instead of a fixed id.
                Utils.launchPlayStoreApp(ForceUpdateActivity.this, SaharaConstants.PLAYSTORE_SCHEMA + getPackageName());
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(message);
        layout.addView(update);
        setContentView(layout);
    }
}
