/*
 * Robolectric tests of the person-side work tab: nearby stores in a pull-to-refresh list, the
 * filter and sort popups with removable tags, and searching around another address. rows and store
 * read the list through its adapter, so they need no layout. reload registers a DataSetObserver
 * before acting and waits for a fresh change notice plus the expected row count. settle advances
 * the main looper. selectAddress and returnResult share the static request field, so each
 * returnResult must follow the selectAddress that filled it.
 */
package com.syretro.yingfeng4person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.NavActivity;
import com.syretro.yingfeng4person.activity.PEMainActivity;
import com.syretro.yingfeng4person.activity.PESelectAddressActivity;
import com.syretro.yingfeng4person.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** 工作页：附近门店、筛选排序、换地址搜索 */
public class PEMainWorkFragmentTest extends AppTestBase {

    private static PullToRefreshListView ptr(Activity main) {
        return (PullToRefreshListView) main.findViewById(R.id.list_nearby_stores);
    }

    private static int rows(Activity main) {
        ListView lv = ptr(main).getRefreshableView();
        // The adapter count includes header and footer views. For example, a count of 6 with one
        // header and one footer gives 4 stores.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** 第 i 行门店显示的店名（品牌+门店） */
    private static String store(Activity main, int i) {
        ListView lv = ptr(main).getRefreshableView();
        // The position is shifted past the headers. A null convertView builds a new row, so this
        // works for rows that are off screen.
        View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
        // Joins brand and store name, then a space and the distance, e.g. 好味餐厅(人民广场店) 314米.
        return ((TextView) row.findViewById(R.id.tv_brand_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_store_name)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_distance)).getText();
    }

    private static Activity loaded(Activity main, int n) throws Exception {
        // Also waits for the refresh indicator to stop, so the count is the final one.
        waitFor(() -> rows(main) == n && !ptr(main).isRefreshing());
        return main;
    }

    /** 做一步操作，等列表收到新的一页数据，且共有 n 行 */
    private static void reload(Activity main, int n, Runnable action) throws Exception {
        // The observer goes on the wrapped adapter, the one that holds the store rows.
        Adapter adapter = ((HeaderViewListAdapter) ptr(main).getRefreshableView().getAdapter()).getWrappedAdapter();
        // Requiring a change notice keeps a reload that ends at the same count, such as 4 to 4,
        // from passing on the old data.
        boolean[] changed = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        // Registered before the action so a fast reply is not missed.
        adapter.registerDataSetObserver(observer);
        action.run();
        waitFor(() -> changed[0] && rows(main) == n && !ptr(main).isRefreshing());
        adapter.unregisterDataSetObserver(observer);
    }

