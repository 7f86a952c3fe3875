/*
 * Tests the store side's recruiting tab against the test server. Helpers create applicants through
 * the app's own services, log a store in, select a stage page in the view pager and find candidate
 * rows by their name text. The tests open resumes, confirm status moves in dialogs, and check that
 * stage lists reload and that the applicant sees the outcome. Several tests cut the network or
 * destroy a screen while a request is pending, to check that late replies neither crash nor raise
 * dialogs. Another detaches, reattaches and recreates pages to check their receiver count and
 * stage assignment.
 */
package com.syretro.yingfeng4person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENCandidateHistoryActivity;
import com.syretro.yingfeng4person.activity.ENLookCandidateResumeActivity;
import com.syretro.yingfeng4person.activity.ENLookUserPhotosActivity;
import com.syretro.yingfeng4person.activity.ENMainActivity;
import com.syretro.yingfeng4person.activity.ENStoreAlbumViewerActivity;
import com.syretro.yingfeng4person.activity.NavActivity;
import com.syretro.yingfeng4person.activity.PEApplyJobDetailActivity;
import com.syretro.yingfeng4person.activity.StartActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.widget.RemindDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 候选人分阶段，查看候选人并改申请状态，招聘历史 */
public class ENMainMgrCenterFragmentTest extends AppTestBase {
    /**
     * Image bytes decoded once from Base64; they are written to a temp file when an applicant
     * uploads a photo.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4v5QBAAPKAaqGvZD2AAAAAElFTkSuQmCC");

    /**
     * Reduces any service call to one method that takes a listener, so call can send it and wait
     * for the reply.
     */
    interface Req { void send(XPRequestListener<XPResultObject> l); }

