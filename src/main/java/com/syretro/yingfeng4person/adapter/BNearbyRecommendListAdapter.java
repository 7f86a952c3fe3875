/*
 * Binds a list of nearby recommended people: an avatar with a gender-based default picture, the
 * name, gender text, age when a birth value exists, last login time and distance. setRecommends
 * replaces the list and refreshes. getView reuses rows through a ViewHolder kept in the row's tag
 * and formats each field from the BNearbyRecommendBean.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.BNearbyRecommendBean;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.MathUtil;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.CircularImage;

import java.util.List;

public class BNearbyRecommendListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Null until setRecommends is called; getCount then gives zero.
     */
    private List<BNearbyRecommendBean> recommends;

    public BNearbyRecommendListAdapter(Activity context) {
        inflater = context.getLayoutInflater();
    }

    public void setRecommends(List<BNearbyRecommendBean> recommends) {
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommends == null ? 0 : recommends.size();
    }

    @Override
    public BNearbyRecommendBean getItem(int position) {
        return recommends.get(position);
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
            v = inflater.inflate(R.layout.en_recommend_list_item, null);

            holder.iv_user_pic = (CircularImage) v.findViewById(R.id.iv_user_pic);
            holder.tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
            holder.tv_user_sex = (TextView) v.findViewById(R.id.tv_user_sex);
            holder.tv_user_age = (TextView) v.findViewById(R.id.tv_user_age);
            holder.tv_user_time = (TextView) v.findViewById(R.id.tv_user_time);
            holder.tv_user_distance = (TextView) v.findViewById(R.id.tv_user_distance);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        BNearbyRecommendBean recommend = getItem(position);

        int resDefault;
        // Gender 1 selects the boy default avatar and the 男 label; any other value falls to the
        // girl picture and 女.
        if (recommend.getGender() == 1) {
            resDefault = R.mipmap.img_head_boy;
        } else {
            resDefault = R.mipmap.img_head_girl;
        }
        ImageLoaderUtil.displayWithDefault(recommend.getHeaderUrl(),
                holder.iv_user_pic, resDefault);

        holder.tv_user_name.setText(recommend.getRealName());
        holder.tv_user_sex.setText(recommend.getGender() == 1 ? "男" : "女");

        // A birth of 0 is treated as unknown and hides the age view; both branches set the
        // visibility because a recycled row may carry the other state.
        if (recommend.getBirth() != 0) {
            holder.tv_user_age.setText(TimeUtil.calAge(recommend.getBirth()) + "岁");
            holder.tv_user_age.setVisibility(View.VISIBLE);
        } else {
            holder.tv_user_age.setVisibility(View.GONE);
        }

        holder.tv_user_time.setText(TimeUtil.getTime(recommend.getLastLoginTime()));

        // The distance is rounded to a whole number before a format is chosen. Below 1000 it is
        // shown with 米. Below 10000 it is divided by 1000 as a float, passed to MathUtil.round and
        // shown with 千米. From 10000 up, integer division drops the fraction. E.g. 850.4 gives
        // "850米", 2345 passes 2.345 to MathUtil.round, and 12345 gives "12千米".
        int distance = Math.round(recommend.getDistance());

        if (distance < 1000) {
            holder.tv_user_distance.setText(distance + "米");
        } else if (distance < 10000){
            holder.tv_user_distance.setText(MathUtil.round((float)distance / 1000) + "千米");
        } else {
            holder.tv_user_distance.setText(distance / 1000 + "千米");
        }

        return v;
    }

    private class ViewHolder {
        private CircularImage iv_user_pic;
        private TextView tv_user_name;
        private TextView tv_user_sex;
        private TextView tv_user_age;
        private TextView tv_user_time;
        private TextView tv_user_distance;
    }
}
