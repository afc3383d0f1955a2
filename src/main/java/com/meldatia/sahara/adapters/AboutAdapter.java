/*
 * Lists About rows by their text and, on tap, either opens the row's URL in a viewer or, for a row
 * whose URL is the literal string "null", opens a mail chooser pre-filled with the app version,
 * device name and Android version name. Each click listener captures its position and reads the
 * list again when tapped, so the constructor's list must still hold that item then.
 */
package com.meldatia.sahara.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.model.menu.About;

import java.lang.reflect.Field;
import java.util.List;

public class AboutAdapter extends BaseAdapter {
    private Context context;
    private List<About> aboutList;

    /**
     * Constructor for {@link AboutAdapter}
     *
     * @param context   The {@link Context}
     * @param aboutList The {@link About} {@link List}
     */
    public AboutAdapter(Context context, List<About> aboutList) {
        this.context = context;
        this.aboutList = aboutList;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return aboutList.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return aboutList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from about_row_layout; attachToRoot false applies the
        // parent's layout params while leaving the adding of the row to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.about_row_layout, parent, false);

        TextView aboutTextTitle = (TextView) view.findViewById(R.id.about_text_title);
        aboutTextTitle.setText(aboutList.get(position).getText());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = aboutList.get(position).getUrl();
                // The string "null", not a Java null, marks the support-mail row; any other value
                // is parsed as a URI to view.
                if(url.equals("null")) {

                    String appVersion = null;

                    try {
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        // For versionName 2.1 this gives "v2.1"; if the package lookup fails,
                        // appVersion stays null and the subject ends in "null".
                        appVersion = "v" + pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    String userMessage = context.getString(R.string.user_message);
                    // Manufacturer and model are joined with no separator.
                    String deviceName = Build.MANUFACTURER + Build.MODEL;
                    String androidVersion = null;

                    String appName = context.getString(R.string.app_name);
                    final String supportEmail = "supportandroid" + appName + "@mail.example";

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                    // email.
                    emailIntent.setData(Uri.parse("mailto:"));


                    // Reflection over the public VERSION_CODES constants finds the name whose
                    // value equals the running SDK_INT; the loop does not stop at a match, so the
                    // last matching field returned by getFields wins, and with no match
                    // androidVersion stays null.
                    for( Field f : android.os.Build.VERSION_CODES.class.getFields() ) {
                        try {
                            String name = f.getName();
                            // The fields are static, so the object passed to getInt is ignored.
                            int value = f.getInt( new Object() );
                            if( value == android.os.Build.VERSION.SDK_INT) {
                                androidVersion = name;
                            }

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + appVersion);
                    // The blank lines at the top leave room for the user to type above the
                    // separator and the device details.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n----------\n\n" + userMessage + "\n\nDevice: " + deviceName + "\nAndroid " + androidVersion + "(API " + android.os.Build.VERSION.SDK_INT + ")");

                    context.startActivity(Intent.createChooser(emailIntent, "Send email..."));

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

}
