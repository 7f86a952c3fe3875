/*
 * Shows the signed-in user's profile page. It reads the user bean held in UMAppConfig.userBean and
 * fills the avatar, the resume completion and the profile rows from it. It reloads that bean from
 * the server on creation and on pull-to-refresh. Tapping a row opens a matching edit screen. A
 * chosen hometown comes back through onActivityResult with request code 1 and is posted by
 * updateAddress. Avatar changes go through ImageUploadUtil (pick or shoot, crop, upload) and then
 * loadData. Every successful reply writes the bean back into UMAppConfig.userBean and the per-user
 * cache, and refreshView redraws from that shared bean, so the screen and the cache stay in step.
 */
package com.syretro.yingfeng4person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEModifyTagsActivity;
import com.syretro.yingfeng4person.activity.PEModifyUserInfoActivity;
import com.syretro.yingfeng4person.activity.PEModifyWorkTagActivity;
import com.syretro.yingfeng4person.activity.PEResumePreviewActivity;
import com.syretro.yingfeng4person.activity.PEUserAlbumActivity;
import com.syretro.yingfeng4person.activity.SelectProvinceActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.bean.ResumeBean;
import com.syretro.yingfeng4person.bean.SelectAreaBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.AppUtil;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.ImageUploadUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.SelectPhotoDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 第一页(我)
 */
public class PEMainMeFragment extends BaseFragment {

    /**
     * Layout inflated in onCreateView. Every findViewById in initView searches this view, so
     * initView must run only after inflation.
     */
    private View rootView;
    private PullToRefreshScrollView rf_view;                         // 下拉刷新布局

    private ImageView img_user_pic;                                  // 用户头像图片
    private TextView tv_preview_resume;                              // 简历预览字样
    private TextView tv_resume_percent;                              // 简历完成字样
    private ImageView iv_resume_percent;                             // 简历完成率图片

    private LinearLayout user_name_layout;                           // 点击跳转到用户名的修改界面
    private LinearLayout user_gender_layout;                         // 点击跳转到性别的修改界面
    private LinearLayout user_first_work_layout;                     // 首次工作
    private LinearLayout user_birthday_layout;                       // 生日
    private LinearLayout user_work_tag_layout;                       // 工作标签布局
    private LinearLayout user_cur_work_layout;                       // 期望工作布局
    private LinearLayout user_introduce_layout;                      // 自我介绍布局
    private LinearLayout user_hometown_layout;                       // 家乡布局
    private LinearLayout user_photo_layout;                          // 用户相册添加界面

    private TextView pe_user_center_tv_user_name;                    // 用户名
    private TextView pe_user_center_tv_user_gender;                  // 性别
    private TextView pe_user_center_tv_user_start_work_time;         // 开始工作时间
    private TextView pe_user_center_tv_user_birthday;                // 生日
    private TextView pe_user_center_tv_user_work_tag;                // 工作标签
    private TextView pe_user_center_tv_user_work;                    // 期望工作
    private TextView pe_user_center_tv_user_introduce;               // 自我介绍
    private TextView pe_user_center_tv_user_hometown;                // 家乡
    /**
     * Bound and given a click listener only through its parent layout; refreshView never writes to
     * it.
     */
    private TextView pe_user_center_tv_user_photo;                   // 貌似是多余的

    /**
     * Bean last read from UMAppConfig.userBean by refreshView. It is null until some bean exists,
     * which is why the click cases and updateAddress check it before use.
     */
    private CUserInfoBean cUser;
    /**
     * True while a user_get_userInfo request is outstanding. Both callbacks clear it, so a
     * pull-to-refresh during a fetch sends no second request.
     */
    boolean isLoading = false;

    /**
     * Built lazily on the first avatar tap and reused after that.
     */
    private SelectPhotoDialog selectPhotoDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: inflate, bind views, draw whatever bean is already held, then fetch
        // fresh data, which redraws the screen when it arrives.
        rootView = inflater.inflate(R.layout.pe_pager_me_layout, null);
        initView();
        refreshView();
        loadData();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rf_view = (PullToRefreshScrollView) rootView.findViewById(R.id.rf_view);
        // The pull gesture calls loadData. If a fetch is already running, loadData does nothing,
        // but the indicator still stops when that fetch ends, because both of its callbacks call
        // onRefreshComplete.
        rf_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
        img_user_pic = (ImageView) rootView.findViewById(R.id.img_user_pic);
        tv_preview_resume = (TextView) rootView.findViewById(R.id.tv_preview_resume);
        tv_resume_percent = (TextView) rootView.findViewById(R.id.tv_resume_percent);
        iv_resume_percent = (ImageView) rootView.findViewById(R.id.iv_resume_percent);

        // The fragment itself is the listener for every tappable view here, so all taps arrive in
        // onClick and are told apart by view id.
        img_user_pic.setOnClickListener(this);
        tv_preview_resume.setOnClickListener(this);

