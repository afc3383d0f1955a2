package com.meldatia.sahara.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.meldatia.sahara.R;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.interfaces.NotificationFragmentListener;
import com.meldatia.sahara.model.reach.CardFeed;

/**
 * Shows an alert-modal notification: the stored article whose id is the URI's last path segment
 * (NotificationActivity passes that segment on as the item id). The two buttons are forwarded to
 * the host activity's NotificationFragmentListener; positive hands back the URI.
 */
public class DetailedNotificationFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_URI = "notification_uri";

    private Uri mNotificationUri;
    private NotificationFragmentListener mNotificationFragmentListener;

    public static DetailedNotificationFragment newInstance(Uri notificationUri) {
        DetailedNotificationFragment fragment = new DetailedNotificationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_URI, notificationUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // As in SimpleNotificationFragment, the host must implement the listener.
            mNotificationFragmentListener = (NotificationFragmentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detailed_notification, container, false);
        mNotificationUri = getArguments().getParcelable(ARG_URI);
        // An article not stored leaves the texts and the image empty.
        CardFeed article = DatabaseManager.getArticle(mNotificationUri.getLastPathSegment());
        if (article != null) {
            ((TextView) view.findViewById(R.id.detailed_notification_title)).setText(article.getHeaderText());
            ((TextView) view.findViewById(R.id.detailed_notification_description)).setText(article.getDescriptionText());
            ((NetworkImageView) view.findViewById(R.id.detailed_notification_image)).setImageUrl(
                    article.getImageURL(), VolleyHelper.getInstance(getActivity()).getImageLoader());
        }
        view.findViewById(R.id.detailed_notification_positive).setOnClickListener(this);
        view.findViewById(R.id.detailed_notification_negative).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detailed_notification_positive) {
            mNotificationFragmentListener.onPositive(mNotificationUri);
        } else {
            mNotificationFragmentListener.onNegative();
        }
    }
}
