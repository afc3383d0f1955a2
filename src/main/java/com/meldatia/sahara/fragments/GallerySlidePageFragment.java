/*
 * Shows one page of an image slider. The page number, the image URL and the full URL list travel
 * in the arguments bundle, and onCreate reads them back along with the host activity and the
 * shared Volley image loader. onCreateView needs those values, so it must run after onCreate. It
 * binds the URL to a NetworkImageView and hides the progress bar once a drawable appears. A tap,
 * when the device is online, opens ImageDetailActivity with the whole list and this page's
 * position.
 */
package com.meldatia.sahara.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.meldatia.sahara.R;
import com.meldatia.sahara.activity.ImageDetailActivity;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.util.NetworkReachability;

import java.util.ArrayList;

public class GallerySlidePageFragment extends Fragment{
    private NetworkImageView image;
    private ArrayList<String> mImageUrls;
    private String mUrl;
    private Context mContext;
    private ProgressBar mProgressBar;
    private ImageLoader mImageLoader;
    public static final String ARG_PAGE = "page";
    private static final String ARG_URL = "url";
    private static final String ARG_IMAGE_URLS = "image_urls";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    public GallerySlidePageFragment(){}

    /**
     * Constructs a new fragment for the given page number.
     */
    public GallerySlidePageFragment(int page, String url,Context context, ArrayList<String> imageUrls) {
        // The page number, the URL and the URL list go into the arguments bundle, so a fragment
        // the system recreates with the empty constructor gets them back in onCreate.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_URL, url);
        args.putStringArrayList(ARG_IMAGE_URLS, imageUrls);
        this.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mUrl = getArguments().getString(ARG_URL);
        mImageUrls = getArguments().getStringArrayList(ARG_IMAGE_URLS);
        // The host activity is kept so the click handler can later start ImageDetailActivity from
        // it.
        mContext = getActivity();
        // The loader comes from the VolleyHelper singleton for this context, so every page
        // requests its image through the same helper.
        mImageLoader = VolleyHelper.getInstance(mContext).getImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_gallery_page, container, false);


        image = (NetworkImageView) rootView.findViewById(R.id.slider_image);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_gallery);

        // The accent-dark background shows behind the image while it loads or where it does not
        // fill the view; Color.parseColor throws IllegalArgumentException on a malformed color
        // string.
        image.setBackgroundColor(Color.parseColor(ApplicationColors.getInstance().getmColorAccentDark()));
        // Binding the URL with the loader starts the fetch; the view sets its drawable when the
        // response arrives.
        image.setImageUrl(mUrl, mImageLoader);

        image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The progress bar is hidden only once a drawable exists, so it stays visible
                // while the request is pending or if no bitmap is ever set.
                if(image.getDrawable() != null){
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connectivity the tap is ignored; otherwise the detail screen receives
                // the whole list and this page's index, so it can open on the same image.
                if(NetworkReachability.checkInternetConnectivity(getActivity())){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GALLERY_IMAGES_LIST", mImageUrls);
                    bundle.putSerializable("GALLERY_IMAGE_URL", mUrl);
                    bundle.putInt("GALLERY_IMAGE_POSITION", mPageNumber);
                    Intent in = new Intent(mContext, ImageDetailActivity.class);
                    in.putExtras(bundle);
                    mContext.startActivity(in);
                }
            }
        });

        // Return the rootView
        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }

}
