/*
 * Displays one job history entry as an industry label and an occupation label, with names taken
 * from the local database. Each time a bean is set, a background task checks whether the industry
 * table has rows. If it is empty, the task fetches and saves the full config through MetaService.
 * A second task then looks up both names and signals the handler, which fills the labels on the
 * handler's thread. The view stays GONE until at least one name is found. The industry and
 * occupation fields carry the lookup results from the worker task to the handler.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.AllConfig;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.MetaService;
import com.syretro.yingfeng4person.util.ThreadUtil;

import java.util.List;

public class WorkTagView extends LinearLayout {
    private View rootView;
    private TextView tv_industry;
    private TextView tv_occupation;
    private JobHistoryBean jobHistoryBean;
    private IndustryBean industry;
    private OccupationBean occupation;
    public WorkTagView(Context context) {
        this(context, null, 0);
    }

    public WorkTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rootView = View.inflate(context, R.layout.work_tag_layout,null);
        this.addView(rootView);
        tv_industry = (TextView) rootView.findViewById(R.id.tv_industry);
        tv_occupation = (TextView) rootView.findViewById(R.id.tv_occupation);

        // The overridden setBackgroundColor styles the two labels, not this layout; the view
        // starts hidden until a name lookup succeeds.
        this.setBackgroundColor(R.color.header_text_color);
        this.setVisibility(GONE);
        // Runs before any bean is set, so it can only fill the database; the names are looked up
        // when setJobHistoryBean runs it again.
        updateAllConfig();
    }

    /**
     * Treats the argument as a resource id and applies it to both labels with
     * setBackgroundResource; the null checks skip any call made before the constructor has found
     * the labels.
     */
    @Override
    public void setBackgroundColor(@DrawableRes int colorId) {
        if(tv_occupation != null){
            tv_occupation.setBackgroundResource(colorId);
        }
        if(tv_industry != null){
            tv_industry.setBackgroundResource(colorId);
        }
    }

    public void setJobHistoryBean(JobHistoryBean jobHistoryBean) {
        this.jobHistoryBean = jobHistoryBean;
        updateAllConfig();
    }

    public JobHistoryBean getJobHistoryBean() {
        return jobHistoryBean;
    }

    private void setValue() {
        if(jobHistoryBean != null) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    industry = CommenDBHelper.getIndustryBean(jobHistoryBean.getIndustryId());
                    occupation = CommenDBHelper.getOccupationById(jobHistoryBean.getOccupationId());
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created this view. The field initializer runs before the constructor body, so the
     * handler exists before any lookup can post to it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                if(industry !=null){
                    tv_industry.setText(industry.getName());
                }
                if(occupation !=null){
                    tv_occupation.setText(occupation.getName());
                }
                // If both lookups come back empty, the view stays GONE.
                if(industry != null || occupation != null){
                    setVisibility(VISIBLE);
                }
            }
        }
    };

    private void updateAllConfig() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                List<IndustryBean> industrys = CommenDBHelper.getIndustrys();
                if (industrys == null || industrys.size() <= 0) {
                    MetaService.getInstance().get_all_config(new XPRequestListener<XPResultObject>() {
                        @Override
                        public void onGetDataFromDB(XPResultObject obj) {

                        }

                        @Override
                        public void onSuccess(XPResultObject cbResult) {
                            AllConfig allConfig = (AllConfig) cbResult.getData();
                            saveAllConfigToLocal(allConfig);
                            setValue();
                        }

                        // A failed fetch is ignored, so the labels stay empty and the view stays
                        // hidden.
                        @Override
                        public void onError(ErrorBean err) {
                        }
                    });
                }else{
                    setValue();
                }
            }
        });
    }
    private void saveAllConfigToLocal(AllConfig allConfig){
        CommenDBHelper.saveConfig(allConfig);
    }
}
