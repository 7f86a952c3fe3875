package com.syretro.yingfeng4person.adapter;

import android.app.Activity;

/**
 * The whole album: every photo is shown, because click positions index the full list handed to
 * the viewer.
 */
public class LookStorePhotosAdapter extends LookPhotosAdapter {

	public LookStorePhotosAdapter(Activity context) {
		super(context);
		maxCount = Integer.MAX_VALUE;
	}
}