    private static void settle() {
        // Runs main-looper tasks due within the next 500 ms of shadow time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** 像手指一样在列表上下拉（down）或上拉 */
    private static void pull(PullToRefreshListView v, boolean down) {
        long t = SystemClock.uptimeMillis();
        // Starts at the centre and makes ten moves, each a tenth of the height, 10 ms apart. With
        // a height of 800, a pull down goes from y 400 to 1200 and a pull up goes to -400.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, step = (down ? 1 : -1) * v.getHeight() / 10f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        assertTrue("pull started a refresh", v.isRefreshing());
    }

    private static PopupWindow popup() {
        // This is the app's most recent popup, which may be an older one until the new one is
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView popupList(int id) throws Exception {
        // Waits until the latest popup holds this list and it has items.
        waitFor(() -> popup() != null && ((ListView) popup().getContentView().findViewById(id)).getAdapter().getCount() > 0);
        return (ListView) popup().getContentView().findViewById(id);
    }

    /** 点筛选条上的单选按钮 */
    private static void check(Activity main, int id) {
        main.findViewById(id).performClick();
        // Runs the work posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView tag(Activity main, int i) {
        View tags = main.findViewById(R.id.condition_tag_layout);
        // Tags are the children of condition_tag_layout, in order.
        return (TextView) ((android.view.ViewGroup) tags).getChildAt(i).findViewById(R.id.tv_condition_tag);
    }

    // 从引导页进入，工作页按定位列出附近门店；下拉重载第一页（展开职位见 PEJobDetailActivityTest）
    @Test
    public void nearbyStoresAreListedAroundTheFix() throws Exception {
        NavActivity nav = start(NavActivity.class);
        click(nav, R.id.btn_nav_start);
        // Entering from the nav page lists 4 stores around the located position.
        Activity main = loaded(next(PEMainActivity.class), 4);
        assertEquals("人民广场", text(main, R.id.header_btn_left));
        assertEquals("好味餐厅(人民广场店) 314米", store(main, 0));
        assertEquals("好味餐厅(新天地店) 1.29千米", store(main, 3));

        // The looper is settled before pulling, so the pull starts from a list at rest.
        settle();
        reload(main, 4, () -> pull(ptr(main), true));
    }

    // 最后一页：上拉从已取到的数目接着取，没有更多时列表不变
    @Test
    public void pullingUpOnTheLastPageAddsNothing() throws Exception {
        Activity main = loaded(start(PEMainActivity.class), 4);
        ListView lv = ptr(main).getRefreshableView();
        // Scrolls near the end so the pull up reaches the last page.
        lv.setSelection(lv.getCount() - 2);
        settle();
        // The load still notifies the adapter, but the count stays at 4.
        reload(main, 4, () -> pull(ptr(main), false));
        assertEquals("好味餐厅(新天地店) 1.29千米", store(main, 3));
    }

    // 展开的门店滚出又滚回，绑到另一个回收的行视图上，仍带着它的职位和高度
    @Test
    public void anOpenStoreReboundToARecycledRowShowsItsJobs() throws Exception {
        Activity main = loaded(start(PEMainActivity.class), 4);
        ListView lv = ptr(main).getRefreshableView();
        settle();
        int first = lv.getHeaderViewsCount();
        // The child index is the adapter position minus the first visible position.
        lv.getChildAt(first - lv.getFirstVisiblePosition()).findViewById(R.id.tv_show_jobs).performClick();
        settle();
        // The row built for the next position is passed as convertView for the opened store, so
        // that store is bound onto a reused view.
        View row = lv.getAdapter().getView(first, lv.getAdapter().getView(first + 1, null, lv), lv);
        HorizontalListView jobs = (HorizontalListView) row.findViewById(R.id.gv_jobs_list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_jobs_list).getVisibility());
        // A missing adapter counts as 0, so the assertion fails instead of throwing.
        assertEquals(3, jobs.getAdapter() == null ? 0 : jobs.getAdapter().getCount());
        assertTrue(jobs.getLayoutParams().height > 0);
    }

    // 还没有定位：不请求，列表为空
    @Test
    public void withoutAFixNothingLoads() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last GPS fix leaves the page without a location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Activity main = start(PEMainActivity.class);
        settle();
        assertEquals("正在定位", text(main, R.id.header_btn_left));
        assertEquals(0, rows(main));
    }

