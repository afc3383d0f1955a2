/*
 * Shows one zoomable network image. newInstance packs the index, the gallery size and the URL into
 * the arguments. onCreate reads back the index and the URL, using 0 and null when there are no
 * arguments. onCreateView then loads the URL through the shared Volley image loader, but only
 * while the host is ImageDetailActivity.
 */
package com.meldatia.sahara.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meldatia.sahara.R;
import com.meldatia.sahara.activity.ImageDetailActivity;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.customviews.PinchAndZoomNetworkImageView;

public class ImageDetailFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private static final String IMAGE_INDEX_EXTRA = "extra_image_index_data";
    private static final String IMAGE_GALLERY_SIZE_EXTRA = "extra_gallery_size_data";
    private PinchAndZoomNetworkImageView mImageView;
    private String mImageUrl;
    private int mImageIndex;

    public static ImageDetailFragment newInstance(int imageIndex, int galleryTotalSize, String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(IMAGE_INDEX_EXTRA, imageIndex);
        args.putInt(IMAGE_GALLERY_SIZE_EXTRA, galleryTotalSize);
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);
        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageDetailFragment() {
    }

    /**
     * Populate image using a url from extras, use the convenience factory method
     * {@link ImageDetailFragment#newInstance(int, int ,String)} to create this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index defaults to 0 and the URL to null.
        mImageIndex = getArguments() != null ? getArguments().getInt(IMAGE_INDEX_EXTRA) : 0;
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (PinchAndZoomNetworkImageView) v.findViewById(R.id.imageView);

        // Under any host other than ImageDetailActivity no URL is bound, so the view stays empty.
        if (ImageDetailActivity.class.isInstance(getActivity())) {
            mImageView.setImageUrl(mImageUrl,
                    VolleyHelper.getInstance(getActivity()).getImageLoader(), true);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
