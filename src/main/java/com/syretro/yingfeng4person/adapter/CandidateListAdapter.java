/*
 * Lists candidates who applied for jobs, each row with an avatar with a gender-based default, the
 * name, the applied job title, gender, age when known, creation time and a status label. The
 * constructor turns two resource arrays into a map from status-code strings to labels, and getView
 * looks up each candidate's status in it. setData replaces the list and refreshes, and rows are
 * recycled through a ViewHolder tag.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.BCandidateBean;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.ResArrayUtil;
import com.syretro.yingfeng4person.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 候选人列表
 */
public class CandidateListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BCandidateBean> candidateList;
    /**
     * Keys are status codes as strings, so lookups build the key with "" + status.
     */
    private Map<String, String> status;

    public CandidateListAdapter(Activity context) {
        inflater = context.getLayoutInflater();
        // Uses the same code array as ApplyJobListAdapter but a different label array, so the same
        // code can read differently here.
        status = ResArrayUtil.getIntKStringV(R.array.apply_status_code, R.array.en_apply_job_logs, context);
    }

    public void setData(List<BCandidateBean> data) {
        candidateList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return candidateList == null ? 0 : candidateList.size();
    }

    @Override
    public BCandidateBean getItem(int position) {
        return candidateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item starts as the recycled view, if there is one; only a null one is inflated and given
        // a new holder.
        View item = convertView;
        ViewHolder holder;

        if (item == null) {
            holder = new ViewHolder();

            item = inflater.inflate(R.layout.candidate_list_item, null);

            holder.iv_photo = (ImageView) item.findViewById(R.id.iv_candidate_photo);
            holder.tv_name = (TextView) item.findViewById(R.id.tv_name);
            holder.tv_job_title = (TextView) item.findViewById(R.id.tv_job_title);
            holder.tv_gender = (TextView) item.findViewById(R.id.tv_gender);
            holder.tv_birth = (TextView) item.findViewById(R.id.tv_birth);
            holder.tv_education = (TextView) item.findViewById(R.id.tv_education);
            holder.tv_create_time = (TextView) item.findViewById(R.id.tv_create_time);
            holder.tv_status = (TextView) item.findViewById(R.id.tv_status);

            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        BCandidateBean candidateInfo = getItem(position);

        int resId;
        // Gender 1 picks the boy default avatar and 男; every other value gets the girl avatar and
        // 女.
        if (candidateInfo.getGender() == 1) {
            resId = R.mipmap.img_head_boy;
        } else {
            resId = R.mipmap.img_head_girl;
        }
        ImageLoaderUtil.displayWithDefault(candidateInfo.getHeaderUrl(), holder.iv_photo, resId);
        holder.tv_name.setText(candidateInfo.getRealName());
        holder.tv_job_title.setText(candidateInfo.getJobTitle());
        holder.tv_gender.setText(candidateInfo.getGender() == 1 ? "男" : "女");

        // A birth of 0 means no age is shown; both branches set the visibility because a recycled
        // row may have shown or hidden it for another candidate.
        if (candidateInfo.getBirth() != 0) {
            holder.tv_birth.setText(TimeUtil.calAge(candidateInfo.getBirth()) + "岁");
            holder.tv_birth.setVisibility(View.VISIBLE);
        } else {
            holder.tv_birth.setVisibility(View.GONE);
        }

        holder.tv_create_time.setText(TimeUtil.getTime(candidateInfo.getCreateTime()));

        holder.tv_status.setText(status.get("" + candidateInfo.getStatus()));

        return item;
    }

    private class ViewHolder {
        public ImageView iv_photo;
        public TextView tv_name;
        public TextView tv_job_title;
        public TextView tv_gender;
        public TextView tv_birth;
        public TextView tv_education;
        public TextView tv_create_time;
        public TextView tv_status;
    }
}
