/*
 * End-to-end tests of a merchant's job screens and nearby candidates, driven through the UI
 * against the class's server and checked back through EnterpriseService. A merchant logs in and
 * opens the first job of its store. From there the tests edit the job, page through nearby people,
 * or open a résumé whose mobile number shows only after paying 10 store points. The server lives
 * for the whole class, so tests that pay as the same merchant pick different people, and job edits
 * use different merchants.
 */
package com.syretro.yingfeng4person.activity;

import static com.syretro.yingfeng4person.activity.ENEditStoreActivityTest.giveBack;
import static com.syretro.yingfeng4person.fragment.ENMainStoreManagerFragmentTest.jobList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.bean.BNearbyRecommendBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.StoreScoreBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.widget.RemindDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** 职位与附近的人：修改职位，附近推荐，简历与付积分看手机号 */
public class ENNearbyRecommendActivityTest extends AppTestBase {

    /** 在登录后的主界面的门店页点第一个职位 */
    private static ENNearbyRecommendActivity openFirstJob(Activity main) throws Exception {
        // jobList comes from the store-manager fragment tests. More than two entries must be
        // loaded before position 1, taken as the first job, is clicked.
        ListView list = jobList(main);
        waitFor(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 1);
        return next(ENNearbyRecommendActivity.class);
    }

    private static ListView people(ENNearbyRecommendActivity near) {
        // The pull-to-refresh wrapper holds a ListView, which is where the rows and clicks are.
        return ((PullToRefreshListView) near.findViewById(R.id.list_nearby_candidates)).getRefreshableView();
    }

