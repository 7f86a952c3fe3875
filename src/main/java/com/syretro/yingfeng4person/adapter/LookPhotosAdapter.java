/*
 * Loads thumbnails from the URLs of ImageBean entries into rows of look_photo_list_item through
 * Universal Image Loader. getCount caps the row count at maxCount, so setData may pass a longer
 * list and only its first entries appear. Subclasses can raise the cap.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.ImageBean;

import java.util.List;

/**
 * Album thumbnails of a resume: shows at most maxCount photos of the list given to setData, like
 * CandidatePhotosAdapter does with URLs. A null list shows nothing.
 */
public class LookPhotosAdapter extends BaseAdapter {

	private List<ImageBean> imgs;

	private LayoutInflater inflater;

	/**
	 * With the default of 4 and a list of six images, getCount returns 4, so positions 4 and 5 are
	 * never bound.
	 */
	protected int maxCount = 4;

	public LookPhotosAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	public void setData(List<ImageBean> imgs) {
		this.imgs = imgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = imgs == null ? 0 : imgs.size();
		return size > maxCount ? maxCount : size;
	}

	@Override
	public ImageBean getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.look_photo_list_item, null);
			holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind starts a new load into the holder's ImageView, so a recycled row switches to
		// the picture for its new position.
		ImageLoader.getInstance().displayImage(getItem(position).getUrl(), holder.img_photo);

		return convertView;
	}

	private class ViewHolder {
		private ImageView img_photo;
	}

}