        user_name_layout = (LinearLayout) rootView.findViewById(R.id.user_name_layout);
        pe_user_center_tv_user_name = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_name);
        user_gender_layout = (LinearLayout) rootView.findViewById(R.id.user_gender_layout);
        pe_user_center_tv_user_gender = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_gender);
        user_name_layout.setOnClickListener(this);
        user_gender_layout.setOnClickListener(this);

        user_first_work_layout = (LinearLayout) rootView.findViewById(R.id.user_first_work_layout);
        pe_user_center_tv_user_start_work_time = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_start_work_time);
        user_birthday_layout = (LinearLayout) rootView.findViewById(R.id.user_birthday_layout);
        pe_user_center_tv_user_birthday = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_birthday);
        user_work_tag_layout = (LinearLayout) rootView.findViewById(R.id.user_work_tag_layout);
        pe_user_center_tv_user_work_tag = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_work_tag);
        user_cur_work_layout = (LinearLayout) rootView.findViewById(R.id.user_cur_work_layout);
        pe_user_center_tv_user_work = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_work);
        user_first_work_layout.setOnClickListener(this);
        user_birthday_layout.setOnClickListener(this);
        user_work_tag_layout.setOnClickListener(this);
        user_cur_work_layout.setOnClickListener(this);

        user_introduce_layout = (LinearLayout) rootView.findViewById(R.id.user_introduce_layout);
        pe_user_center_tv_user_introduce = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_introduce);
        user_hometown_layout = (LinearLayout) rootView.findViewById(R.id.user_hometown_layout);
        pe_user_center_tv_user_hometown = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_hometown);
        user_photo_layout = (LinearLayout) rootView.findViewById(R.id.user_photo_layout);
        pe_user_center_tv_user_photo = (TextView) rootView.findViewById(R.id.pe_user_center_tv_user_photo);
        user_introduce_layout.setOnClickListener(this);
        user_hometown_layout.setOnClickListener(this);
        user_photo_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is filled per tap. Only the matched case sets its target; the default case
        // leaves it unused.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.img_user_pic:
                upload_user_pic(); // 上传用户头像
                break;
            case R.id.tv_preview_resume:
                // 从我模块里面预览简历
                it.setClass(getActivity(), PEResumePreviewActivity.class);
                startActivity(it);
                break;
            case R.id.user_name_layout:
                // 修改用户名
                it.setClass(getActivity(), PEModifyUserInfoActivity.class);
                it.putExtra("modify_type", PEModifyUserInfoActivity.modify_user_name);
                // Passes the text currently shown, not a bean field, so the editor opens with
                // whatever the row displays.
                it.putExtra("user_name", pe_user_center_tv_user_name.getText());
                startActivity(it);
                break;
            case R.id.user_gender_layout:
                // 修改用户性别
                it.setClass(getActivity(), PEModifyUserInfoActivity.class);
                it.putExtra("modify_type", PEModifyUserInfoActivity.modify_user_sex);
                // Falls back to 2 when no bean is loaded. refreshView treats any gender other than
                // 1 as female.
                it.putExtra("user_sex", cUser != null ? cUser.getGender() : 2);
                startActivity(it);
                break;
            case R.id.user_first_work_layout:
                // 修改开始工作年份
                it.setClass(getActivity(), PEModifyUserInfoActivity.class);
                it.putExtra("modify_type", PEModifyUserInfoActivity.modify_user_first_start_work_time);
                // 0 stands for "not set", the same value refreshView checks before filling the
                // start-year row.
                it.putExtra("start_work_time", cUser == null ? 0 : cUser.getBeginWorkYear());
                startActivity(it);
                break;
            case R.id.user_birthday_layout:
                // 修改生日
                it.setClass(getActivity(), PEModifyUserInfoActivity.class);
                it.putExtra("modify_type", PEModifyUserInfoActivity.modify_user_birth);
                // 0L means no birth date. refreshView skips formatting a birth of 0.
                it.putExtra("birth", cUser == null ? 0L : cUser.getBirth());
                startActivity(it);
                break;
            case R.id.user_work_tag_layout:
                // 修改个人工作标签
                it.setClass(getActivity(), PEModifyTagsActivity.class);
                startActivity(it);
                break;
            case R.id.user_introduce_layout:
                // 修改自我介绍
                it.setClass(getActivity(), PEModifyUserInfoActivity.class);
                it.putExtra("modify_type", PEModifyUserInfoActivity.modify_user_introduce);
                it.putExtra("user_introduce", cUser == null ? "" : cUser.getBrief());
                startActivity(it);
                break;
            case R.id.user_cur_work_layout:
                // 修改工作岗位标签
                it.setClass(getActivity(), PEModifyWorkTagActivity.class);
                startActivity(it);
                break;
            case R.id.user_hometown_layout:
                // 选择省市
                it.setClass(getActivity(), SelectProvinceActivity.class);
                // Request code 1 is what onActivityResult later matches, together with result code
                // 1, to pick out the area result.
                startActivityForResult(it, 1);
                break;
            case R.id.user_photo_layout:
                // 跳转到相册集合
                it.setClass(getActivity(), PEUserAlbumActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the shared bean every time the page comes back to the foreground, without
        // any network request.
        refreshView(); // 更新界面显示
    }

    /**
     * 刷新界面显示
     */
    private void refreshView() {
        // Reads only the shared config, not the network. If it holds no bean, nothing on screen
        // changes.
        cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
        if (cUser != null) {
            int default_pic;
            // Gender 1 picks the boy placeholder and any other value the girl one; the choice is
            // passed as the default image for the header URL.
            if (cUser.getGender() == 1)
                default_pic = R.mipmap.img_head_boy;
            else
                default_pic = R.mipmap.img_head_girl;
            ImageLoaderUtil.displayWithDefault(cUser.getHeaderUrl(), img_user_pic, default_pic);

            tv_resume_percent.setText(cUser.getPercent() + "%");
            // The level is set only when the image has a background drawable, and the level picks
            // the picture. For example, 50 gives 0, 65 gives 1, 95 gives 2, and 100 or more gives
            // 3.
            if (iv_resume_percent.getBackground() != null) {
                int completeLevel;
                if (cUser.getPercent() <= 50) {
                    completeLevel = 0;
                } else if (cUser.getPercent() <= 80) {
                    completeLevel = 1;
                } else if (cUser.getPercent() <= 99) {
                    completeLevel = 2;
                } else {
                    completeLevel = 3;
                }
                iv_resume_percent.getBackground().setLevel(completeLevel);
            }
            pe_user_center_tv_user_name.setText(cUser.getRealName());
            pe_user_center_tv_user_gender.setText(cUser.getGender() == 1 ? "男" : "女");
            // Rows are only written when the value is present (non-zero or non-empty). Otherwise
            // they keep their previous text, including text from an earlier bean.
            if (cUser.getBeginWorkYear() != 0)
                pe_user_center_tv_user_start_work_time.setText(cUser.getBeginWorkYear() + "");
            if (cUser.getBirth() != 0)
                pe_user_center_tv_user_birthday.setText(TimeUtil.getYearAndMonthAndDay(cUser.getBirth()));

            ResumeBean resume = cUser.getResume();
            // Counts job history entries, giving 0 when the resume or its list is missing. With 3
            // entries, the format string's placeholder receives 3.
            int jobHistoryCount = resume == null ? 0 : resume.getJobHistory() == null ? 0 : resume.getJobHistory().size();
            String tags_str = getString(R.string.pe_user_center_tv_user_work_tags);
            pe_user_center_tv_user_work_tag.setText(String.format(tags_str, jobHistoryCount));
            if (!TextUtils.isEmpty(cUser.getBrief()))
                pe_user_center_tv_user_introduce.setText(cUser.getBrief());

            // An occupation id of 0 means none is set. The name comes from the local database; an
            // id it cannot find leaves the row unchanged.
            if (resume != null && resume.getCurrentOccupationId() != 0) {
                OccupationBean occ = CommenDBHelper.getOccupationById(resume.getCurrentOccupationId());
                if (occ != null)
                    pe_user_center_tv_user_work.setText(occ.getName());
            }

            if (!TextUtils.isEmpty(cUser.getOriginCityName()))
                pe_user_center_tv_user_hometown.setText(cUser.getOriginCityName());
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Allows only one fetch in flight; a call made during a fetch is dropped.
        if (!isLoading) {
            isLoading = true;
            final long userId = UMAppConfig.userBean.getUserId();
            UserAccountService.getInstance().user_get_userInfo(userId, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    // This local shadows the field. The field picks up the new bean only when
                    // refreshView reads it back from UMAppConfig.
                    CUserInfoBean cUser = (CUserInfoBean) response.getData();
                    UMAppConfig.userBean.setObject(cUser);

                    // Stops the pull indicator whether the fetch came from the gesture or from
                    // code.
                    rf_view.onRefreshComplete();
                    // A reply that arrives after the screen was left only updates the bean and
                    // cache.
                    if (isAdded()) refreshView();
                    // Persists the fresh bean in the per-user cache under the userInfo key.
                    CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo, cUser);

                    // Cleared only after the bean and the cache are updated, so a new pull starts
                    // after this reply has been fully applied.
                    isLoading = false;
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }

                @Override
                public void onError(ErrorBean err) {
                    // On failure the bean and the screen stay as they were. The flag is cleared so
                    // the next pull can retry.
                    rf_view.onRefreshComplete();
                    isLoading = false;
                }
            });
        }
    }

    /**
     * 更新住址
     */
    private void updateAddress(final SelectAreaBean area) {
        // The request carries the user id at the top level plus a "kvs" map of the fields to
        // change. Four origin fields are sent, while the success handler also stores the district
        // locally.
        Map<String, Object> request = new HashMap<>();
        request.put("userId", UMAppConfig.userBean.getUserId());
        // kvs is taken from the request if present, otherwise created and stored under "kvs"
        // before the fields are added.
        Map<String, Object> kvs = (Map<String, Object>) request.get("kvs");
        if (kvs == null) {
            kvs = new HashMap<>();
            request.put("kvs", kvs);
        }
        kvs.put("originProvinceId", area.getProvinceId());
        kvs.put("originProvinceName", area.getProvinceName());
        kvs.put("originCityId", area.getCityId());
        kvs.put("originCityName", area.getCityName());
        // The progress dialog is shown before the call and hidden in both callbacks.
        showProcessDialog();
        UserAccountService.getInstance().user_update_userInfo(request, new XPRequestListener<XPResultObject>() {

            @Override
            public void onSuccess(XPResultObject response) {
                hideProcessDialog();
                makeToast("更新成功");
                // With no bean loaded yet, a blank one is created and published to UMAppConfig, so
                // the new hometown has a bean to live in.
                if (cUser == null) {
                    cUser = new CUserInfoBean();
                    UMAppConfig.userBean.setObject(cUser);
                }
                cUser.setOriginProvinceId(area.getProvinceId());
                cUser.setOriginProvinceName(area.getProvinceName());
                cUser.setOriginCityId(area.getCityId());
                cUser.setOriginCityName(area.getCityName());
                cUser.setOriginDistrictId(area.getDistrictId());
                cUser.setOriginDistrictName(area.getDistrictName());
                // The reply may arrive after the fragment is detached; then only the bean and the
                // cache are updated.
                if (isAdded()) refreshView();
                // Writes the cache on a background thread rather than in this callback.
                saveUserInfoToLocal();
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                hideProcessDialog();
                makeToast("更新失败");
            }
        });
    }

    /**
     * 上传用户头像
     */
    private void upload_user_pic() {

        // Each option starts its flow with this fragment as the caller, so the result returns to
        // onActivityResult; the dialog then closes.
        if (selectPhotoDialog == null) {
            selectPhotoDialog = new SelectPhotoDialog(getActivity());
            selectPhotoDialog.setOnSelectPictListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUploadUtil.selectPhotoFromAlbum(PEMainMeFragment.this);
                    selectPhotoDialog.dismiss();
                }
            });
            selectPhotoDialog.setOnTakePhotoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUploadUtil.takePhoto(PEMainMeFragment.this);
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hometown path needs request code 1, result code 1 and non-null data. Anything else,
        // a cancelled hometown pick included, goes to uploadImage, which matches the
        // ImageUploadUtil request codes.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            SelectAreaBean area = (SelectAreaBean) data.getSerializableExtra("area");
            updateAddress(area);
        } else {
            uploadImage(requestCode, resultCode, data);
        }
    }

    /**
     * 上传用户图像
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void uploadImage(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, camera or crop ends the flow here.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case ImageUploadUtil.REQUEST_SELECT_PHOTO:
                // Gallery result: the chosen image URI goes to cropping.
                ImageUploadUtil.startPhotoZoom(this, data.getData());
                break;
            case ImageUploadUtil.REQUEST_TAKE_PHOTO:
                // Camera result: cropping starts only when AppUtil reports an SD card; otherwise a
                // toast is shown.
                if (AppUtil.isExistSDCard()) {
                    ImageUploadUtil.startPhotoZoom(this);
                } else {
                    makeToast("内有SD卡");
                }
                break;
            case ImageUploadUtil.REQUEST_ZOOM_PHOTO:
                // Crop result: uploads the image. On success, loadData reloads the profile so the
                // new header can show, but that reload is skipped if a fetch is already running.
                if (data != null) {
                    showProcessDialog();
                    ImageUploadUtil.uploadPic(data, new XPRequestListener<XPResultObject>() {

                        @Override
                        public void onSuccess(XPResultObject response) {
                            hideProcessDialog();
                            makeToast("图片上传成功");
                            loadData();
                        }

                        @Override
                        public void onGetDataFromDB(XPResultObject response) {

                        }

                        @Override
                        public void onError(ErrorBean err) {
                            hideProcessDialog();
                            makeToast("图片上传失败");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存用户信息到本地
     */
    private void saveUserInfoToLocal() {
        // Runs on ThreadUtil's executor and reads the cUser field when it runs, so it saves
        // whatever bean the field holds at that moment.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // 用户信息缓存
                CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo, cUser);
            }
        });
    }
}
