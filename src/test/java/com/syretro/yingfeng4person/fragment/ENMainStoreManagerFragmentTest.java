/*
 * Drives the store-manager main screen, reached with login(2, ...), through Robolectric: the
 * two-press back exit, the store logo after an edit, the job list and the branch-switch popup.
 * jobList and jobTitles read the pull-to-refresh list. The list's adapter also holds rows that are
 * not jobs, so jobTitles keeps only BJobInfoBean items. Results arrive asynchronously, so each
 * test polls with waitFor. The last test holds the lock on server while it starts a pull refresh
 * and then a branch pick, so both requests are sent before any reply is handled.
 */
package com.syretro.yingfeng4person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENEditStoreActivity;
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.util.ThreadUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

/** 门店页：双击返回退出，门店职位，切换分店 */
public class ENMainStoreManagerFragmentTest extends AppTestBase {

    /**
     * Unwraps the PullToRefreshListView to reach the inner ListView, whose adapter the tests
     * inspect directly.
     */
    public static ListView jobList(Activity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.refreshListView)).getRefreshableView();
    }

    /** 列表里的职位名（跳过下拉头） */
    static String jobTitles(Activity main) {
        ListView list = jobList(main);
        StringBuilder b = new StringBuilder();
        // Titles are joined with a comma after each one, the last included, so three jobs give
        // "传菜员,服务员,厨师,". An empty list gives "".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object job = list.getAdapter().getItem(i);
            if (job instanceof BJobInfoBean) b.append(((BJobInfoBean) job).getJobTitle()).append(',');
        }
        return b.toString();
    }

    @Test
    public void twoBackPressesLeaveTheApp() throws Exception {
        Activity main = login(2, "13900000001");
        // The first back press only shows the exit prompt and leaves the activity running. The
        // second press, sent right after it, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一下退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // 改了LOGO回到门店页：显示新LOGO（编辑页的缓存还没写完时也是）
    @Test
    public void theChangedLogoShowsOnReturn() throws Exception {
        Activity main = login(2, "13900000001");
        click(main, R.id.btn_edit_store);
        ENEditStoreActivity edit = next(ENEditStoreActivity.class);
        // Waits until the store name has loaded into the edit screen before touching the logo.
        waitFor(() -> text(edit, R.id.tv_store_name).endsWith("店"));
        click(edit, R.id.ll_store_logo_label);
        // performClick returns true only when the view has a click listener, so the assert checks
        // that the album option in the dialog is wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.select_photo).performClick());
        // Writes a real 20x20 PNG, whose file URI is handed back below as the album pick.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        CountDownLatch hold = new CountDownLatch(1);
        // Submits a task that blocks on the latch. It occupies ThreadUtil until the finally block,
        // so background work the edit screen queues there cannot finish during the checks.
        ThreadUtil.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        try {
            // The edit screen then starts a second activity. It is answered with a 30x30 bitmap in
            // the "data" extra.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
            waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
            waitForNoRequest();
            // Replays the edit screen's result to the main screen, as the system does when the
            // edit screen returns.
            shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            ImageView logo = (ImageView) main.findViewById(R.id.iv_store_logo);
            // An intrinsic width of 30 tells the new 30x30 bitmap apart from the 20x20 file picked
            // earlier.
            waitFor(() -> logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() == 30);
        } finally {
            // Released even when an assert fails, so the blocked task does not hang on into later
            // tests.
            hold.countDown();
        }
    }

    @Test
    public void storeTabShowsTheJobsAndSwitchesToTheBranch() throws Exception {
        Activity main = login(2, "13900000001");
        waitFor(() -> jobTitles(main).equals("传菜员,服务员,厨师,"));
        // Row 1 is 服务员. Its type label must read 兼职.
        View row = jobList(main).getAdapter().getView(1, null, jobList(main));
        assertEquals("兼职", ((TextView) row.findViewById(R.id.tv_job_type)).getText().toString());

        click(main, R.id.btn_children_store_list);
        // Robolectric records the latest popup window shown anywhere in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView score = (TextView) popup.getContentView().findViewById(R.id.tv_store_score);
        waitFor(() -> score.getText().toString().contains("25"));
        ListView branches = (ListView) popup.getContentView().findViewById(R.id.list_score);
        // Only one branch is listed. Picking it must close the popup and replace the three store
        // jobs with the branch's two.
        assertEquals(1, branches.getAdapter().getCount());
        branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        assertFalse(popup.isShowing());
        waitFor(() -> jobTitles(main).equals("收银员,服务员,"));
    }

    // 旧门店的职位还在加载时切换分店：列出分店的职位
    @Test
    public void aBranchPickedWhileTheJobsLoadShowsTheBranchJobs() throws Exception {
        Activity main = login(2, "13900000001");
        waitFor(() -> jobTitles(main).equals("传菜员,服务员,厨师,"));
        click(main, R.id.btn_children_store_list);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView branches = (ListView) popup.getContentView().findViewById(R.id.list_score);
        waitFor(() -> branches.getAdapter().getCount() == 1);
        PullToRefreshListView refresh = (PullToRefreshListView) main.findViewById(R.id.refreshListView);
        // mOnRefreshListener is private in PullToRefreshBase, so reflection fetches it to fire
        // onRefresh the way a finished pull does.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        synchronized (server) {                                               // 替身服务器等切换发出后才回复这次刷新
            refresh.setRefreshing(false);                                     // 像下拉手势松手时一样
            ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(refresh)).onRefresh(refresh);
            // The branch pick goes out while the refresh request is still unanswered, so the
            // store's late job list must not overwrite the branch jobs checked below.
            branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        }
        waitFor(() -> jobTitles(main).equals("收银员,服务员,"));
    }
}
