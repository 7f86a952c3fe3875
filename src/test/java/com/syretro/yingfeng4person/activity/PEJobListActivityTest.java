/*
 * Tests a store's job list and what it leads to: job details, the store detail screen, its photo
 * grid and viewer, and its map position. firstStore and item are package-visible so
 * PEJobDetailActivityTest can reuse them. The second test first logs in as a store account and
 * uploads one store photo through EnterpriseService. It then browses from the main screen to check
 * the photo in the grid and viewer, and a single map marker at the store's latitude.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** 门店的职位，门店详情、照片和位置 */
public class PEJobListActivityTest extends AppTestBase {

    /** 在工作页点第一家门店（好味餐厅人民广场店，职位 1-3） */
    static PEJobListActivity firstStore(Activity main) throws Exception {
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.list_nearby_stores)).getRefreshableView();
        // More than two rows must be loaded before position 1 is used.
        waitFor(() -> lv.getAdapter().getCount() > 2);
        // The first store is at position 1. The view comes from the adapter, with 1 as both
        // position and id.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        PEJobListActivity list = next(PEJobListActivity.class);
        // The job list is ready once it shows the store's three jobs.
        waitFor(() -> ((ListView) list.findViewById(R.id.list_jobs)).getAdapter().getCount() == 3);
        return list;
    }

    /** 点列表的第 i 项 */
    static void item(Activity activity, int listId, int i) {
        ListView list = (ListView) activity.findViewById(listId);
        // Building the row from the adapter rather than finding an on-screen child means the item
        // need not be visible; position and id are both i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void aStoresJobsAreListed() throws Exception {
        PEJobListActivity list = firstStore(start(PEMainActivity.class));
        assertEquals("好味餐厅（人民广场店）", text(list, R.id.tv_store_name));
        assertEquals("上海市黄浦区南京西路100号", text(list, R.id.tv_store_address));
        // The rating must be exactly zero, with zero tolerance.
        assertEquals(0f, ((RatingBar) list.findViewById(R.id.rb_store_level)).getRating(), 0f);
        assertEquals(2, ((ListView) list.findViewById(R.id.list_recommend_jobs)).getAdapter().getCount());
        // Job index 2 is opened, and its name is awaited on the detail screen.
        item(list, R.id.list_jobs, 2);
        PEJobDetailActivity detail = next(PEJobDetailActivity.class);
        waitFor(() -> "厨师".equals(text(detail, R.id.tv_job_name)));
    }

    // 门店详情，点标志看照片再看大图，点地址看地图位置
    @Test
    public void storeDetailPhotosAndPosition() throws Exception {
        login(2, "13900000001");
        File photo = File.createTempFile("photo", ".png");
        // The file holds the bytes decoded from the embedded Base64 text.
        Files.write(photo.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4v5QBAAPKAaqGvZD2AAAAAElFTkSuQmCC", Base64.DEFAULT));
        boolean[] uploaded = {false};
        // The upload uses the logged-in store user's id and store id 101, the store id the login
        // test finds cached for this account.
        EnterpriseService.getInstance().en_upload_store_photo(UMAppConfig.userBean.getUserId(), 101, photo, new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject r) { uploaded[0] = true; }
            public void onGetDataFromDB(XPResultObject r) { }
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        });
        waitFor(() -> uploaded[0]);

        PEJobListActivity list = firstStore(start(PEMainActivity.class));
        click(list, R.id.store_info_layout);
        PEStoreDetailActivity store = next(PEStoreDetailActivity.class);
        waitFor(() -> "人民广场店".equals(text(store, R.id.tv_store_name)));
        assertEquals("上海市黄浦区南京西路100号", text(store, R.id.tv_store_position));
        assertEquals("营业时间：09:00-21:00", text(store, R.id.tv_store_business_time));
        LinearLayout grades = (LinearLayout) store.findViewById(R.id.rb_group);
        // The store has four grade rows, and the first row's label is checked.
        assertEquals(4, grades.getChildCount());
        assertEquals("工作环境：", ((TextView) grades.getChildAt(0).findViewById(R.id.tv_item_label)).getText().toString());

        click(store, R.id.img_store_logo);
        LookPhotosActivity photos = next(LookPhotosActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.list_photo);
        // The uploaded photo is the store's only one, so the grid waits for a single cell.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ENStoreAlbumViewerActivity viewer = next(ENStoreAlbumViewerActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_pager)).getAdapter().getCount());
        assertNotNull(viewer.findViewById(R.id.photo_imageview));

        // The store screen is used again after the viewer opened, to reach the position screen.
        click(store, R.id.tv_store_position);
        PELookStorePositionActivity position = next(PELookStorePositionActivity.class);
        // The map's markers, target and zoom are read as fields: one marker, latitude within 1e-4,
        // and zoom exactly 16.
        AMap map = ((MapView) position.findViewById(R.id.mapView)).getMap();
        waitFor(() -> map.markers.size() == 1);
        assertEquals(31.2353, map.target.latitude, 1e-4);
        assertEquals(16f, map.zoom, 0f);
    }
}
