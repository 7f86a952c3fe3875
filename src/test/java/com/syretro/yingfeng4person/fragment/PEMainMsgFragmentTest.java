/*
 * Robolectric tests of the person-side message tab, run against the test server. Each test logs in
 * through person(), sets up applications through the app's own service singletons, then drives the
 * UI and checks both the list rows and what the server reports. call is the shared helper: it
 * turns a callback request into a blocking step, polls with waitFor until onSuccess has fired, and
 * fails with the server's message on onError. status runs its requests as a store user by swapping
 * the global UMAppConfig.userBean for the duration, so it must run after person() has set the
 * person's bean.
 */
package com.syretro.yingfeng4person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEApplyJobDetailActivity;
import com.syretro.yingfeng4person.activity.PEEvaluateStoreActivity;
import com.syretro.yingfeng4person.activity.PEJobDetailActivity;
import com.syretro.yingfeng4person.activity.PEMainActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseApplyJobListBean;
import com.syretro.yingfeng4person.bean.UserBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.httpService.UserAccountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** 个人端消息页：我的申请，删除申请，跟进申请，评价门店 */
public class PEMainMsgFragmentTest extends AppTestBase {

    /** 新个人登录，并经应用的服务填上姓名（没有姓名服务器不让申请），返回主界面 */
    private static PEMainActivity person() throws Exception {
        // The cast relies on a type-1 login landing on PEMainActivity. The userBean that this
        // login installs supplies the userId for the update below.
        PEMainActivity main = (PEMainActivity) login(1, newPerson());
        // kvs holds only the fields to change. p wraps them with the userId, which is the shape
        // user_update_userInfo is given here.
        Map<String, Object> kvs = new HashMap<>(), p = new HashMap<>();
        kvs.put("realName", "李雷");
        p.put("userId", UMAppConfig.userBean.getUserId());
        p.put("kvs", kvs);
        // If the server refuses, call raises an AssertionError and the test stops before any
        // application is made.
        call(l -> UserAccountService.getInstance().user_update_userInfo(p, l));
        ((CUserInfoBean) UMAppConfig.userBean.getObject()).setRealName("李雷");
        return main;
    }

    /** 经应用的服务申请职位，返回申请 id */
    private static long apply(long jobId) throws Exception {
        // The data comes back as some Number, and longValue reads it the same way whether it
        // arrived as an Integer or a Long.
        return ((Number) call(l -> JobService.getInstance().apply_job(UMAppConfig.userBean.getUserId(), jobId, l))).longValue();
    }

    /** 以门店账号 1（13900000001）的身份，像门店端那样逐步改申请状态 */
    private static void status(long appId, int... to) throws Exception {
        // The person's bean is kept so it can be put back. The store bean has only id 1 and type 2
        // set.
        UserBean person = UMAppConfig.userBean, store = new UserBean();
        store.setUserId(1);
        store.setUserType(2);
        UMAppConfig.userBean = store;
        // Statuses are sent in argument order, and each waits for success before the next starts.
        // For example, status(id, 101, 200, 300) makes three sequential updates. A failure throws
        // before the person bean is restored.
        for (int s : to) call(l -> EnterpriseService.getInstance().en_update_apply_status(1, appId, s, l));
        UMAppConfig.userBean = person;
    }