    /** 经应用自己的服务发请求并等回复 */
    private static void call(Req req) throws Exception {
        // One-element arrays let the anonymous listener write results that this method reads after
        // waiting, since a captured local cannot be reassigned.
        final ErrorBean[] r = new ErrorBean[1];
        final boolean[] done = new boolean[1];
        req.send(new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject o) { done[0] = true; }
            public void onGetDataFromDB(XPResultObject o) { }
            // An error also marks completion, so the wait ends on failure and the server's message
            // becomes an assertion failure.
            public void onError(ErrorBean e) { r[0] = e; done[0] = true; }
        });
        waitFor(() -> done[0]);
        // onGetDataFromDB neither ends the wait nor records a result; only a network success or
        // error does.
        if (r[0] != null) throw new AssertionError(r[0].getErrorMsg());
    }

    /** 一个新的个人用户在应用里填上姓名、籍贯南京（可带一张相册照片）并申请岗位，返回手机号 */
    private static String applicant(String name, long jobId, boolean photo) throws Exception {
        String mobile = newPerson();
        // Logging in fills the app-wide user bean, which supplies the id used by every request
        // below.
        login(1, mobile);
        final long id = UMAppConfig.userBean.getUserId();
        final Map<String, Object> p = new HashMap<>();
        p.put("userId", id);
        Map<String, Object> kvs = new HashMap<>();
        kvs.put("realName", name);
        // Setting this origin city id is what the review test later expects to see shown as the
        // hometown.
        kvs.put("originCityId", 320100);
        p.put("kvs", kvs);
        call(l -> UserAccountService.getInstance().user_update_userInfo(p, l));
        if (photo) {
            // The temp file is removed when the JVM exits.
            final File f = File.createTempFile("photo", ".png");
            f.deleteOnExit();
            Files.write(f.toPath(), PNG);
            call(l -> UserAccountService.getInstance().user_upload_photo(f, l));
        }
        call(l -> JobService.getInstance().apply_job(id, jobId, l));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return mobile;
    }

    /** 商家登录后打开招聘者标签 */
    private static Activity recruitingTab(String account) throws Exception {
        // Type 2 logs in on the store side.
        Activity main = login(2, account);
        click(main, R.id.btn_pager_manager_center);
        return main;
    }

    /** 第 page 个阶段页的列表（该页先被选中） */
    private static ListView stage(Activity main, int page) throws Exception {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Selecting the page first makes the pager build it. The wait then requires more than page
        // children, so a child exists at index page.
        pager.setCurrentItem(page);
        waitFor(() -> pager.getChildCount() > page);
        return ((PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.list_candidiate)).getRefreshableView();
    }

    /** 列表里名为 name 的那一行，没有则 null */
    private static View row(ListView list, String name) {
        // Only rows currently laid out as list children are searched, so a name scrolled off
        // screen reads as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without a name view, such as headers and footers, are passed over by the null
            // check.
            if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String status(ListView list, String name) {
        // Fails with NullPointerException when no row has that name, so callers wait for the row
        // before reading its status.
        return ((TextView) row(list, name).findViewById(R.id.tv_status)).getText().toString();
    }

    /** 点列表的一行，打开候选人简历并等它加载完 */
    private static ENLookCandidateResumeActivity open(ListView list, String name) throws Exception {
        return openResume(list, name).get();
    }

    /** 同上，返回简历界面的控制器，好离开这个界面 */
    private static ActivityController<ENLookCandidateResumeActivity> openResume(ListView list, String name) throws Exception {
        View v = row(list, name);
        // The position comes from getPositionForView, so any header views are already counted in
        // it.
        list.performItemClick(v, list.getPositionForView(v), 0);
        ActivityController<ENLookCandidateResumeActivity> c = nextController(ENLookCandidateResumeActivity.class);
        // The resume counts as loaded once its name field shows the candidate's name.
        waitFor(() -> name.equals(text(c.get(), R.id.tv_user_name)));
        return c;
    }

    /** 点一个按钮，在弹出的确认框里点确定 */
    private static void confirm(Activity activity, int id) throws Exception {
        // Resetting toasts first lets toast() return only a toast raised after this confirmation.
        ShadowToast.reset();
        click(activity, id);
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Waits for a showing dialog that has an OK button, not just any dialog.
            return d != null && d.isShowing() && d.findViewById(R.id.btn_ok) != null;
        });
        // performClick returns true only if a click listener is attached, so this also asserts the
        // OK button is wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
    }

    private static String toast() throws Exception {
        // Waits for the first toast since the last reset and returns its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void stagesListTheStoresApplicantsAndReloadOnBranchSwitch() throws Exception {
        // The applicant applies for job 4 and is absent from the store's default listing, which
        // shows the seeded candidate instead.
        applicant("分店甲", 4, false);
        Activity main = recruitingTab("13900000001");
        final ListView toScreen = stage(main, 0);
        waitFor(() -> row(toScreen, "王强") != null);
        assertNull(row(toScreen, "分店甲"));

        click(main, R.id.btn_pager_org_mgmt);
        click(main, R.id.btn_children_store_list);
        // The branch list lives in a popup window, which is found through the application shadow's
        // latest popup.
        AdapterView<?> stores = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.list_score);
        waitFor(() -> stores.getAdapter().getCount() > 0);
        // Picking the first branch and returning to the tab reloads the stage lists: the new
        // applicant appears and the seeded candidate is gone.
        stores.performItemClick(null, 0, 0);
        click(main, R.id.btn_pager_manager_center);
        waitFor(() -> row(toScreen, "分店甲") != null);
        assertEquals("新投递", status(toScreen, "分店甲"));
        assertNull(row(toScreen, "王强"));
    }

    @Test
    public void reviewingPaysForTheMobileShortlistsAndHiresAndTheApplicantSeesIt() throws Exception {
        // Going through the splash and introduction caches the area data under "area". The resume
        // needs that data to turn the origin city id into a name, and the wait below makes sure it
        // has been stored.
        start(StartActivity.class);         // 启动时缓存省市
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        next(NavActivity.class);
        waitFor(() -> CacheHelper.getUserACache(null).getAsObject("area") != null);
        String mobile = applicant("应聘乙", 2, true);
        Activity main = recruitingTab("13900000001");
        final ListView toScreen = stage(main, 0), toInterview = stage(main, 1), interviewed = stage(main, 2);
        waitFor(() -> row(toScreen, "应聘乙") != null);
        final ENLookCandidateResumeActivity resume = open(toScreen, "应聘乙");
        waitFor(() -> {                     // 籍贯在 50 ms 后贴上
            // Each poll advances the paused main looper's clock by 50 ms, so the delayed hometown
            // update gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "南京市".equals(text(resume, R.id.tv_user_hometown));
        });
        // A fresh application shows the white button and hides the yes/no pair.
        assertEquals(View.VISIBLE, resume.findViewById(R.id.btn_white).getVisibility());
        assertEquals(View.GONE, resume.findViewById(R.id.btn_yes_no_layout).getVisibility());

        // 照片 → 照片页 → 大图
        AdapterView<?> photos = (AdapterView<?>) resume.findViewById(R.id.gv_user_photos);
        // Exactly one child, because exactly one photo was uploaded.
        waitFor(() -> photos.getChildCount() == 1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        ENLookUserPhotosActivity grid = next(ENLookUserPhotosActivity.class);
        AdapterView<?> list = (AdapterView<?>) grid.findViewById(R.id.list_photo);
        waitFor(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        next(ENStoreAlbumViewerActivity.class);

        // 未付费：先付积分看手机号，再拨号
        confirm(resume, R.id.btn_red);
        assertEquals("查看成功", toast());
        // Once paid, the button shows the applicant's mobile, and a further click starts a dial
        // intent with a tel: URI instead of asking again.
        assertEquals(mobile, text(resume, R.id.btn_red));
        click(resume, R.id.btn_red);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile, dial.getDataString());

        // 收藏 → 200，列表随广播重载
        confirm(resume, R.id.btn_left);
        assertEquals("操作成功", toast());
        // The left button is relabelled for the next move, which is hiring.
        assertEquals("面试通过", text(resume, R.id.btn_left));
        // The broadcast reload moves the row from the first stage list into the second.
        waitFor(() -> row(toInterview, "应聘乙") != null && row(toScreen, "应聘乙") == null);
        assertEquals("待面试", status(toInterview, "应聘乙"));

        // 录用 → 300，按钮收起
        confirm(resume, R.id.btn_left);
        assertEquals("操作成功", toast());
        // With the candidate hired no moves remain, so the yes/no pair is hidden.
        assertEquals(View.GONE, resume.findViewById(R.id.btn_yes_no_layout).getVisibility());
        waitFor(() -> row(interviewed, "应聘乙") != null);
        assertEquals("已录用", status(interviewed, "应聘乙"));

        // 求职者在消息标签打开这条申请，看到录用
        Activity pe = login(1, mobile);
        click(pe, R.id.btn_pager_msg);
        final ListView applications = (ListView) pe.findViewById(R.id.list_application);
        waitFor(() -> applications.getChildCount() > 0);
        // The click goes to the swipe row's front view, which opens the application detail.
        applications.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
        PEApplyJobDetailActivity detail = next(PEApplyJobDetailActivity.class);
        assertEquals("录用成功", text(detail, R.id.tv_resume_delivery_step_3));
    }

    @Test
    public void historyListsEveryApplicantAndOpensTheirResume() throws Exception {
        Activity main = recruitingTab("13900000001");
        click(main, R.id.tv_hiring_history);
        ENCandidateHistoryActivity history = next(ENCandidateHistoryActivity.class);
        final ListView list = ((PullToRefreshListView) history.findViewById(R.id.list_history)).getRefreshableView();
        waitFor(() -> row(list, "王强") != null);
        // open returns only once the resume shows this name, so reaching it proves the history row
        // leads to that resume.
        open(list, "王强");
    }

    /** 招聘者标签里第 i 个阶段页（按页的位置） */
    private static Fragment page(Activity main, int i) {
        // The adapter's private mFragments list is read by reflection, so the page is found by its
        // position rather than through the pager's child views.
        List<Fragment> pages = ReflectionHelpers.getField(((ViewPager) main.findViewById(R.id.pager)).getAdapter(), "mFragments");
        return pages.get(i);
    }

    // 网络断时，请求未回就离开界面：失败也不崩
    @Test
    public void aFailureAfterLeavingDoesNotCrash() throws Exception {
        login(2, "13900000001");
        // Built with its own controller so the test can pause, stop and destroy it while requests
        // are still pending.
        ActivityController<ENMainActivity> c = Robolectric.buildActivity(ENMainActivity.class).setup();
        System.setProperty("http.proxyPort", "1");
        try {
            click(c.get(), R.id.btn_pager_manager_center);
            stage(c.get(), 0);
            page(c.get(), 1).setUserVisibleHint(true);
            // The screen is torn down before any reply can arrive through the unusable proxy port.
            c.pause().stop().destroy();
            // Lets the failed replies arrive after destruction; the test passes if nothing throws.
            waitForNoRequest();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    // 阶段页的视图重建不多留接收器；系统重建界面后，各阶段页仍按自己的阶段列出
    @Test
    public void stagesKeepTheirReceiversAndStageWhenRebuilt() throws Exception {
        login(2, "13900000001");
        ActivityController<ENMainActivity> c = Robolectric.buildActivity(ENMainActivity.class).setup();
        click(c.get(), R.id.btn_pager_manager_center);
        stage(c.get(), 0);
        // The action must match the one the stage pages listen for. Counting its receivers before
        // and after a detach/attach catches a page that registers again each time its view is
        // rebuilt.
        Intent update = new Intent("kuaiyongwo.shanghai.com.kuaiyongwo.buser.apply_job_status_update");
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size();
        Fragment page = page(c.get(), 0);
        // commitNow runs each transaction immediately, so the count below already reflects both
        // the view teardown and the rebuild.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());

        // Recreating the activity rebuilds its pages. The second page must still list only its own
        // stage, so the seeded candidate from the first stage must not show there.
        c.recreate();
        click(c.get(), R.id.btn_pager_manager_center);
        stage(c.get(), 1);
        waitForNoRequest();
        // Advances the clock 100 ms so that posted list updates run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View toInterview = page(c.get(), 1).getView().findViewById(R.id.list_candidiate);
        assertNull(row(((PullToRefreshListView) toInterview).getRefreshableView(), "王强"));
    }

    // 点“不合适”确定后、回复未到就离开简历：不崩，候选人列表仍收到广播重载
    @Test
    public void aStatusChangeAnsweredAfterLeavingTheResumeStillReloadsTheList() throws Exception {
        // This applicant applies for job 2.
        applicant("离开丁", 2, false);
        Activity main = recruitingTab("13900000001");
        final ListView toScreen = stage(main, 0);
        waitFor(() -> row(toScreen, "离开丁") != null);
        ActivityController<ENLookCandidateResumeActivity> c = openResume(toScreen, "离开丁");
        // Confirming the white button sends the move. Destroying the resume straight after means
        // the reply arrives with no screen, yet the list must still drop the row through the
        // broadcast.
        confirm(c.get(), R.id.btn_white);
        c.pause().stop().destroy();
        waitFor(() -> row(toScreen, "离开丁") == null);
    }

    // 点查看手机号、积分回复未到就离开简历：不崩，也不弹积分提示框
    @Test
    public void aScoreReplyAfterLeavingTheResumeShowsNoDialog() throws Exception {
        Activity main = recruitingTab("13900000001");
        final ListView toScreen = stage(main, 0);
        waitFor(() -> row(toScreen, "王强") != null);
        ActivityController<ENLookCandidateResumeActivity> c = openResume(toScreen, "王强");
        // The click starts the points request; the screen is destroyed before the reply comes
        // back, and the points reminder dialog must not appear.
        assertTrue(c.get().findViewById(R.id.btn_red).performClick());
        c.pause().stop().destroy();
        waitForNoRequest();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RemindDialog);
    }

    @Test
    public void aStoreWithoutApplicantsShowsEmptyStages() throws Exception {
        // The second seeded store has no applicants.
        Activity main = recruitingTab("13900000002");
        final ListView toScreen = stage(main, 0);
        View pageView = ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
        waitFor(() -> pageView.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE);
        // Excluding header and footer views, the adapter holds no candidate rows.
        assertEquals(0, toScreen.getAdapter().getCount() - toScreen.getHeaderViewsCount() - toScreen.getFooterViewsCount());
    }

    @Test
    public void aMoveTheServerRefusesLeavesTheButtons() throws Exception {
        // This applicant applies for job 1.
        applicant("重复丙", 1, false);
        Activity main = recruitingTab("13900000001");
        final ListView toScreen = stage(main, 0);
        waitFor(() -> row(toScreen, "重复丙") != null);
        // Two resume screens are opened for the same applicant, and both still offer the first
        // move.
        ENLookCandidateResumeActivity first = open(toScreen, "重复丙"), second = open(toScreen, "重复丙");
        confirm(first, R.id.btn_white);
        assertEquals("操作成功", toast());
        // After a successful move the first screen hides the white button.
        assertEquals(View.GONE, first.findViewById(R.id.btn_white).getVisibility());

        confirm(second, R.id.btn_white);          // 已是 199，服务器拒绝 199 → 199
        assertEquals("操作失败", toast());
        // A refused move leaves the button visible on the second screen so it can be tried again.
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_white).getVisibility());
    }
}
