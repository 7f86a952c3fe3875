/*
 * Feeds an image list with URLs and shows at most the first four, loading each one into the row's
 * ImageView through the Universal Image Loader singleton. setData swaps the list and redraws. Rows
 * are recycled through a tagged ViewHolder.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syretro.yingfeng4person.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CandidatePhotosAdapter extends BaseAdapter {

	private List<String> urls;

	private LayoutInflater inflater;

	public CandidatePhotosAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	public void setData(List<String> urls) {
		this.urls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = urls == null ? 0 : urls.size();
		// The count is capped at four, so a list of 6 URLs gives 4 rows and positions 4 and 5 are
		// never asked for. A null list gives 0.
		return size > 4 ? 4 : size;
	}

	@Override
	public String  getItem(int position) {
		return urls.get(position);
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
			
			
			convertView = inflater.inflate(R.layout.photo_list_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		// This runs for both new and recycled rows, so a reused ImageView is pointed at the URL
		// for its new position.
		ImageLoader.getInstance().displayImage(getItem(position), holder.img);

		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
	}

}
