/*
 * Displays one image from a URL in a zoomable PhotoView and closes the hosting activity when the
 * image is tapped. newInstance stores the URL in the arguments, and onCreate reads it back before
 * onCreateView inflates the layout and starts the Universal Image Loader request. When the
 * fragment stops being visible, its zoom is reset to 1.
 */
package com.syretro.yingfeng4person.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretro.yingfeng4person.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerFragment extends Fragment implements View.OnClickListener {

    private String     mImageUrl;
    View               mRootView;

    PhotoView          photo_photoview;

    private PhotoViewAttacher  mAttacher;

    /**
     * Use this factory rather than the constructor, because onCreate reads the URL from the
     * arguments set here.
     */
    public static ImageViewerFragment newInstance(String imageUrl) {
        final ImageViewerFragment f = new ImageViewerFragment();
        // The URL goes in the arguments Bundle, so a fragment the system recreates still has it.
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mImageUrl is already set when initView starts the load.
        mImageUrl = getArguments().getString("imageUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_image_viewer, null);
        initView();
        return mRootView;
    }

    private void initView() {
        photo_photoview = (PhotoView) mRootView.findViewById(R.id.photo_imageview);
        photo_photoview.setOnPhotoTapListener(new PhotoTapListener());
        photo_photoview.setOnClickListener(this);
        // The image loader fills the view asynchronously, so the view can appear empty until the
        // download finishes.
        ImageLoader.getInstance().displayImage(mImageUrl, photo_photoview);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /***
         * 如果不this.getUserVisibleHint() 表示false(隐藏)
         * photo_photoview可能为null或者存在缩放比例的情况，将缩放比例置为原来的1倍
         */
        if (!this.getUserVisibleHint() && null != photo_photoview) {
            photo_photoview.setScale(1.0f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_imageview:
                getActivity().finish();
                break;
        }
    }

    /**
     * Both this callback and the plain click listener finish the activity, so a tap on the image
     * closes the viewer.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            getActivity().finish();
        }
    }

}