    /**
     * Only rows whose item is a BNearbyRecommendBean count, so other rows are skipped. Each name
     * gets a trailing comma, so three people give "张伟,李娜,王强,".
     */
    private static String names(ENNearbyRecommendActivity near) {
        ListView list = people(near);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof BNearbyRecommendBean)
                b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_user_name)).getText()).append(',');
        return b.toString();
    }

    private static ENLookResumeActivity openPerson(ENNearbyRecommendActivity near, int row) throws Exception {
        waitFor(() -> !names(near).isEmpty());
        // Position 1 shows 张伟, the first name in names, so the people start one row after position
        // 0.
        people(near).performItemClick(null, row, row);
        ENLookResumeActivity resume = next(ENLookResumeActivity.class);
        waitFor(() -> !text(resume, R.id.tv_user_name).isEmpty());
        return resume;
    }

    /**
     * The fill-in step here takes ENModifyJobInfoActivity, unlike the store test's Edit.
     */
    interface Edit { void on(ENModifyJobInfoActivity m) throws Exception; }

    /**
     * Same flow as the store editor's save: open the row, fill it, confirm, wait for it to finish,
     * expect 修改成功 and hand the result back.
     */
    private static void editJob(ENEditJobActivity edit, int row, Edit change) throws Exception {
        click(edit, row);
        ENModifyJobInfoActivity m = next(ENModifyJobInfoActivity.class);
        change.on(m);
        click(m, R.id.header_btn_right);
        waitFor(m::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        giveBack(edit, m);
    }

    private static View tag(Activity a, int layout, int i) throws Exception {
        ViewGroup tags = (ViewGroup) a.findViewById(layout);
        // Tags load asynchronously, so the child count is polled until index i exists.
        waitFor(() -> tags.getChildCount() > i);
        return tags.getChildAt(i).findViewById(R.id.cb_tag);
    }

    /** 经应用的服务从服务器读回 */
    private static Object fetch(java.util.function.Consumer<XPRequestListener<XPResultObject>> call) throws Exception {
        // A generic form of the store test's fromServer: the caller passes the service call and
        // casts the returned data.
        final Object[] r = new Object[1];
        call.accept(new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject o) { r[0] = o.getData(); }
            public void onGetDataFromDB(XPResultObject o) { }
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        });
        waitFor(() -> r[0] != null);
        return r[0];
    }

    private static int score(long storeId) throws Exception {
        // Reads the store's points as the logged-in merchant; used before and after paying.
        return ((StoreScoreBean) fetch(l -> EnterpriseService.getInstance()
                .en_get_store_score(UMAppConfig.userBean.getUserId(), storeId, false, true, l))).getScore();
    }

    // 改过工作后再改别的项，仍是同一个职位
    @Test
    public void editsEachFieldOfAJob() throws Exception {
        ENNearbyRecommendActivity near = openFirstJob(login(2, "13900000001"));
        // The test expects the first job to start as 传菜员 in the seed data.
        assertEquals("传菜员", text(near, R.id.tv_job_name));
        click(near, R.id.layout_goto_edit_job);
        ENJobDetailActivity detail = next(ENJobDetailActivity.class);
        click(detail, R.id.btn_edit_job);
        ENEditJobActivity edit = next(ENEditJobActivity.class);

        editJob(edit, R.id.tv_job_title, m -> {
            ListView industries = (ListView) m.findViewById(R.id.industries);
            waitFor(() -> industries.getAdapter().getCount() == 4);
            assertTrue(industries.getAdapter().getView(0, null, industries).findViewById(R.id.ll_industry).performClick());
            // Industry 0 is picked first because the occupation tags shown follow the selected
            // industry.
            assertTrue(tag(m, R.id.occTagsLayout, 1).performClick());                 // 厨师
        });
        editJob(edit, R.id.tv_job_range, m -> {
            ListView ranges = (ListView) m.findViewById(R.id.list_job_salary_range);
            // Position 2 of the salary list is 3000-4000, as the end of the test checks.
            ranges.performItemClick(null, 2, 2);                                       // 3000-4000
        });
        editJob(edit, R.id.tv_job_Welfare, m -> tag(m, R.id.welfare_tags, 4).performClick());          // 周末双休
        editJob(edit, R.id.tv_job_duty, m -> type(m, R.id.et_job_duty, "新的职责"));
        // The requirement screen reuses the et_job_duty field.
        editJob(edit, R.id.tv_job_requirement, m -> type(m, R.id.et_job_duty, "新的要求"));

        // Saving the whole job opens the detail again, showing the new values.
        click(edit, R.id.header_btn_right);
        ENJobDetailActivity after = next(ENJobDetailActivity.class);
        assertEquals("厨师|3000-4000|新的职责", text(after, R.id.tv_job_name) + "|" + text(after, R.id.tv_job_pay_range)
                + "|" + text(after, R.id.tv_job_duty));

        @SuppressWarnings("unchecked")
        List<BJobInfoBean> jobs = (List<BJobInfoBean>) fetch(l -> EnterpriseService.getInstance().en_get_store_jobs(101, 1, l));
        // Job 3 is the one edited, and its welfare list prints as [周末双休].
        BJobInfoBean job = jobs.stream().filter(j -> j.getJobId() == 3).findFirst().get();
        assertEquals("厨师|3000-4000|[周末双休]|新的职责|新的要求", job.getJobTitle() + "|" + job.getSalaryFrom() + "-"
                + job.getSalaryTo() + "|" + job.getWelfare() + "|" + job.getJobDuty() + "|" + job.getJobRequire());
    }

    // 在一个行业选了工作，换行业再选一个：保存的是后选、显示勾着的那个
    @Test
    public void theTagPickedAfterChangingIndustryIsSaved() throws Exception {
        // Uses the second merchant, so its job edits leave the job checked by editsEachFieldOfAJob
        // alone.
        ENNearbyRecommendActivity near = openFirstJob(login(2, "13900000002"));
        click(near, R.id.layout_goto_edit_job);
        click(next(ENJobDetailActivity.class), R.id.btn_edit_job);
        ENEditJobActivity edit = next(ENEditJobActivity.class);
        editJob(edit, R.id.tv_job_title, m -> {
            ListView industries = (ListView) m.findViewById(R.id.industries);
            waitFor(() -> industries.getAdapter().getCount() == 4);
            assertTrue(industries.getAdapter().getView(0, null, industries).findViewById(R.id.ll_industry).performClick());
            assertTrue(tag(m, R.id.occTagsLayout, 1).performClick());                 // 餐饮：厨师
            assertTrue(industries.getAdapter().getView(2, null, industries).findViewById(R.id.ll_industry).performClick());
            // Switching to industry 2 reloads the tags. Waiting for 保安 at index 2 makes sure the
            // click below hits the new set, not a tag left from the previous industry.
            waitFor(() -> ((TextView) tag(m, R.id.occTagsLayout, 2)).getText().toString().equals("保安"));
            assertTrue(tag(m, R.id.occTagsLayout, 2).performClick());                 // 酒店：保安
        });
        click(edit, R.id.header_btn_right);
        assertEquals("保安", text(next(ENJobDetailActivity.class), R.id.tv_job_name));
        @SuppressWarnings("unchecked")
        List<BJobInfoBean> jobs = (List<BJobInfoBean>) fetch(l -> EnterpriseService.getInstance()
                .en_get_store_jobs(201, UMAppConfig.userBean.getUserId(), l));
        // Store 201 belongs to the second merchant; only the presence of a 保安 job is checked.
        assertTrue(jobs.stream().anyMatch(j -> "保安".equals(j.getJobTitle())));
    }

    // 按距离列出，上拉加载下一页（接在后面）
    @Test
    public void listsNearbyPeoplePageByPage() throws Exception {
        ENNearbyRecommendActivity near = openFirstJob(login(2, "13900000001"));
        waitFor(() -> names(near).equals("张伟,李娜,王强,"));
        PullToRefreshListView refresh = (PullToRefreshListView) near.findViewById(R.id.list_nearby_candidates);
        // The library's refresh listener is private, so reflection reads it in order to call the
        // pull-up callback directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        refresh.setRefreshing(false);                                          // 像上拉手势松手时一样
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(refresh)).onPullUpToRefresh(refresh);
        // The page load ends by clearing the refreshing state. The same three names afterwards
        // mean the next page neither dropped nor repeated anyone.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("张伟,李娜,王强,", names(near));
    }

    // 付积分看手机号、拨号；已付过的人不再扣分
    @Test
    public void paysOnceToSeeTheMobileThenDials() throws Exception {
        ENNearbyRecommendActivity near = openFirstJob(login(2, "13900000001"));
        ENLookResumeActivity resume = openPerson(near, 1);
        assertEquals("张伟", text(resume, R.id.tv_user_name));
        // Points are read before paying, so the message and the 10-point deduction can be checked
        // exactly, whatever earlier tests left.
        int before = score(101);
        click(resume, R.id.btn_look_mobile);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RemindDialog);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertEquals("当前门店积分" + before + "，查看手机号需扣除10积分，确定查看吗？",
                ((TextView) remind.findViewById(R.id.content)).getText().toString());
        assertTrue(remind.findViewById(R.id.btn_ok).performClick());
        // After the confirmation the button text becomes the number itself.
        waitFor(() -> text(resume, R.id.btn_look_mobile).equals("13800000001"));
        assertEquals("查看成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 10, score(101));
        // A second tap on the number dials instead of paying again. The intent is checked as its
        // action plus the tel URI.
        click(resume, R.id.btn_look_mobile);
        Intent dial = shadowOf(resume).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getData());

        // 再次打开这个人：直接显示手机号，点了就拨号，不再弹提示也不扣分
        ENLookResumeActivity again = openPerson(near, 1);
        // The reopened résumé must show the number by itself, with no new payment.
        waitFor(() -> text(again, R.id.btn_look_mobile).equals("13800000001"));
        click(again, R.id.btn_look_mobile);
        assertEquals(Intent.ACTION_DIAL, shadowOf(again).getNextStartedActivity().getAction());
        assertEquals(before - 10, score(101));
    }

    // 积分不够：提示失败，不显示手机号，积分不变
    @Test
    public void notEnoughPointsShowsNoMobile() throws Exception {
        // The second merchant's store 201 is expected to hold 5 points, fewer than the 10 needed.
        ENLookResumeActivity resume = openPerson(openFirstJob(login(2, "13900000002")), 1);
        click(resume, R.id.btn_look_mobile);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RemindDialog);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString().startsWith("当前门店积分5，"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        waitFor(() -> "查看失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(text(resume, R.id.btn_look_mobile).startsWith("138"));
        // The failed payment leaves the points at 5.
        assertEquals(5, score(201));
    }

    // 注销后换一个商家账号登录：前一个账号付积分看过的手机号不给它看
    @Test
    public void anotherStoreAccountDoesNotSeeAPaidMobile() throws Exception {
        Activity main = login(2, "13900000001");
        ENLookResumeActivity resume = openPerson(openFirstJob(main), 2);    // 李娜；张伟留给上面的测试
        click(resume, R.id.btn_look_mobile);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RemindDialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        waitFor(() -> text(resume, R.id.btn_look_mobile).startsWith("138"));
        // Logs out through the first merchant's settings page, which leads back to the login
        // screen.
        click(main, R.id.btn_pager_setting);
        click(main, R.id.tv_login_off);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_username, "13900000002");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        ENLookResumeActivity other = openPerson(openFirstJob(next(ENMainActivity.class)), 1);  // 离这家门店最近的是李娜
        // The same person must be shown, so the check below is about the other account, not
        // another candidate.
        assertEquals(text(resume, R.id.tv_user_name), text(other, R.id.tv_user_name));
        final boolean[] looked = new boolean[1];
        ThreadUtil.execute(() -> other.runOnUiThread(() -> looked[0] = true));  // 等后台查完本地库并显示
        waitFor(() -> looked[0]);
        // Even then, the button must not show the 138 number the first merchant paid for.
        assertFalse(text(other, R.id.btn_look_mobile).startsWith("138"));
    }
}
