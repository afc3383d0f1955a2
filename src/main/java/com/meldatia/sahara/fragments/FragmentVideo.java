/*
 * Shows one video inside a fragment. newInstance puts the URI into the fragment's arguments, and
 * onCreateView inflates the layout, wires a MediaController to the VideoView, loads that URI and
 * starts playback at once.
 */
package com.meldatia.sahara.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.meldatia.sahara.R;

/**
 * Plays the video at the given URI, with the standard playback controls.
 */
public class FragmentVideo extends Fragment {

    private static final String ARG_VIDEO_URI = "video_uri";

    /**
     * Passing the URI through the arguments Bundle lets the framework restore it when it recreates
     * the fragment.
     */
    public static FragmentVideo newInstance(Uri videoUri) {
        FragmentVideo fragment = new FragmentVideo();
        Bundle args = new Bundle();
        args.putParcelable(ARG_VIDEO_URI, videoUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        VideoView videoView = view.findViewById(R.id.fragment_video_view);
        MediaController mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Needs the arguments set by newInstance; a fragment built another way has null arguments
        // and fails here.
        videoView.setVideoURI((Uri) getArguments().getParcelable(ARG_VIDEO_URI));
        videoView.requestFocus();
        videoView.start();
        return view;
    }
}
