/*
 * End-to-end tests of a merchant editing store 101 through the real screens, with the server
 * answering. Each field row opens a modify screen; the helpers fill it, press its confirm button,
 * wait for it to finish and hand its result back to the editor with giveBack. Server state is
 * checked through the app's own EnterpriseService rather than the screen. Every test logs in as
 * the same merchant against one server, so one test's edits remain for the next. Tests that need a
 * starting value therefore read it from the server first instead of assuming seed data.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.widget.IndustryTagLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 编辑门店：门店信息，门店LOGO，门店相册，预览 */
public class ENEditStoreActivityTest extends AppTestBase {

    private static ENEditStoreActivity openEditor() throws Exception {
        // Account 13900000001 with user type 2, the merchant login.
        Activity main = login(2, "13900000001");
        click(main, R.id.btn_edit_store);
        ENEditStoreActivity edit = next(ENEditStoreActivity.class);
        // The name row is filled once the store detail has arrived; the test expects the name to
        // end in 店.
        waitFor(() -> text(edit, R.id.tv_store_name).endsWith("店"));
        return edit;
    }

    /** 像系统一样把 child 设的结果交回 parent */
    static void giveBack(Activity parent, Activity child) {
        // receiveResult matches the intent the parent started to its request code, then calls
        // onActivityResult with the child's result code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** 从门店编辑页打开一项，交给 edit 去填，点确定，把结果交回 */
    private static ENModifyStoreInfoActivity modify(ENEditStoreActivity edit, int row, Edit change) throws Exception {
        click(edit, row);
        ENModifyStoreInfoActivity m = next(ENModifyStoreInfoActivity.class);
        change.on(m);
        // header_btn_right acts as the confirm button of the modify screen.
        click(m, R.id.header_btn_right);
        return m;
    }

    /**
     * save is modify plus the success path: the screen must finish and show 更新成功 before its result
     * goes back to the editor.
     */
    private static void save(ENEditStoreActivity edit, int row, Edit change) throws Exception {
        ENModifyStoreInfoActivity m = modify(edit, row, change);
        waitFor(m::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        giveBack(edit, m);
    }

    interface Edit { void on(ENModifyStoreInfoActivity m) throws Exception; }

    /** 经应用的服务从服务器读回门店 */
    private static ResponseStoreDetailBean fromServer() throws Exception {
        // The result arrives through a callback, so it is held in an array and polled with
        // waitFor; success with null data would wait until the timeout.
        final ResponseStoreDetailBean[] r = new ResponseStoreDetailBean[1];
        EnterpriseService.getInstance().get_store_detail(101, false, true, new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject o) { r[0] = (ResponseStoreDetailBean) o.getData(); }
            public void onGetDataFromDB(XPResultObject o) { }
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        });
        waitFor(() -> r[0] != null);
        return r[0];
    }

