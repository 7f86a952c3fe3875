/*
 * Opens job detail screens from the main screen's store list. The job helper goes through the
 * first store's job list using PEJobListActivityTest's helpers; one test instead uses the jobs
 * expanded inline under a store row. The apply button is checked in several states: already
 * applied, another account in the same process, a fresh application with its broadcast, a guest, a
 * user without a real name, and an imported job whose button dials a phone.
 */
package com.syretro.yingfeng4person.activity;

import static com.syretro.yingfeng4person.activity.PEJobListActivityTest.firstStore;
import static com.syretro.yingfeng4person.activity.PEJobListActivityTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 职位详情和申请职位 */
public class PEJobDetailActivityTest extends AppTestBase {

    /** 工作页 → 第一家门店 → 它的第 i 个职位（0 传菜员：外部导入，电话联系；1 服务员；2 厨师） */
    private static PEJobDetailActivity job(Activity main, int i) throws Exception {
        item(firstStore(main), R.id.list_jobs, i);
        PEJobDetailActivity detail = next(PEJobDetailActivity.class);
        // A non-empty job name shows the detail request has been answered.
        waitFor(() -> text(detail, R.id.tv_job_name).length() > 0);
        return detail;
    }

    // 从工作页展开的职位打开详情；申请过的职位显示已申请
    @Test
    public void jobDetailFromTheInlineJobsAndAlreadyApplied() throws Exception {
        Activity main = login(1, "13800000003");
        // The pull-to-refresh wrapper holds the ListView whose adapter and children are used.
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.list_nearby_stores)).getRefreshableView();
        waitFor(() -> lv.getAdapter().getCount() > 2);
        // Letting the main looper run half a second gives layout and posted work time to finish
        // before children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // getChildAt takes an index among visible children, so adapter position 1 becomes 1 minus
        // the first visible position; if that is 1, child 0 is used.
        lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.tv_show_jobs).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The row is fetched again after expanding rather than reusing the earlier view, since the
        // list may have rebound its children.
        View row = lv.getChildAt(1 - lv.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_jobs_list).getVisibility());
        ViewGroup jobs = (ViewGroup) row.findViewById(R.id.gv_jobs_list);
        assertEquals(3, jobs.getChildCount());
        // Of the three inline jobs, child 1 is opened, the same index the job helper uses in the
        // other tests.
        jobs.getChildAt(1).performClick();
        PEJobDetailActivity detail = next(PEJobDetailActivity.class);
        waitFor(() -> "上海市黄浦区南京西路100号".equals(text(detail, R.id.tv_job_address)));
        assertEquals("服务员", text(detail, R.id.tv_job_name));
        assertEquals("4000-6000", text(detail, R.id.tv_job_pay_range));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.compensation_tags)).getChildCount());
        // The applied state is awaited separately after the details show, since it arrives on its
        // own.
        waitFor(() -> "该职位已申请".equals(text(detail, R.id.btn_apply_job_online)));
        assertFalse(detail.findViewById(R.id.btn_apply_job_online).isEnabled());
    }

    // 同一进程里换了账号，按新账号自己的申请显示
    @Test
    public void anotherAccountSeesItsOwnApplications() throws Exception {
        PEJobDetailActivity first = job(login(1, "13800000003"), 1);
        waitFor(() -> "该职位已申请".equals(text(first, R.id.btn_apply_job_online)));
        PEJobDetailActivity second = job(login(1, "13800000002"), 1);
        // An enabled button gives no change to wait for, so the test sleeps, drains the main
        // looper, and then checks the second account can still apply.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.findViewById(R.id.btn_apply_job_online).isEnabled());
    }

    // 申请成功，按钮变为已申请，广播通知；再次打开仍是已申请
    @Test
    public void applyingDisablesTheButtonAndTellsTheApp() throws Exception {
        Activity main = login(1, "13800000001");
        PEJobDetailActivity detail = job(main, 1);
        click(detail, R.id.btn_apply_job_online);
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该职位已申请", text(detail, R.id.btn_apply_job_online));
        assertFalse(detail.findViewById(R.id.btn_apply_job_online).isEnabled());
        // Any broadcast recorded by the shadow application with this action satisfies the check.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "kuaiyongwo.shanghai.com.kuaiyongwo.cuser.applyjob".equals(i.getAction())));

        // Reopening from the same main screen shows the applied state holds beyond the first
        // screen's button.
        PEJobDetailActivity again = job(main, 1);
        waitFor(() -> !again.findViewById(R.id.btn_apply_job_online).isEnabled());
    }

    // 游客申请先去登录
    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // The main screen is started without logging in, so the user is a guest.
        PEJobDetailActivity detail = job(start(PEMainActivity.class), 1);
        click(detail, R.id.btn_apply_job_online);
        next(LoginActivity.class);
    }

    // 没有真实姓名，提醒后去完善资料
    @Test
    public void withoutARealNameTheReminderOpensPerfectInfo() throws Exception {
        // A fresh personal account has no real name, so applying shows the reminder dialog.
        PEJobDetailActivity detail = job(login(1, newPerson()), 1);
        click(detail, R.id.btn_apply_job_online);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        next(PEPerfectInfoActivity.class);
        // Confirming must both open the profile screen and dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    // 外部导入的职位显示电话，点了拨号
    @Test
    public void anImportedJobDialsItsPhone() throws Exception {
        PEJobDetailActivity detail = job(login(1, "13800000002"), 0);
        // For the imported job the button shows the contact phone instead of an apply label, and
        // tapping it starts ACTION_DIAL with a tel: URI of that number.
        assertEquals("13700000001", text(detail, R.id.btn_apply_job_online));
        click(detail, R.id.btn_apply_job_online);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());
    }
}
