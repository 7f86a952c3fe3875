/*
 * Holds a wrapping row of WorkTagView chips, one for each job history entry. addTags replaces all
 * children and appendTags keeps them, while the removeTag methods delete a tag by matching
 * industry and occupation ids. addOrReplaceTag reuses the first child to show a single tag. The
 * remove methods cast every child to WorkTagView, so only such views should be added.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.JobHistoryBean;

import java.util.List;

public class WorkTagLayout extends AutoWrapLayout {

    /**
     * Resource id applied to the labels of each new tag; 0 means no colour was set.
     */
    private
    @DrawableRes
    int tagBgColor;

    public WorkTagLayout(Context context) {
        this(context, null, 0);
    }

    public WorkTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTagBgColor(@DrawableRes int tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public void addTag(JobHistoryBean jobHistoryBean) {
        WorkTagView workTagView = new WorkTagView(getContext());
        workTagView.setJobHistoryBean(jobHistoryBean);
        this.addView(workTagView);
        // Applied after addView; a tagBgColor of 0 falls back to R.color.header_text_color, so a
        // layout with no colour set still gives both labels that resource.
        workTagView.setBackgroundColor(tagBgColor == 0 ? R.color.header_text_color : tagBgColor);
        invalidate();
    }

    public void addTags(List<JobHistoryBean> jobHistoryBeans) {
        // A null or empty list leaves the current tags in place instead of clearing them.
        if (jobHistoryBeans != null && jobHistoryBeans.size() > 0) {
            removeAllViews();
            for (JobHistoryBean jobHistoryBean : jobHistoryBeans) {
                addTag(jobHistoryBean);
            }
        }
    }

    public void appendTags(List<JobHistoryBean> jobHistoryBeans) {
        if (jobHistoryBeans != null && jobHistoryBeans.size() > 0) {
            for (JobHistoryBean jobHistoryBean : jobHistoryBeans) {
                addTag(jobHistoryBean);
            }
        }
    }

    public void removeTag(JobHistoryBean jobHistoryBean) {
        for (int i = 0; i < getChildCount(); i++) {
            WorkTagView view = (WorkTagView) getChildAt(i);
            JobHistoryBean curJob = view.getJobHistoryBean();
            // Matches the same instance or an entry with equal industry and occupation ids, and
            // removes only the first match.
            if (curJob == jobHistoryBean || (curJob.getIndustryId() == jobHistoryBean.getIndustryId() &&
                    curJob.getOccupationId() == jobHistoryBean.getOccupationId())) {
                removeViewAt(i);
                break;
            }
        }
    }

    public void removeTag(int industryId,int occupationId) {
        for (int i = 0; i < getChildCount(); i++) {
            WorkTagView view = (WorkTagView) getChildAt(i);
            JobHistoryBean curJob = view.getJobHistoryBean();
            if (curJob.getIndustryId() == industryId &&
                    curJob.getOccupationId() == occupationId) {
                removeViewAt(i);
                break;
            }
        }
    }

    public void addOrReplaceTag(JobHistoryBean jobHistoryBean) {
        WorkTagView workTagView;
        // Creates the first child once; later calls only swap its bean, and each swap starts a new
        // name lookup.
        if (getChildCount() == 0) {
            workTagView = new WorkTagView(getContext());
            workTagView.setBackgroundColor(tagBgColor);
            this.addView(workTagView);
        } else {
            workTagView = (WorkTagView) getChildAt(0);
        }
        workTagView.setJobHistoryBean(jobHistoryBean);
    }
}