    private static File imageFile() throws Exception {
        // The name is the same on every call, so the previous file is overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        FileOutputStream out = new FileOutputStream(f);
        // A blank 20 by 20 bitmap compressed as JPEG at quality 90 serves as the picked photo.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    @Test
    public void editsEachFieldOfTheStore() throws Exception {
        ENEditStoreActivity edit = openEditor();
        // Both the name row and the telephone row type into et_store_name_mobile on the modify
        // screen.
        save(edit, R.id.ll_store_name_label, m -> type(m, R.id.et_store_name_mobile, "南京路店"));
        assertEquals("南京路店", text(edit, R.id.tv_store_name));

        save(edit, R.id.ll_store_address_label, m -> {
            type(m, R.id.et_address, "来福士");
            ListView pois = (ListView) m.findViewById(R.id.list_address);
            // Typing starts a place search. The test expects exactly one suggestion for 来福士 and
            // clicks that row's view from the adapter.
            waitFor(() -> pois.getAdapter().getCount() == 1);
            assertTrue(pois.getAdapter().getView(0, null, pois).performClick());
        });
        assertEquals("来福士广场", text(edit, R.id.tv_store_address));

        save(edit, R.id.ll_store_business_time_label, m -> {
            // Hours come from a separate picker screen, whose result reaches the modify screen
            // before the confirm.
            pickHour(m, R.id.tv_start_work_time, 7);
            pickHour(m, R.id.tv_finish_work_time, 22);
        });
        assertEquals("07:00-22:00", text(edit, R.id.tv_store_business_time));

        save(edit, R.id.ll_store_tel_label, m -> type(m, R.id.et_store_name_mobile, "021-60000000"));
        assertEquals("021-60000000", text(edit, R.id.tv_store_tel));

        save(edit, R.id.ll_store_industry_label, m -> {
            IndustryTagLayout tags = (IndustryTagLayout) m.findViewById(R.id.industry_tags);
            waitFor(() -> tags.getChildCount() == 4);
            // Clicks the third of four tags. The final check expects this to be industry id 3,
            // shown as 酒店.
            assertTrue(tags.getChildAt(2).findViewById(R.id.cb_tag).performClick());
        });
        waitFor(() -> text(edit, R.id.tv_store_industry).equals("酒店"));

        save(edit, R.id.ll_store_brand_intro_label, m -> type(m, R.id.et_store_brand_introduce, "新的品牌介绍"));

        ResponseStoreDetailBean s = fromServer();
        // Joined with | so one assertion covers every field the server now holds, including the
        // hours 7 and 22 picked on the wheel.
        assertEquals("南京路店|来福士广场|7-22|021-60000000|3|新的品牌介绍", s.getStoreName() + "|" + s.getAddress() + "|"
                + s.getWorkTimeFrom() + "-" + s.getWorkTimeTo() + "|" + s.getTelephone() + "|" + s.getIndustryId() + "|" + s.getBrief());
    }

    // 地址：选中候选后列表清空；选中前还没回来的旧搜索也不再填回
    @Test
    public void aPickedAddressClearsTheSuggestions() throws Exception {
        ENEditStoreActivity edit = openEditor();
        click(edit, R.id.ll_store_address_label);
        ENModifyStoreInfoActivity m = next(ENModifyStoreInfoActivity.class);
        ListView pois = (ListView) m.findViewById(R.id.list_address);
        // The first search, for 广场, must produce two suggestions. The second one is clicked after
        // a new search for 人民 has started but before its answer is handled.
        type(m, R.id.et_address, "广场");
        waitFor(() -> pois.getAdapter().getCount() == 2);
        type(m, R.id.et_address, "人民");
        assertTrue(pois.getAdapter().getView(1, null, pois).performClick());
        // Runs what the click posted. The chosen address must stay and the list must be empty even
        // though the 人民 search was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来福士广场", text(m, R.id.et_address));
        assertEquals(0, pois.getAdapter().getCount());
    }

    private static void pickHour(ENModifyStoreInfoActivity m, int id, int hour) throws Exception {
        click(m, id);
        // On the picker, the hour wheel is set directly instead of dragged. setCurrentItem still
        // reports the change to the wheel's listeners, as a drag would.
        SelectHourActivity picker = next(SelectHourActivity.class);
        ((com.syretro.yingfeng4person.widget.datepicker.WheelView) picker.findViewById(R.id.wheelHour)).setCurrentItem(hour);
        click(picker, R.id.tv_ok);
        // The picker's result goes to the modify screen that opened it, not to the editor.
        giveBack(m, picker);
    }

    // 空字段：不提交，留在编辑页
    @Test
    public void anEmptyFieldIsNotSent() throws Exception {
        ENEditStoreActivity edit = openEditor();
        // Read from the server because another test in this class may already have renamed the
        // store.
        String name = fromServer().getStoreName();
        ENModifyStoreInfoActivity m = modify(edit, R.id.ll_store_name_label, x -> type(x, R.id.et_store_name_mobile, ""));
        assertEquals("店名不能为空", ShadowToast.getTextOfLatestToast());
        // Validation keeps the screen open and sends nothing, so the server name stays the same.
        assertFalse(m.isFinishing());
        assertEquals(name, fromServer().getStoreName());
    }

    @Test
    public void changesTheLogoFromTheAlbumThroughTheCrop() throws Exception {
        ENEditStoreActivity edit = openEditor();
        String before = fromServer().getPicUrl();
        click(edit, R.id.ll_store_logo_label);
        // The logo row opens a dialog; select_photo chooses the album.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.select_photo).performClick());
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The album result is a file URI to the JPEG made above, and the screen answers by
        // starting a crop.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile())));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the bitmap in the data extra. The upload toast and a changed
        // picture URL on the server confirm it.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, fromServer().getPicUrl());
    }

    // 不带图片列表打开大图页：不崩，没有页
    @Test
    public void theViewerOpenedWithoutAnImageListShowsNoPage() {
        // Built with no extras, the viewer must still come up, with an empty pager.
        ENStoreAlbumViewerActivity viewer = start(ENStoreAlbumViewerActivity.class);
        assertEquals(0, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.photo_pager)).getAdapter().getCount());
    }

    @Test
    public void albumUploadViewDeleteAndThePreview() throws Exception {
        ENEditStoreActivity edit = openEditor();
        click(edit, R.id.ll_store_photos_label);
        ENStoreAlbumActivity album = next(ENStoreAlbumActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.gv_album);
        waitFor(() -> grid.getAdapter().getCount() == 1);              // 只有“添加”格

        // Position 0 is the add cell now. After the upload it is the photo, so the same click at 0
        // below opens the viewer.
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.select_photo).performClick());
        Intent pick = shadowOf(album).getNextStartedActivity();
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile())));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        grid.performItemClick(null, 0, 0);
        ENStoreAlbumViewerActivity viewer = next(ENStoreAlbumViewerActivity.class);
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.photo_pager)).getAdapter().getCount());
        assertEquals(0, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.photo_pager)).getCurrentItem());

        // 预览：相册与位置
        click(edit, R.id.header_btn_right);
        // The editor is still alive beneath the album and viewer, so its header button opens the
        // preview directly, and the preview must show the same store name.
        ENStorePreviewActivity preview = next(ENStorePreviewActivity.class);
        assertEquals(text(edit, R.id.tv_store_name), text(preview, R.id.tv_store_name));
        // Tapping the logo lists the store's photos, expected to be the one upload. Tapping the
        // position opens a map expected to hold one marker.
        click(preview, R.id.img_store_logo);
        LookPhotosActivity photos = next(LookPhotosActivity.class);
        waitFor(() -> ((GridView) photos.findViewById(R.id.list_photo)).getAdapter().getCount() == 1);
        click(preview, R.id.tv_store_position);
        PELookStorePositionActivity position = next(PELookStorePositionActivity.class);
        MapView map = (MapView) position.findViewById(R.id.mapView);
        waitFor(() -> map.getMap().markers.size() == 1);

        // 删除一张
        click(album, R.id.header_btn_right);
        // After the album's header button the grid counts 1, not 2, so only the photo is left to
        // delete.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_delete).performClick());
        // Deletion asks for confirmation in a dialog; after OK the test waits for the grid to
        // empty.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
