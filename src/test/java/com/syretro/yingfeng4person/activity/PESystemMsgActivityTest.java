/*
 * Drives the system-message flow through the real app against the test server. A logged-in person
 * opens the message tab, then the system message list, then one message's detail page, and the
 * test checks the title and the URL the detail page loads. A second test makes a load-more request
 * fail by pointing the HTTP proxy at an unusable port. It then reads the activity's private page
 * counter by reflection to check that it was not left advanced.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 系统消息：消息页 → 消息列表 → 消息详情页 */
public class PESystemMsgActivityTest extends AppTestBase {

    @Test
    public void systemMessageOpensItsPage() throws Exception {
        PEMainActivity main = (PEMainActivity) login(1, "13800000001");
        click(main, R.id.btn_pager_msg);
        click(main, R.id.tv_sys_msg);
        PESystemMsgActivity msgs = next(PESystemMsgActivity.class);
        ListView list = ((PullToRefreshListView) msgs.findViewById(R.id.prl_sys_msg)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so they are subtracted and 3
        // counts real message rows only. The extra findViewById check makes sure a row has
        // actually been laid out before it is inspected.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3
                && list.findViewById(R.id.tv_msg_title) != null);
        assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
        // 第一行是最新的一条
        View row = (View) list.findViewById(R.id.tv_msg_title).getParent().getParent();
        assertEquals("隐私政策更新", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());

        // Clicking the detail link inside that same row is what opens the detail screen checked
        // next.
        row.findViewById(R.id.tv_look_detail).performClick();
        PELookSystemMsgDetailActivity detail = next(PELookSystemMsgDetailActivity.class);
        assertEquals("隐私政策更新", text(detail, R.id.header_tv_title));
        assertEquals("http://api.jobs.example:3000/static/private.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test // 加载更多失败后页码退回，下次仍请求这一页
    @Config(qualifiers = "h2000dp")                                       // 屏幕放得下整页
    public void failedLoadMoreKeepsItsPage() throws Exception {
        login(1, "13800000001");
        PESystemMsgActivity msgs = start(PESystemMsgActivity.class);
        PullToRefreshListView prl = msgs.findViewById(R.id.prl_sys_msg);
        waitFor(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("http.proxyPort", "1");                       // 网络不通
        try {
            // Calling the scroll callback directly with the idle state stands in for the user
            // coming to rest at the bottom. The tall-screen qualifier lets the whole first page
            // fit, so the list is already at its end.
            prl.onScrollStateChanged(prl.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);  // 滚到底
            waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so that later requests in this JVM reach the test server again,
            // even when the wait above fails.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // A value of 1 means the failed load-more left no advanced page number behind, so the next
        // attempt asks for the same page again.
        assertEquals(1, (int) ReflectionHelpers.getField(msgs, "pageNo"));
    }
}
