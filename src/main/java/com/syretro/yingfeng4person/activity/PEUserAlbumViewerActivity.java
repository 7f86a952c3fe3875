/*
 * Pages through the signed-in user's album full screen, starting at the photo tapped in the grid.
 * getUserAlbum reads the ImageListBean that PEUserAlbumActivity saved under the user's album cache
 * key. setImagePager then wraps each image URL in an ImageViewerFragment inside a ViewPager. The
 * starting page comes from the "position" extra and defaults to 0.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.fragment.ImageViewerFragment;

import java.util.ArrayList;
import java.util.List;

public class PEUserAlbumViewerActivity extends AppCompatActivity {

    ViewPager mPhotoViewPager;

    // data
    private ImageListBean mUserAlbum;
    private List<ImageBean> mImageBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_viewer);
        initView();
    }

    public void initView(){
        // The album must be read before the pager is built, because the adapter takes the list in
        // its constructor.
        getUserAlbum();

        setImagePager();
    }

    private void getUserAlbum() {
        // With no signed-in user the list stays null, and the adapter reports zero pages.
        if(UMAppConfig.userBean != null){
            mUserAlbum = (ImageListBean)CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject(CacheKeys.CUser.album);
            mImageBeanList = mUserAlbum.getImageBeanList();
        }
    }

    /**
     * 设置imagePager
     */
    private void setImagePager(){
        mPhotoViewPager = (ViewPager) findViewById(R.id.photo_pager);
        mPhotoViewPager.setAdapter(new ImageFragmentAdapter(getSupportFragmentManager(),mImageBeanList));

        // The index refers to the cached list. ViewPager clamps an index past the last page to the
        // last page.
        int position = getIntent().getIntExtra("position",0);
        mPhotoViewPager.setCurrentItem(position);
    }

    /**
     * One fragment per image is built up front in the constructor, and getItem returns them by
     * index. mCount is fixed at the list size passed in then (0 for a null list).
     */
    public class ImageFragmentAdapter extends FragmentPagerAdapter{
        private int mCount = 0;
        private List<ImageViewerFragment> fragmentList = new ArrayList<>();

        public ImageFragmentAdapter(FragmentManager fm,List<ImageBean> imageBeanList){
            super(fm);
            mCount = imageBeanList == null ? 0 : imageBeanList.size();

            for(int i = 0;i < mCount;i++){
                // Each fragment receives only the image URL, not the whole ImageBean.
                ImageViewerFragment fragment = ImageViewerFragment.newInstance(imageBeanList.get(i).getUrl());
                fragmentList.add(fragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in the constructor, so the same fragment object backs a
            // position every time.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mCount;
        }
    }

}
