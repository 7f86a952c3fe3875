/*
 * Shows a list of ActivityBean items, each row with a formatted creation time, a title, a picture,
 * a brief text and a "look detail" view. setDatas swaps in the list and refreshes. getView binds
 * rows through a cached ViewHolder and tags each detail view with its bean, so the shared onClick
 * can open PELookSystemMsgDetailActivity for exactly that item.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PELookSystemMsgDetailActivity;
import com.syretro.yingfeng4person.bean.ActivityBean;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.TimeUtil;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Kept as an Activity because onClick starts the detail screen from it.
     */
    private Activity context;

    private LayoutInflater inflater;

    /**
     * Null until setDatas is first called; getCount then reports zero, so no rows are requested.
     */
    private List<ActivityBean> activities;

    public ActivityListAdapter(Activity context) {
        this.context = context;

        inflater = context.getLayoutInflater();
    }

    public void setDatas(List<ActivityBean> activities) {
        this.activities = activities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activities == null ? 0 : activities.size();
    }

    /**
     * Expects a position below getCount; the list is not null-checked here, because while it is
     * null getCount reports zero rows.
     */
    @Override
    public ActivityBean getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activities_list_item_layout, null);

            holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.iv_msg_img = (ImageView) convertView.findViewById(R.id.iv_msg_img);
            holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
            holder.tv_look_detail = (TextView) convertView.findViewById(R.id.tv_look_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityBean activity = getItem(position);

        holder.tv_msg_time.setText(TimeUtil.getLocalTime(activity.getCreateTime()));
        holder.tv_msg_title.setText(activity.getTitle());

        ImageLoaderUtil.displayWithDefault(activity.getPicUrl(),
                holder.iv_msg_img, R.mipmap.img_sys_msg_default_img);
        holder.tv_brief.setText(activity.getBrief());

        // The tag and listener are set on every bind, not only at inflation, because a recycled
        // row may now show a different activity; onClick reads the bean back from this tag.
        holder.tv_look_detail.setTag(activity);
        holder.tv_look_detail.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        ActivityBean activity = (ActivityBean) v.getTag();

        Intent intent = new Intent(context, PELookSystemMsgDetailActivity.class);
        // Sent under the key "activity", which the detail screen must use to read it back.
        intent.putExtra("activity", activity);
        context.startActivity(intent);
    }

    private class ViewHolder {
        private TextView tv_msg_time;
        private TextView tv_msg_title;
        private ImageView iv_msg_img;
        private TextView tv_brief;
        private TextView tv_look_detail;
    }
}
