/*
 * Full-screen pager over the album photos passed in the "imgs" extra, opened at the "position"
 * extra, which defaults to 0. The adapter builds one ImageViewerFragment per image from its URL
 * when it is created. The page count therefore equals the list size, and getItem just returns the
 * prebuilt fragment.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.fragment.ImageViewerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器
 */
public class ENStoreAlbumViewerActivity extends BaseActivity {

	// Stays empty when the activity is started without the "imgs" extra.
	private List<ImageBean> mImageBeanList = new ArrayList<ImageBean>();
	private int position = 0;
	private ViewPager mPhotoViewPager;
	private ImageListBean mUserAlbum;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_viewer);
		ImageListBean imgs = (ImageListBean) getIntent().getSerializableExtra("imgs");
		if(imgs != null){
			mImageBeanList = imgs.getImageBeanList();
		}
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	public void initView() {
		mPhotoViewPager = (ViewPager) findViewById(R.id.photo_pager);
		mPhotoViewPager.setAdapter(new ImageFragmentAdapter(getSupportFragmentManager(), mImageBeanList));
		// ViewPager clamps a position past the last page to the last page.
		mPhotoViewPager.setCurrentItem(position);
	}
	
	public class ImageFragmentAdapter extends FragmentPagerAdapter {
		private int mCount = 0;
		private List<ImageViewerFragment> fragmentList = new ArrayList<ImageViewerFragment>();

		public ImageFragmentAdapter(FragmentManager fm, List<ImageBean> imageBeanList) {
			super(fm);
			// The count is fixed here, so later changes to the list do not change the pages.
			mCount = imageBeanList.size();
			for (int i = 0; i < mCount; i++) {
				ImageViewerFragment fragment = ImageViewerFragment.newInstance(imageBeanList.get(i).getUrl());
				fragmentList.add(fragment);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mCount;
		}

	}
}