    // 行业→职业筛选，标签可删；起薪筛选；条件变了从第一页重新加载
    @Test
    public void filtersNarrowTheListAndTagsRemoveThem() throws Exception {
        Activity main = loaded(start(PEMainActivity.class), 4);
        check(main, R.id.btn_work_type);
        ListView industries = popupList(R.id.list_hangye);
        // Industry 1 (零售) is chosen, which opens the occupation list.
        industries.getAdapter().getView(1, null, industries).findViewById(R.id.ll_industry).performClick();
        ListView occupations = popupList(R.id.list_zhiwei);
        // Picking occupation 0 (导购) reloads the list, leaving one store.
        reload(main, 1, () -> occupations.performItemClick(occupations.getAdapter().getView(0, null, occupations), 0, 0));
        assertEquals("便利优选(福州路店) 753米", store(main, 0));
        assertEquals("零售", tag(main, 0).getText().toString());
        assertEquals("导购", tag(main, 1).getText().toString());

        // The occupation tag is removed first, which leaves one store. Removing the industry tag
        // then brings back all 4.
        reload(main, 1, () -> tag(main, 1).performClick());
        reload(main, 4, () -> tag(main, 0).performClick());

        check(main, R.id.btn_compensation);
        ((SeekBar) popup().getContentView().findViewById(R.id.seek_start_pay)).setProgress(7);
        assertEquals("起薪7000", tag(main, 0).getText().toString());
        reload(main, 1, () -> click(main, R.id.header_btn_right));
        assertEquals("好味餐厅(人民广场店) 314米", store(main, 0));

        check(main, R.id.btn_order);
        ListView sorts = popupList(R.id.list_view);
        // Sort option 2 is added as a second tag.
        reload(main, 1, () -> sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2));
        assertEquals("按浏览量排序", tag(main, 1).getText().toString());
    }

    // 空结果：所选行业附近没有职位
    @Test
    public void aFilterWithoutJobsEmptiesTheList() throws Exception {
        Activity main = loaded(start(PEMainActivity.class), 4);
        check(main, R.id.btn_work_type);
        ListView industries = popupList(R.id.list_hangye);
        // Industry 3 has no jobs nearby. Closing the popup by its outside view applies the filter
        // and empties the list.
        industries.getAdapter().getView(3, null, industries).findViewById(R.id.ll_industry).performClick();
        reload(main, 0, () -> popup().getContentView().findViewById(R.id.outside_view).performClick());
    }

    // 换一个地址搜索，再回到当前定位
    @Test
    public void anotherAddressReloadsAroundItAndMyLocationReturns() throws Exception {
        Activity main = loaded(start(PEMainActivity.class), 4);
        PESelectAddressActivity select = selectAddress(main);
        type(select, R.id.et_address, "徐家汇");
        ListView places = popupList(R.id.list_address);
        // 徐家汇 gives one match.
        assertEquals(1, places.getAdapter().getCount());
        places.getAdapter().getView(0, null, places).performClick();
        reload(main, 4, () -> returnResult(main, select));
        assertEquals("徐家汇", text(main, R.id.header_btn_left));
        // The exact distance is not pinned; only the store and the leading 4. are checked.
        assertTrue(store(main, 0), store(main, 0).startsWith("好味餐厅(新天地店) 4."));

        PESelectAddressActivity again = selectAddress(main);
        // Picks the current location again.
        click(again, R.id.tv_select_location);
        reload(main, 4, () -> returnResult(main, again));
        assertEquals("人民广场", text(main, R.id.header_btn_left));
        assertEquals("好味餐厅(人民广场店) 314米", store(main, 0));
    }

    // 刚换了筛选、旧请求未回时又换了地址：列表按新条件和新地址
    @Test
    public void anAddressPickedWhileTheFilterLoadsWins() throws Exception {
        Activity main = loaded(start(PEMainActivity.class), 4);
        PESelectAddressActivity select = selectAddress(main);
        type(select, R.id.et_address, "徐家汇");
        ListView places = popupList(R.id.list_address);
        places.getAdapter().getView(0, null, places).performClick();
        check(main, R.id.btn_work_type);
        ListView industries = popupList(R.id.list_hangye);
        industries.getAdapter().getView(1, null, industries).findViewById(R.id.ll_industry).performClick();
        ListView occupations = popupList(R.id.list_zhiwei);
        occupations.performItemClick(occupations.getAdapter().getView(0, null, occupations), 0, 0);
        // The address result is delivered right after the occupation is picked, without waiting
        // for that reload.
        returnResult(main, select);
        loaded(main, 1);
        settle();
        // One store at 6.00千米 shows that both the filter and the new address apply.
        assertEquals("便利优选(福州路店) 6.00千米", store(main, 0));
    }

    /**
     * Shared by selectAddress and returnResult, and holds only the last request.
     */
    private static ShadowActivity.IntentForResult request;

    private static PESelectAddressActivity selectAddress(Activity main) {
        click(main, R.id.header_btn_left);
        // Takes the pending for-result start so its intent can build the select page and later be
        // matched in receiveResult.
        request = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PESelectAddressActivity.class, request.intent).setup().get();
    }

    private static void returnResult(Activity main, Activity select) {
        assertTrue(select.isFinishing());
        // Delivers the select page's result code and intent back to the main page.
        shadowOf(main).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }
}
