package com.syretro.yingfeng4person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.BJobInfoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 门店页：J14 双击返回退出，J37 门店职位，J38 切换分店 */
public class ENMainStoreManagerFragmentTest extends AppTestBase {

    public static ListView jobList(Activity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.refreshListView)).getRefreshableView();
    }

    /** 列表里的职位名（跳过下拉头） */
    static String jobTitles(Activity main) {
        ListView list = jobList(main);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object job = list.getAdapter().getItem(i);
            if (job instanceof BJobInfoBean) b.append(((BJobInfoBean) job).getJobTitle()).append(',');
        }
        return b.toString();
    }

    // J14
    @Test
    public void twoBackPressesLeaveTheApp() throws Exception {
        Activity main = login(2, "13900000001");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一下退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // J37 + J38
    @Test
    public void storeTabShowsTheJobsAndSwitchesToTheBranch() throws Exception {
        Activity main = login(2, "13900000001");
        waitFor(() -> jobTitles(main).equals("传菜员,服务员,厨师,"));
        View row = jobList(main).getAdapter().getView(1, null, jobList(main));
        assertEquals("兼职", ((TextView) row.findViewById(R.id.tv_job_type)).getText().toString());

        click(main, R.id.btn_children_store_list);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView score = (TextView) popup.getContentView().findViewById(R.id.tv_store_score);
        waitFor(() -> score.getText().toString().contains("25"));
        ListView branches = (ListView) popup.getContentView().findViewById(R.id.list_score);
        assertEquals(1, branches.getAdapter().getCount());
        branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        assertFalse(popup.isShowing());
        waitFor(() -> jobTitles(main).equals("收银员,服务员,"));
    }
}
