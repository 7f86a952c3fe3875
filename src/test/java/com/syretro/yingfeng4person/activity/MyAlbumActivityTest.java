/*
 * Tests the album screen, which is started directly. album logs in a fresh personal user and
 * uploads n photos one at a time through UserAccountService. It then sets up the activity from the
 * caller's controller and waits for the grid, so tests can later reach c.get(). The tests cover
 * two quick deletes, pressing edit after the album failed to load, and a camera result delivered
 * to a recreated activity.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.UserBean;
import com.syretro.yingfeng4person.fragment.PEMainMeFragmentTest;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** 我的相册（没有界面打开它，这里直接启动） */
public class MyAlbumActivityTest extends AppTestBase {

    /** 新的个人用户登录并上传 n 张照片，然后打开相册，等列表出来 */
    private static GridView album(ActivityController<MyAlbumActivity> c, int n) throws Exception {
        login(1, newPerson());
        for (int i = 0; i < n; i++) {
            // Each upload is a temporary file of three arbitrary bytes; the content is never
            // checked.
            final File f = File.createTempFile("photo", ".jpg");
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            // A one-element array lets the anonymous listener set a flag that the waitFor lambda
            // can read, since captured locals must be effectively final.
            final boolean[] done = new boolean[1];
            UserAccountService.getInstance().user_upload_photo(f, new XPRequestListener<XPResultObject>() {
                public void onSuccess(XPResultObject o) { done[0] = true; }
                public void onGetDataFromDB(XPResultObject o) { }
                // Any upload error fails the test immediately with the server's message.
                public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
            });
            waitFor(() -> done[0]);
        }
        final GridView grid = (GridView) c.setup().get().findViewById(R.id.gv_album);
        // The grid shows one cell more than the photos uploaded, e.g. album(c, 3) waits for four
        // cells; the last test taps position 0 as the add cell.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == n + 1);
        return grid;
    }

    @Test
    public void twoQuickDeletesRemoveTheTwoTappedPhotos() throws Exception {
        ActivityController<MyAlbumActivity> c = Robolectric.buildActivity(MyAlbumActivity.class);
        GridView grid = album(c, 3);
        // The URL at position 2 is kept so the surviving photo can be identified after the
        // deletes.
        String last = ((ImageBean) grid.getAdapter().getItem(2)).getUrl();
        click(c.get(), R.id.header_btn_right);                          // 编辑
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_delete).performClick();
        Thread.sleep(1000);                                             // 第一个回复先到，尚未处理
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_photo_delete).performClick();
        // Of three photos, deleting the two tapped ones leaves a single cell, which must be the
        // photo saved before editing.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(last, ((ImageBean) grid.getAdapter().getItem(0)).getUrl());
    }

    @Test
    public void editWhenTheAlbumFailedToLoadDoesNothing() throws Exception {
        // A user set straight into UMAppConfig.userBean without logging in, with an id whose album
        // load the test expects to fail.
        UserBean user = new UserBean();
        user.setUserId(999999);
        user.setUserType(1);
        UMAppConfig.userBean = user;
        MyAlbumActivity activity = start(MyAlbumActivity.class);
        waitFor(() -> "网络不稳定".equals(ShadowToast.getTextOfLatestToast()));
        click(activity, R.id.header_btn_right);
        // The header button still shows the edit label, so pressing it did not enter edit mode.
        assertEquals(activity.getString(R.string.edit), text(activity, R.id.header_btn_right));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsRead() throws Exception {
        ActivityController<MyAlbumActivity> c = Robolectric.buildActivity(MyAlbumActivity.class);
        GridView grid = album(c, 0);
        // PEMainMeFragmentTest's provider is registered for the MediaStore authority before the
        // camera flow runs.
        Robolectric.setupContentProvider(PEMainMeFragmentTest.MediaProvider.class, MediaStore.AUTHORITY);
        grid.performItemClick(null, 0, 0);                              // “添加”格
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick());
        // EXTRA_OUTPUT on the camera intent names the file the app expects the camera to fill.
        Uri out = shadowOf(c.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[]{1, 2, 3});   // 相机写下的图
        // Recreating replaces the activity, and the result then goes to the new instance with null
        // data. The photo must be found from state that survived, and no toast may appear.
        c.recreate();
        ShadowToast.reset();
        c.get().onActivityResult(MyAlbumActivity.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
