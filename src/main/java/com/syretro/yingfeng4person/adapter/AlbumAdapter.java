/*
 * Backs a photo grid. Outside edit mode the grid shows every photo plus one trailing cell with the
 * add icon. In edit mode the add cell goes away, and each photo shows a delete badge whose click
 * hands that ImageBean to the OnDeletePhotoListener given at construction. setDatas and
 * setEditMode both refresh the grid, so the cell count and the badges change together.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;

import java.util.List;

/**
 * 相册管理
 */
public class AlbumAdapter extends BaseAdapter {
    /**
     * Starts false, so a new grid shows the add cell.
     */
    private boolean isInEditMode = false;
    private LayoutInflater inflater;
    private OnDeletePhotoListener listener;
    private List<ImageBean> photos;

    public AlbumAdapter(Activity context, OnDeletePhotoListener listener) {
        inflater = context.getLayoutInflater();
        this.listener = listener;
    }

    public void setDatas(List<ImageBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean mode) {
        isInEditMode = mode;
        notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    /**
     * Example: with 3 photos the grid has 4 cells when not editing and 3 when editing; with no
     * list set it has a single cell, the add cell.
     */
    @Override
    public int getCount() {
        int size = photos == null ? 0 : photos.size();

        // extra slot for the "add" button when not editing
        if (!isInEditMode) size++;

        return size;
    }

    /**
     * Valid only for positions below photos.size(); getView checks that bound before calling it,
     * so the trailing add cell never reaches here.
     */
    @Override
    public ImageBean getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;

        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.album_grid_item_layout, null);

            holder.iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            holder.iv_photo_delete = (ImageView) v.findViewById(R.id.iv_photo_delete);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


        if (photos != null && position < photos.size()) {
            // Clearing the drawable first stops a recycled cell from still holding its previous
            // photo before the new one is displayed.
            holder.iv_photo.setImageDrawable(null);
            holder.iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final ImageBean img = getItem(position);

            ImageLoaderUtil.display(img.getUrl(), holder.iv_photo);

            if (!isInEditMode) {
                holder.iv_photo_delete.setVisibility(View.GONE);
            } else {
                holder.iv_photo_delete.setVisibility(View.VISIBLE);
                holder.iv_photo_delete.setImageResource(R.mipmap.icon_photo_close);
                // A new listener is made on each bind so that it captures this cell's img; a
                // recycled cell's old listener would refer to the photo it showed before.
                holder.iv_photo_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onDeletePhoto(img);
                    }
                });
            }
        } else {
            // Because cells are recycled, the add cell must hide the badge and reset the scale
            // type that a photo cell may have left set.
            holder.iv_photo_delete.setVisibility(View.GONE);
            holder.iv_photo.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoaderUtil.display("drawable://" + R.mipmap.icon_photo, holder.iv_photo);
        }

        return v;
    }

    class ViewHolder {
        ImageView iv_photo;
        ImageView iv_photo_delete;
    }

    public interface OnDeletePhotoListener {
        public void onDeletePhoto(ImageBean photo);
    }
}