    /**
     * r[0] holds the data and r[1] marks completion. A separate flag is needed because the data
     * itself may be null.
     */
    private static Object call(Consumer<XPRequestListener<XPResultObject>> request) throws Exception {
        final Object[] r = new Object[2];
        request.accept(new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject o) { r[0] = o.getData(); r[1] = true; }
            // Cached results are ignored, so only a network success ends the wait.
            public void onGetDataFromDB(XPResultObject o) { }
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        });
        // Polls until onSuccess has set the flag.
        waitFor(() -> r[1] != null);
        return r[0];
    }

    /** 打开消息页，等列表有 n 行 */
    private static ListView msgTab(PEMainActivity main, int n) throws Exception {
        click(main, R.id.btn_pager_msg);
        ListView list = (ListView) main.findViewById(R.id.list_application);
        // Both the adapter count and the laid-out child count must reach n, because row() reads
        // from getChildAt, which needs the rows to be laid out.
        waitFor(() -> list.getCount() == n && list.getChildCount() == n);
        return list;
    }

    /**
     * i indexes laid-out child views from the top, not adapter positions, so the list must already
     * be shown, as msgTab ensures.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Passes once the most recent toast shows exactly this text.
     */
    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // 没有申请时列表为空；在职位详情页申请后，消息页收到申请广播重新加载
    @Test
    public void emptyListReloadsWhenAJobIsApplied() throws Exception {
        PEMainActivity main = person();
        click(main, R.id.btn_pager_msg);
        // With no applications, the list container goes invisible and the empty view shows in its
        // place.
        waitFor(() -> main.findViewById(R.id.ll_list).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_empty_view).getVisibility());

        // The detail page reads its arguments from a Bundle under the "param" extra, here job 1 at
        // org 101.
        Bundle b = new Bundle();
        b.putInt("jobInt", 1);
        b.putInt("orgId", 101);
        PEJobDetailActivity job = Robolectric.buildActivity(PEJobDetailActivity.class,
                new Intent(main, PEJobDetailActivity.class).putExtra("param", b)).setup().get();
        // Waits for the job to load before pressing apply.
        waitFor(() -> text(job, R.id.tv_job_name).equals("服务员"));
        click(job, R.id.btn_apply_job_online);
        toast("申请成功");
        // The list is read from the already-open main activity without reopening the tab, so only
        // the reload triggered by the apply can fill it.
        ListView list = (ListView) main.findViewById(R.id.list_application);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_list).getVisibility());
        assertEquals("服务员", row(list, 0, R.id.tv_job));
        assertEquals("4000-6000", row(list, 0, R.id.tv_salary_range));
        assertEquals("[已投递]", row(list, 0, R.id.tv_job_status));
    }

    // 左滑一行，点删除并确认，行消失，服务器上也没有了
    @Test
    public void swipedRowIsDeletedAfterConfirming() throws Exception {
        PEMainActivity main = person();
        // Two applications are made. The later one (job 2, 厨师) sorts first.
        apply(1);
        apply(2);
        ListView list = msgTab(main, 2);
        assertEquals("厨师", row(list, 0, R.id.tv_job)); // 新的在前

        // The front view is captured before the swipe so its translation can be checked
        // afterwards.
        View front = list.getChildAt(0).findViewById(R.id.swipelist_frontview);
        long t = SystemClock.uptimeMillis();
        // The touch is placed 10 px below the first row's top and dragged from 90% to 20% of the
        // list width, a leftward swipe. All three events share downTime t.
        float w = list.getWidth(), y = list.getChildAt(0).getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        // A negative translation means the front view slid left, uncovering the row's delete
        // button.
        assertTrue(front.getTranslationX() < 0);

        // performClick returns true only if a click listener is attached.
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_delete).performClick());
        // Deletion waits for the confirm dialog's OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        toast("删除成功");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("服务员", row(list, 0, R.id.tv_job));
        // Reads page 1 of the person's applications straight from the server to prove the delete
        // was not only local.
        ResponseApplyJobListBean left = (ResponseApplyJobListBean) call(l -> JobService.getInstance()
                .get_user_apply_jobs(UMAppConfig.userBean.getUserId(), 1, l));
        assertEquals(1, left.getList().size());
        assertEquals("服务员", left.getList().get(0).getJobTitle());
    }

    // 跟进一条已录用的申请，评价门店；第二次评价被服务器拒绝
    @Test
    public void hiredApplicationShowsProgressAndTheStoreCanBeEvaluatedOnce() throws Exception {
        PEMainActivity main = person();
        // The new application is moved through statuses 101, 200 and 300 in turn, after which its
        // row reads [已录用].
        status(apply(1), 101, 200, 300);
        ListView list = msgTab(main, 1);
        assertEquals("[已录用]", row(list, 0, R.id.tv_job_status));

        // Clicking the front view, not the row, opens the application detail.
        list.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
        ActivityController<PEApplyJobDetailActivity> detail = nextController(PEApplyJobDetailActivity.class);
        PEApplyJobDetailActivity d = detail.get();
        ListView logs = (ListView) d.findViewById(R.id.lv_resume_delivery_log);
        waitFor(() -> logs.getChildCount() == 4);
        assertEquals("录用成功", text(d, R.id.tv_resume_delivery_step_3));
        View h = null;
        // The hired entry is found by its text, so the test does not depend on the order of the
        // log rows.
        for (int i = 0; i < 4; i++) {
            View r = logs.getChildAt(i);
            if (((TextView) r.findViewById(R.id.tv_resume_log)).getText().toString().equals("恭喜您，已被录用")) h = r;
        }
        // A final copy is needed so the later lambda can capture it.
        final View hired = h;
        Button eva = (Button) hired.findViewById(R.id.btn_evaluation);
        assertEquals(View.VISIBLE, eva.getVisibility());
        assertTrue(eva.isEnabled());

        assertTrue(eva.performClick());
        ActivityController<PEEvaluateStoreActivity> evaluate = nextController(PEEvaluateStoreActivity.class);
        PEEvaluateStoreActivity e = evaluate.get();
        ((RatingBar) e.findViewById(R.id.rb_com_environment)).setRating(4);
        ((RatingBar) e.findViewById(R.id.rb_interviewer_attitude)).setRating(5);
        type(e, R.id.et_evaluate_content, "店长很热情");
        // The detail is paused while evaluating and resumed afterwards; the test expects the
        // button to read 已评价 only after that resume.
        detail.pause();
        click(e, R.id.btn_evaluation);
        toast("评价成功");
        // On success the evaluate page closes itself.
        assertTrue(e.isFinishing());
        detail.resume();
        waitFor(() -> "已评价".equals(((Button) hired.findViewById(R.id.btn_evaluation)).getText().toString()));
        assertFalse(((Button) hired.findViewById(R.id.btn_evaluation)).isEnabled());

        // 同一门店再评价一次：服务器拒绝，界面留在原处
        PEEvaluateStoreActivity again = Robolectric.buildActivity(PEEvaluateStoreActivity.class, evaluate.getIntent()).setup().get();
        type(again, R.id.et_evaluate_content, "再评一次");
        click(again, R.id.btn_evaluation);
        toast("您已评价过该门店");
        // On the server's refusal the page stays open.
        assertFalse(again.isFinishing());
    }
}
